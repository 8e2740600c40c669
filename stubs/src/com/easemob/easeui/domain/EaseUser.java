/*
 * Stand-in for the chat UI kit's user (chat service: in-process stand-in).
 */
package com.easemob.easeui.domain;

public class EaseUser {
    private String username;

    public EaseUser(String username) {
        this.username = username;
    }
}
