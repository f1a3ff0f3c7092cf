package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;

/**
 * Whether the user has answered the request to rate the app (the browse list's or
 * {@link com.norrovel.dating.lib.utils.RateUsUtil}'s).
 */
public class RateUsPreferences {

    private static final String NAME = "rate_us";
    private static final String KEY_ANSWERED = "answered";

    public static boolean fetch(Context context) {
        // False until store has been called.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(KEY_ANSWERED, false);
    }

    /**
     * Only ever writes true; nothing here clears the answer.
     */
    public static void store(Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ANSWERED, true).apply();
    }
}
