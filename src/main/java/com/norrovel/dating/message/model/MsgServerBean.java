/*
 * Carries one message as an IQ provider parsed it, before mapping: the time stays server text, the
 * image is a nested Picture, and sender and receiver ids are ints. BeanMapper reads it to build
 * either a Msg for a conversation or a RoomMsg for the room. A field added here reaches the app's
 * models only if the mapper copies it.
 */
package com.norrovel.dating.message.model;

/**
 * A chat message as the chat server's IQ answers describe it.
 */
public class MsgServerBean {
    private String messageid;
    private String appmessageid;
    /**
     * Compared as a string with the signed-in user's id to set Msg.fromMe: senderid 12 and current
     * user "12" give 1.
     */
    private int senderid;
    private int receiverId;
    private String sender;
    /**
     * The room mapping copies this value directly, while the conversation mapping ignores it and
     * recomputes fromMe from senderid.
     */
    private int fromMe;
    private int unread;
    /**
     * Server text in UTC; an empty or malformed value becomes a null Date after mapping.
     */
    private String time;
    /**
     * May be null; the conversation mapping substitutes an empty string, the room mapping copies
     * it as-is.
     */
    private String body;
    private String type;
    private int ix;
    private int iy;
    /**
     * Null for messages without an image; only its uri reaches Msg.link.
     */
    private Picture picture;
    private String emailTitle;
    private String emailId;

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public int getSenderid() {
        return senderid;
    }

    public void setSenderid(int senderid) {
        this.senderid = senderid;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
