/*
 * A BaseEvent with a user id and an int wink state, both assigned after construction.
 */
package com.norrovel.dating.lib.event;

public class UserWinkEvent implements BaseEvent {
    public String userId;
    public int winkState;
}
