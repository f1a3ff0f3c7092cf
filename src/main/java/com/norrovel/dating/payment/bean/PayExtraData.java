/*
 * Holds the buyer's usr_id, username and realUsername, as plain fields with a getter and setter
 * for each, for the payload carried with a Play order.
 */
package com.norrovel.dating.payment.bean;

/**
 * The developer payload of a Play order (JSON): who bought it.
 */
public class PayExtraData {

    private String usr_id;
    private String username;
    private String realUsername;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealUsername() {
        return realUsername;
    }

    public void setRealUsername(String realUsername) {
        this.realUsername = realUsername;
    }
}
