/*
 * A BaseEvent that pairs an action string with a value string, both given at construction.
 */
package com.norrovel.dating.lib.event;

public class UpdateMyProfileEvent implements BaseEvent {
    public String action;
    public String value;

    public UpdateMyProfileEvent(String action, String value) {
        this.action = action;
        this.value = value;
    }
}
