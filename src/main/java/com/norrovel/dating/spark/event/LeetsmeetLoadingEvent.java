package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;

/**
 * Hands the Spark page the cards of a round; null when a round has just ended.
 */
public class LeetsmeetLoadingEvent implements BaseEvent {
    /**
     * A null bean marks the end of a round, not an empty deck.
     */
    public LetsMeetGameListBean bean;

    public LeetsmeetLoadingEvent(LetsMeetGameListBean bean) {
        this.bean = bean;
    }
}
