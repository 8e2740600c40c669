/*
 * Stand-in for the chat SDK's conversation (chat service: in-process stand-in): one user's
 * messages with one contact or group, and how many of them are unread.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unread;

    EMConversation(String userName) {
        this.userName = userName;
    }

    synchronized void add(EMMessage message, boolean read) {
        messages.add(message);
        if (!read) {
            unread++;
        }
    }

    public String getUserName() {
        return userName;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized void markAllMessagesAsRead() {
        unread = 0;
    }
}
