/*
 * Stand-in for the chat SDK and its server (chat service: in-process stand-in, kept in memory):
 * accounts, the logged-in user, and each user's conversations with their unread counts.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (accounts.containsKey(username)) {
            throw new EaseMobException("user already exists: " + username);
        }
        accounts.put(username, password);
    }

    /**
     * Calls the callback at once on the calling thread, unlike the SDK, which logs in
     * asynchronously and calls back on a background thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            if (!password.equals(accounts.get(username))) {
                currentUser = null;
                callback.onError(204, "invalid user or password");
                return;
            }
            currentUser = username;
        }
        callback.onSuccess();
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized void logout() {
        currentUser = null;
    }

    private Hashtable<String, EMConversation> conversationsOf(String user) {
        Hashtable<String, EMConversation> table = conversations.get(user);
        if (table == null) {
            table = new Hashtable<String, EMConversation>();
            conversations.put(user, table);
        }
        return table;
    }

    private EMConversation conversation(String user, String id) {
        Hashtable<String, EMConversation> table = conversationsOf(user);
        EMConversation conversation = table.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            table.put(id, conversation);
        }
        return conversation;
    }

    /** The logged-in user's conversations by contact or group id (none before a login). */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return currentUser == null ? new Hashtable<String, EMConversation>() : conversationsOf(currentUser);
    }

    public synchronized EMConversation getConversation(String id) {
        return currentUser == null ? new EMConversation(id) : conversation(currentUser, id);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Delivers a message to its receiver, or to every member of its group; unread but by its sender. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String from = getCurrentUser();
        List<String> receivers = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMGroupManager.getInstance().members(message.getTo())
                : Arrays.asList(from, message.getTo());
        if (from == null || receivers == null || !receivers.contains(from)) {
            callback.onError(201, from == null ? "not logged in" : "not a member of " + message.getTo());
            return;
        }
        synchronized (this) {
            message.setFrom(from);
            message.setMsgTime(System.currentTimeMillis());
            for (String user : receivers) {
                String id = message.getChatType() == EMMessage.ChatType.GroupChat || user.equals(from) ? message.getTo() : from;
                conversation(user, id).add(message, user.equals(from));
            }
        }
        callback.onSuccess();
    }
}
