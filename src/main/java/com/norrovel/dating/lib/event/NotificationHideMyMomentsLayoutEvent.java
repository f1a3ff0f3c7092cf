/*
 * An event carrying a show flag and an optional user id for the my-moments layout.
 */
package com.norrovel.dating.lib.event;

public class NotificationHideMyMomentsLayoutEvent implements BaseEvent {

    public boolean isShow = false;

    /**
     * Stays null unless setUser_id is called after construction.
     */
    private String user_id;

    public NotificationHideMyMomentsLayoutEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
