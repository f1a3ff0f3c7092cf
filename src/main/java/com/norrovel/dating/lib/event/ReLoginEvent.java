/*
 * An event carrying the outcome of a repeated login.
 */
package com.norrovel.dating.lib.event;

public class ReLoginEvent implements BaseEvent {

    /**
     * The only constructor always overwrites this, so the true default is never seen, and a null
     * argument is stored as is.
     */
    private Boolean loginResult = true;

    public ReLoginEvent(Boolean loginResult) {
        this.loginResult = loginResult;
    }

    public Boolean getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(Boolean loginResult) {
        this.loginResult = loginResult;
    }
}
