/*
 * A BaseEvent that hands one UserProfileBean to receivers. The bean is given at construction and
 * kept in a public field.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileBean;

public class RequestMyProfileSucessEvent implements BaseEvent {
    public UserProfileBean userProfileBean;

    public RequestMyProfileSucessEvent(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }
}
