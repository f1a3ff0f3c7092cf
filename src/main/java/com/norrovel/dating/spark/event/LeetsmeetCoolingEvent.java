package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Asks the Spark page to leave cooling: 1 starts a round when nothing cools any more, 2 opens the
 * matches, 4 opens the matches on the new ones when there are some.
 */
public class LeetsmeetCoolingEvent implements BaseEvent {
    /**
     * Callers pass one of the values listed above.
     */
    public int coolingType;

    public LeetsmeetCoolingEvent(int coolingType) {
        this.coolingType = coolingType;
    }
}
