/*
 * Stand-in for the chat UI kit's constants (chat service: in-process stand-in).
 */
package com.easemob.easeui;

public class EaseConstant {
}
