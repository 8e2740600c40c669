/*
 * Stand-in for the chat SDK's group manager and the chat server's groups (chat service:
 * in-process stand-in, kept in memory): creating a public group, joining it, renaming it.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();
    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
    private long nextId = System.currentTimeMillis();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    private static String user() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }

    /**
     * needApprovalRequired and maxUsers are ignored in this stub, so joinGroup admits anyone at
     * once and a group has no size limit; the SDK passes both to the server.
     */
    public synchronized EMGroup createPublicGroup(String groupName, String desc, String[] members,
            boolean needApprovalRequired, int maxUsers) throws EaseMobException {
        String owner = user();
        EMGroup group = new EMGroup(String.valueOf(nextId++));
        group.setGroupName(groupName);
        group.setDescription(desc);
        group.setOwner(owner);
        group.members.add(owner);
        for (String member : members) {
            group.members.add(member);
        }
        groups.put(group.getGroupId(), group);
        return group;
    }

    public synchronized void joinGroup(String groupId) throws EaseMobException {
        String user = user();
        EMGroup group = getGroup(groupId);
        if (group == null) {
            throw new EaseMobException("no such group: " + groupId);
        }
        if (!group.members.contains(user)) {
            group.members.add(user);
        }
    }

    public synchronized void changeGroupName(String groupId, String changedGroupName) throws EaseMobException {
        EMGroup group = getGroup(groupId);
        if (group == null || !user().equals(group.getOwner())) {
            throw new EaseMobException("only the owner may rename group " + groupId);
        }
        group.setGroupName(changedGroupName);
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    synchronized List<String> members(String groupId) {
        EMGroup group = groups.get(groupId);
        return group == null ? null : new ArrayList<String>(group.members);
    }
}
