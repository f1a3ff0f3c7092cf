package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Posted when a round's deck is used up, so the Spark page moves on to cooling or the next round.
 */
public class LeetsmeetChooseMatchEvent implements BaseEvent {
}
