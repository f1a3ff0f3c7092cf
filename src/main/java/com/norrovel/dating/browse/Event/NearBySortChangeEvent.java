package com.norrovel.dating.browse.Event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * The distance of the nearby list was changed.
 */
public class NearBySortChangeEvent implements BaseEvent {
}
