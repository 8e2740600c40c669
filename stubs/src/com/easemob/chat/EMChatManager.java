/*
 * Stand-in for the chat SDK and its server (chat service: in-process stand-in, kept in memory):
 * accounts and the logged-in user.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    private final Map<String, String> accounts = new HashMap<String, String>();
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
}
