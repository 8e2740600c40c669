/*
 * Stand-in for the chat SDK's message (chat service: in-process stand-in): a text sent to a user
 * or a group.
 */
package com.easemob.chat;

public class EMMessage {
    /**
     * Only TXT exists here; the SDK's Type also covers image, voice, video, location, file and
     * command messages.
     */
    public enum Type {
        TXT
    }

    public enum ChatType {
        Chat, GroupChat
    }

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private MessageBody body;
    private long msgTime;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
}
