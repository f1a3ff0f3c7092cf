/*
 * Models one conversation: the owner id, the other user's id and the derived key are fixed at
 * construction and have no setters, while the other user's profile details and a copy of the
 * latest message are filled through setters. Because imUserID is computed once in the constructor,
 * it always agrees with ownerId and userid. BeanMapper builds these from contact answers and reads
 * this key to find rows in MessageDao.
 */
package com.norrovel.dating.message.model;

import java.util.Date;

/**
 * A conversation of the signed-in user (the owner) with another user, as the app keeps it: the
 * other user and the last message. imUserID is the owner's id followed by the other user's id.
 */
public class IMUser {
    private String imUserID;
    private String ownerId;
    private int userid;
    /**
     * The name shown; real_username is the account name.
     */
    private String username;
    private String real_username;
    private String age;
    private String gender;
    private String photo;
    /**
     * The last message's id, body, type and time form the conversation's preview; BeanMapper
     * copies them from the contact answer.
     */
    private String messageId;
    private String body;
    private String message_type;
    /**
     * Null when the server time was empty or unparsable, as DateFormatUtils.stringToDateLocal
     * returns.
     */
    private Date time;

    public IMUser(String ownerId, int userid) {
        this.ownerId = ownerId;
        this.userid = userid;
        // Plain string concatenation: owner "12" and user 345 give "12345", the key stored in each
        // Msg.
        this.imUserID = ownerId + userid;
    }

    public String getImUserID() {
        return imUserID;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReal_username() {
        return real_username;
    }

    public void setReal_username(String real_username) {
        this.real_username = real_username;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
