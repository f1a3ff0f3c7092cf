package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Asks the Spark page to show the match dialog for the member just matched.
 */
public class LetsMeetMatchDialogEvent implements BaseEvent {
    /**
     * Final, so the member stays the one given when the event was made.
     */
    private final LetsMeetGameBean letsMeetGameBean;

    public LetsMeetMatchDialogEvent(LetsMeetGameBean letsMeetGameBean) {
        this.letsMeetGameBean = letsMeetGameBean;
    }

    public LetsMeetGameBean getLetsMeetGameBean() {
        return letsMeetGameBean;
    }
}
