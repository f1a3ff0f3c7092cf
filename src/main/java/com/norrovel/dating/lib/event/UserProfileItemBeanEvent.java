/*
 * A BaseEvent that wraps one UserProfileItemBean passed to the constructor. The field is public,
 * so any receiver can reassign it.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class UserProfileItemBeanEvent implements BaseEvent {
    public UserProfileItemBean userProfileItemBean;

    public UserProfileItemBeanEvent(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
    }
}
