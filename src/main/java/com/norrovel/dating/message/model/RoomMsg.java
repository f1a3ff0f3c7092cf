/*
 * Pairs a room message with its sender, so the room list gets both from one object.
 * BeanMapper.roomMsgIQConvertor creates each one with the server time already parsed to a Date.
 */
package com.norrovel.dating.message.model;

import java.util.Date;

/**
 * A chat-room message and its sender.
 */
public class RoomMsg {
    private String messageid;
    private int fromMe;
    private String type;
    private String body;
    private Date time;
    /**
     * Declared as IMUser but filled by the mapper with an IMUserBean carrying the sender's id and
     * name.
     */
    private IMUser imUserBean;

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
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

    public void setTime(Date time) {
        this.time = time;
    }

    public IMUser getImUserBean() {
        return imUserBean;
    }

    public void setImUserBean(IMUser imUserBean) {
        this.imUserBean = imUserBean;
    }
}
