/*
 * Wrapper over the default EventBus that lets register and unregister be called more than once
 * without harm.
 */
package com.norrovel.dating.lib.utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The app's one event bus.
 */
public class EventUtils {

    public static void registerEventBus(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        // EventBus throws when an object registers twice, so a subscriber already on the bus is
        // skipped.
        if (bus.isRegistered(subscriber)) {
            return;
        }
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            // A subscriber without any @Subscribe method has nothing to receive.
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        // Unregistering an object that is not on the bus is skipped, so repeated calls pass
        // quietly.
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
