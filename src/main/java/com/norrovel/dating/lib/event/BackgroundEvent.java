/*
 * A BaseEvent without fields. Receivers react to its type alone.
 */
package com.norrovel.dating.lib.event;

public class BackgroundEvent implements BaseEvent {
}
