/*
 * A BaseEvent carrying one user id string from its constructor.
 */
package com.norrovel.dating.lib.event;

public class LetsMeetMatchEvent implements BaseEvent {
    public String userId;

    public LetsMeetMatchEvent(String userId) {
        this.userId = userId;
    }
}
