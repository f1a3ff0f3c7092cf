/*
 * Holds one like on a moment: the liker's id, the moment's id and the liker's short user data. Its
 * usr_id is separate from user_item's own usr_id, and nothing keeps the two equal.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class MomentLikeBean implements Serializable {
    private String usr_id;
    private String activity_id;
    private UserItemBean user_item;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public UserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserItemBean user_item) {
        this.user_item = user_item;
    }
}
