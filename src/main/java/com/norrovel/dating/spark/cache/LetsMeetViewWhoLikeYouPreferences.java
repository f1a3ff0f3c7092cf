package com.norrovel.dating.spark.cache;

import android.content.Context;

/**
 * Whether the user has already passed the "see who likes you" card.
 */
public class LetsMeetViewWhoLikeYouPreferences {

    public static boolean fetch(Context context) {
        // False until store runs for this user.
        return LetsMeetPreference.prefs(context).getBoolean("viewed_who_like_you", false);
    }

    /**
     * Only ever sets true.
     */
    public static void store(Context context) {
        LetsMeetPreference.prefs(context).edit().putBoolean("viewed_who_like_you", true).apply();
    }
}
