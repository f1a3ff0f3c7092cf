/*
 * A BaseEvent that pairs a user id with a new name string, both set at construction.
 */
package com.norrovel.dating.lib.event;

public class UserProfileUpdateEvent implements BaseEvent {
    public String userId;
    public String newName;

    public UserProfileUpdateEvent(String userId, String newName) {
        this.userId = userId;
        this.newName = newName;
    }
}
