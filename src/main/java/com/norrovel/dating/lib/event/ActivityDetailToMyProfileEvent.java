/*
 * A BaseEvent with no fields. Its type alone is the message.
 */
package com.norrovel.dating.lib.event;

public class ActivityDetailToMyProfileEvent implements BaseEvent {
}
