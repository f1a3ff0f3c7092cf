package com.norrovel.dating.basic.main.cache;

import android.content.Context;

/**
 * Remembers that the complete-profile prompt was shown, so it shows only once.
 */
public class ProfileCompletionPreferences {

    private static final String NAME = "profile_completion";
    private static final String KEY_SHOWN = "shown";

    public static boolean shouldShow(Context context) {
        // True until store has been called. The flag lives in app-private preferences, so clearing
        // app data brings the prompt back.
        return !context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(KEY_SHOWN, false);
    }

    public static void store(Context context) {
        // apply writes to disk in the background, but shouldShow sees the new value at once.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, true).apply();
    }
}
