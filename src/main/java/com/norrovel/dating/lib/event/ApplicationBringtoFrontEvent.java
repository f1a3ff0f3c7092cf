/*
 * A BaseEvent with one public flag, which is false until it is assigned.
 */
package com.norrovel.dating.lib.event;

public class ApplicationBringtoFrontEvent implements BaseEvent {
    public boolean isBackToFront;
}
