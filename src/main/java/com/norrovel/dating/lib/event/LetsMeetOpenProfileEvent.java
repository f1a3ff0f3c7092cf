/*
 * An event carrying one boxed flag that says whether opening the profile needs an HTTP request.
 */
package com.norrovel.dating.lib.event;

public class LetsMeetOpenProfileEvent implements BaseEvent {

    /**
     * The default is true, kept by the no-argument constructor. The setter and the other
     * constructor can store false or null.
     */
    private Boolean needRequestHttp = true;

    public Boolean getNeedRequestHttp() {
        return needRequestHttp;
    }

    public void setNeedRequestHttp(Boolean needRequestHttp) {
        this.needRequestHttp = needRequestHttp;
    }

    public LetsMeetOpenProfileEvent() {
    }

    public LetsMeetOpenProfileEvent(Boolean needRequestHttp) {
        this.needRequestHttp = needRequestHttp;
    }

}
