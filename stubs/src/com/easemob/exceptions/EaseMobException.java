/*
 * Stand-in for the chat SDK's exception (chat service: in-process stand-in).
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
