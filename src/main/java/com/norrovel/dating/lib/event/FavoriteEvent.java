/*
 * A BaseEvent carrying one UserProfileItemBean, given at construction and kept in a public field.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class FavoriteEvent implements BaseEvent {
    public UserProfileItemBean itemBean;

    public FavoriteEvent(UserProfileItemBean itemBean) {
        this.itemBean = itemBean;
    }
}
