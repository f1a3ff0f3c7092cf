/*
 * A BaseEvent carrying one user id string, given at construction.
 */
package com.norrovel.dating.lib.event;

public class LetMeetRemoveEvent implements BaseEvent {
    public String user_id;

    public LetMeetRemoveEvent(String user_id) {
        this.user_id = user_id;
    }
}
