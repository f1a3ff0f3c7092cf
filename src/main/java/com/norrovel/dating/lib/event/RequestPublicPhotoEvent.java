/*
 * A BaseEvent carrying one user id string, given at construction.
 */
package com.norrovel.dating.lib.event;

public class RequestPublicPhotoEvent implements BaseEvent {
    public String userId;

    public RequestPublicPhotoEvent(String userId) {
        this.userId = userId;
    }
}
