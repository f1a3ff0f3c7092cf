/*
 * An event whose only flag, fixed by its constructor, says whether a browse refresh is forced.
 */
package com.norrovel.dating.lib.event;

public class BrowseRefreshEvent implements BaseEvent {

    public boolean isForceRefresh = false;

    public BrowseRefreshEvent(boolean isForceRefresh) {
        this.isForceRefresh = isForceRefresh;
    }

}
