package com.norrovel.dating.lib.event;

/**
 * Marks the payloads posted on the app's event bus.
 */
public interface BaseEvent {
}
