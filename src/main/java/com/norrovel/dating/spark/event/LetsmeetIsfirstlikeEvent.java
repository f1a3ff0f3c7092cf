package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Tells the Spark page whether the next pass is still the user's first one.
 */
public class LetsmeetIsfirstlikeEvent implements BaseEvent {
    /**
     * True while the user has not passed anyone yet.
     */
    public boolean isFirstDislike;

    public LetsmeetIsfirstlikeEvent(boolean isFirstDislike) {
        this.isFirstDislike = isFirstDislike;
    }
}
