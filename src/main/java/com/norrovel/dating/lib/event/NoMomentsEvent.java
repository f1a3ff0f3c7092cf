/*
 * A BaseEvent with one public flag, which is false until it is assigned.
 */
package com.norrovel.dating.lib.event;

public class NoMomentsEvent implements BaseEvent {
    public boolean isMoreMoments;
}
