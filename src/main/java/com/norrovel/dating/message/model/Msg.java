/*
 * Stores one message of a conversation in the form the app persists, with the server's text time
 * turned into a Date and the image reduced to its link. BeanMapper.msgIQConvertor builds it from a
 * MsgServerBean and fills every field except id and sendState. fromMe and unread are kept as ints
 * rather than booleans.
 */
package com.norrovel.dating.message.model;

import java.util.Date;

/**
 * A chat message as the app keeps it (MessageDao), in the conversation imUserID.
 */
public class Msg {
    /**
     * The row of the message in MessageDao (0 before it is stored).
     */
    private long id;
    /**
     * messageid is the server's id; appmessageid is copied unchanged from the server bean.
     */
    private String messageid;
    private String appmessageid;
    /**
     * Key of the owning conversation, equal to IMUser.getImUserID(), e.g. "12345".
     */
    private String imUserID;
    private String type;
    private String body;
    /**
     * 1 when the signed-in user sent the message, 0 otherwise; BeanMapper derives it by comparing
     * the sender id with the current user's id.
     */
    private int fromMe;
    private Date time;
    /**
     * -1 once the server has it; -2 for an image still on the device.
     */
    private int sendState;
    /**
     * Copied as-is from the server bean; the mapper does not interpret it.
     */
    private int unread;
    /**
     * The image's uri; stays null when the server bean has no picture.
     */
    private String link;
    private String emailTitle;
    private String emailId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getImUserID() {
        return imUserID;
    }

    public void setImUserID(String imUserID) {
        this.imUserID = imUserID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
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
