/*
 * A BaseEvent that carries a user id and an isRequest flag, both set in the constructor.
 */
package com.norrovel.dating.lib.event;

public class ProfileRequestPrivateAlbumEvent implements BaseEvent {
    public String userId;
    public boolean isRequest;

    public ProfileRequestPrivateAlbumEvent(String userId, boolean isRequest) {
        this.userId = userId;
        this.isRequest = isRequest;
    }
}
