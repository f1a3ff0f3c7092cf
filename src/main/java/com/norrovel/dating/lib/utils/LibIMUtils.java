package com.norrovel.dating.lib.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Chat helpers shared by the app's areas.
 */
public class LibIMUtils {

    /**
     * The service's own chat accounts (lower case); they have no member profile.
     */
    private static final List<String> SYSTEM_USERS = Arrays.asList("livesupport");

    public static boolean isSystemUser(String username) {
        return username != null && SYSTEM_USERS.contains(username.toLowerCase());
    }
}
