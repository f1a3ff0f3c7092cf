/*
 * PHTOT_FROM is static, so all instances share one value, starting at 0.
 */
package com.norrovel.dating.lib.event;

public class ImageUploadFailedEvent implements BaseEvent {
    public static int PHTOT_FROM;
}
