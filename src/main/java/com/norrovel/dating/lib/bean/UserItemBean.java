/*
 * Holds the short form of a user: id, username, gender, one picture and a hidden flag.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * The short form of a user inside moments, comments, likes and notifications.
 */
public class UserItemBean implements Serializable {
    private String usr_id;
    private String username;
    private String gender;
    /**
     * picture is a single PictureBean, which is Serializable, so this class can be serialized
     * whole.
     */
    private PictureBean picture;
    /**
     * is_profile_hidden is an int that defaults to 0 when never set; MomentCommentBean treats only
     * the value 1 as hidden.
     */
    private int is_profile_hidden;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public int getIs_profile_hidden() {
        return is_profile_hidden;
    }

    public void setIs_profile_hidden(int is_profile_hidden) {
        this.is_profile_hidden = is_profile_hidden;
    }
}
