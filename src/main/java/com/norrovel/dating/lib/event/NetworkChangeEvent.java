/*
 * A BaseEvent with one networkAvailable flag, which is fixed at construction.
 */
package com.norrovel.dating.lib.event;

public class NetworkChangeEvent implements BaseEvent {
    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
