package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Posted once the matches have been seen, so the Spark page no longer flags a new match.
 */
public class LetsMeetCoolingStopEvent implements BaseEvent {
}
