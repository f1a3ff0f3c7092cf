/*
 * A BaseEvent with no fields. Posting it is the whole message.
 */
package com.norrovel.dating.lib.event;

public class BlogMenu implements BaseEvent {
}
