/*
 * A pair of public flags, both false by default, set directly by the sender since there is no
 * constructor that takes them.
 */
package com.norrovel.dating.lib.event;

public class UserGoldServiceEvent implements BaseEvent {

    public boolean isGold = false;
    public boolean isNeedRefreshGoldDay = false;
}
