/*
 * A BaseEvent that pairs an action string with a UserProfileItemBean. Both are set in the
 * constructor and kept in public fields, so any receiver can change them.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class UserProfileBlockEvent implements BaseEvent {
    public String action;
    public UserProfileItemBean userProfileItemBean;

    public UserProfileBlockEvent(String action, UserProfileItemBean userProfileItemBean) {
        this.action = action;
        this.userProfileItemBean = userProfileItemBean;
    }
}
