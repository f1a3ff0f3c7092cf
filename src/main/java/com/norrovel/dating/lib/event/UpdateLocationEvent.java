/*
 * A BaseEvent with no fields. Receivers act on its type alone.
 */
package com.norrovel.dating.lib.event;

public class UpdateLocationEvent implements BaseEvent {
}
