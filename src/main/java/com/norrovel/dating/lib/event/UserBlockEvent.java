/*
 * A BaseEvent that pairs a user id with a block-state string, both set at construction.
 */
package com.norrovel.dating.lib.event;

public class UserBlockEvent implements BaseEvent {
    public String userId;
    public String blockState;

    public UserBlockEvent(String userId, String blockState) {
        this.userId = userId;
        this.blockState = blockState;
    }
}
