/*
 * Carries one entry of the contact answer as parsed, with its time still as server text.
 * BeanMapper.imUserIQConvertor reads userid, username and the flat last-message fields to build an
 * IMUser.
 */
package com.norrovel.dating.message.model;

/**
 * A conversation as the contact IQ answer describes it: the other user and the last message.
 */
public class IMUserServerBean {
    /**
     * The other user's id; with the signed-in user's id it forms the IMUser key, e.g. "12" and 345
     * give "12345".
     */
    private int userid;
    private String username;
    private int senderId;
    private int receiverId;
    private String senderName;
    /**
     * Id of the conversation's last message, copied into IMUser.messageId.
     */
    private String messageId;
    private String message_type;
    /**
     * Server text in "yyyy-MM-dd HH:mm:ss" UTC; it stays a string here and becomes a Date only
     * during mapping, null if empty or malformed.
     */
    private String time;
    private String body;
    /**
     * The last message as a nested bean, alongside the flat messageId, body, type and time fields.
     */
    private MsgServerBean msgServerBean;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public MsgServerBean getMsgServerBean() {
        return msgServerBean;
    }

    public void setMsgServerBean(MsgServerBean msgServerBean) {
        this.msgServerBean = msgServerBean;
    }
}
