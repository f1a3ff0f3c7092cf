package com.norrovel.dating.lib.event;

/**
 * The user's photos changed; true when none is left.
 */
public class AvatarUpdatedEvent implements BaseEvent {
    /**
     * False means at least one photo remains.
     */
    public boolean hasNoPhoto;

    public AvatarUpdatedEvent(boolean hasNoPhoto) {
        this.hasNoPhoto = hasNoPhoto;
    }
}
