/*
 * A BaseEvent that exposes one user id string through its getter.
 */
package com.norrovel.dating.lib.event;

public class GiftSentEvent implements BaseEvent {
    private String one_rose_user_id;

    public String getOne_rose_user_id() {
        return one_rose_user_id;
    }
}
