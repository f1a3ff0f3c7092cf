package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;

/**
 * Several users' short profiles, and the ids of those asked for that no longer exist.
 */
public class UsersProfileItemBean extends BaseBean {
    private ArrayList<UserProfileItemBean> data;
    /**
     * Plain id strings, kept apart from data.
     */
    private ArrayList<String> deleted_usr_id;

    public ArrayList<UserProfileItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<UserProfileItemBean> data) {
        this.data = data;
    }

    public ArrayList<String> getDeleted_usr_id() {
        return deleted_usr_id;
    }

    public void setDeleted_usr_id(ArrayList<String> deleted_usr_id) {
        this.deleted_usr_id = deleted_usr_id;
    }
}
