/*
 * Stand-in for the chat SDK's group (chat service: in-process stand-in): id, name, description,
 * owner and members. A group's conversation is named by its id.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private String groupId;
    private String groupName;
    private String description;
    private String owner;
    final List<String> members = new ArrayList<String>();

    public EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUsername() {
        return groupId;
    }

    String getOwner() {
        return owner;
    }

    void setOwner(String owner) {
        this.owner = owner;
    }
}
