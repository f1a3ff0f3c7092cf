package com.norrovel.dating.lib.utils;

/**
 * Chat helpers shared by the app's areas.
 */
public class LibIMUtils {

    /**
     * Whether the name is the service's own chat account (LiveSupport), which has no member profile.
     */
    public static boolean isSystemUser(String username) {
        // Case is ignored, so LiveSupport and livesupport both match; null gives false.
        return "livesupport".equalsIgnoreCase(username);
    }
}
