/*
 * An event reporting a like or unlike, identified either by a user id or by a profile bean.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class UserLikeEvent implements BaseEvent {
    private UserProfileItemBean profileItemBean;
    private String user_id;
    private boolean isLike;

    /**
     * Built this way, profileItemBean stays null, so getProfileItemBean returns null.
     */
    public UserLikeEvent(String user_id,boolean isLike) {
        this.user_id = user_id;
        this.isLike = isLike;
    }

    /**
     * Built this way, user_id stays null, so receivers must check which identifier is present
     * before using it.
     */
    public UserLikeEvent(UserProfileItemBean profileItemBean,boolean isLike) {
        this.profileItemBean = profileItemBean;
        this.isLike = isLike;
    }

    public String getUser_id() {
        return user_id;
    }

    public UserProfileItemBean getProfileItemBean() {
        return profileItemBean;
    }

    public boolean isLike() {
        return isLike;
    }
}
