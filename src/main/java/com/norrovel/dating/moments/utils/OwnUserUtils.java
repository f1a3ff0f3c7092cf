/*
 * Builds a UserItemBean for the signed-in user from App's current user, copying the id and name,
 * plus photo and gender when the profile has them.
 */
package com.norrovel.dating.moments.utils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.UserItemBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

/**
 * The signed-in user in the short form that moments, comments and likes carry.
 */
public class OwnUserUtils {

    public static UserItemBean getOwnUserItem() {
        // A user must be signed in, since user is dereferenced without a check.
        UserBean user = App.getCurrentUser();
        UserItemBean item = new UserItemBean();
        item.setUsr_id(user.getUsr_id());
        item.setUsername(user.getUsername());
        UserProfileBean info = user.getComplete_profile_info();
        // Without profile info, picture and gender stay unset; without an account, only gender
        // does.
        if (info != null) {
            item.setPicture(info.getPhoto());
            if (info.getAccount() != null) {
                item.setGender(info.getAccount().getGender());
            }
        }
        return item;
    }
}
