/*
 * A BaseEvent carrying one login-state string, given at construction.
 */
package com.norrovel.dating.lib.event;

public class IMLoginStateEvent implements BaseEvent {
    public String loginState;

    public IMLoginStateEvent(String loginState) {
        this.loginState = loginState;
    }
}
