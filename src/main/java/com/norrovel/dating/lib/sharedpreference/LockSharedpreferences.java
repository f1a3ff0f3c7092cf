/*
 * Reads and writes two profile-privacy booleans in a private SharedPreferences file; each reads
 * false until a value has been saved. Writes use apply, so the new value is visible in memory at
 * once and reaches disk in the background.
 */
package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's profile privacy switches kept on the device: hidden from everyone, or shown
 * to favorites only.
 */
public class LockSharedpreferences {

    private static final String NAME = "lock_preferences";
    private static final String KEY_HIDE_TO_ALL = "hide_profile_to_all";
    private static final String KEY_SHOW_TO_FAVORITE_ONLY = "hide_profile_to_favorite_only";

    /**
     * Looked up on each call; Android hands back the same cached instance for a given file name
     * within a process.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getHideToAll(Context context) {
        return prefs(context).getBoolean(KEY_HIDE_TO_ALL, false);
    }

    public static void saveHideToAll(Context context, boolean hide) {
        prefs(context).edit().putBoolean(KEY_HIDE_TO_ALL, hide).apply();
    }

    public static boolean getShowtofavoriteonly(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_TO_FAVORITE_ONLY, false);
    }
}
