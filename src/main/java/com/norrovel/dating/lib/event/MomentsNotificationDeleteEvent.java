/*
 * A BaseEvent that carries an activity id and a type string, both set in the constructor.
 */
package com.norrovel.dating.lib.event;

public class MomentsNotificationDeleteEvent implements BaseEvent {
    public String activityId;
    public String type;

    public MomentsNotificationDeleteEvent(String activityId, String type) {
        this.activityId = activityId;
        this.type = type;
    }
}
