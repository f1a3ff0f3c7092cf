/*
 * An event holding one flag that says whether a completed payment was for coins.
 */
package com.norrovel.dating.lib.event;

/**
 * Unlike the other events here, this class does not implement BaseEvent.
 */
public class PaySuccessEvent {
    private boolean isCoin;

    public PaySuccessEvent(boolean isCoin) {
        this.isCoin = isCoin;
    }

    public boolean isCoin() {
        return isCoin;
    }

    public void setCoin(boolean coin) {
        isCoin = coin;
    }
}
