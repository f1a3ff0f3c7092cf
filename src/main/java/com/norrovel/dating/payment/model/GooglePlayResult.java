package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The server's answer to a checked Play purchase: the user's membership (isGuest, "0" for gold)
 * and coin balance after the grant.
 */
public class GooglePlayResult extends BaseBean {

    private String isGuest;
    private int coins;

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
