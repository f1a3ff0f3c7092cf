/*
 * A BaseEvent whose UI state comes from the constructor. page, size and isUpdated start at 0 or
 * false and are assigned afterwards.
 */
package com.norrovel.dating.lib.event;

public class IMContactUIEvent implements BaseEvent {
    public int uiState;
    public int page;
    public int size;
    public boolean isUpdated;

    public IMContactUIEvent(int uiState) {
        this.uiState = uiState;
    }
}
