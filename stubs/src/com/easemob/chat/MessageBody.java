/*
 * Stand-in for the chat SDK's message body (chat service: in-process stand-in).
 */
package com.easemob.chat;

public abstract class MessageBody {
}
