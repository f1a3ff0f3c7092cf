/*
 * Stores unsent likes and passes as two JSON card lists under separate keys of the user's Spark
 * preferences, through GameList.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

import java.util.List;

/**
 * Likes and passes the server has not taken yet; they are sent again with the next action.
 */
public class LetsMeetGameUploadCachePreferences {

    public static boolean checkLikeNeedToHttp(Context context) {
        // The whole list is read and parsed just to test it; a missing key gives an empty list, so
        // this is false after clear.
        return !fetchLike(context).isEmpty();
    }

    public static boolean checkDislikeNeedToHttp(Context context) {
        return !fetchDisLike(context).isEmpty();
    }

    public static List<LetsMeetGameBean> fetchLike(Context context) {
        return LetsMeetGamesPreferences.GameList.get(context, "unsent_likes");
    }

    public static List<LetsMeetGameBean> fetchDisLike(Context context) {
        return LetsMeetGamesPreferences.GameList.get(context, "unsent_dislikes");
    }

    public static void storeLike(Context context, List<LetsMeetGameBean> likes) {
        LetsMeetGamesPreferences.GameList.put(context, "unsent_likes", likes);
    }

    /**
     * Writes the passes list, the one fetchDisLike reads.
     */
    public static void storeFailed(Context context, List<LetsMeetGameBean> dislikes) {
        LetsMeetGamesPreferences.GameList.put(context, "unsent_dislikes", dislikes);
    }

    /** Forgets the unsent likes. */
    public static void clear(Context context) {
        // A null list makes GameList.put write a null string, which SharedPreferences treats as
        // removing the key; an empty list does the same.
        storeLike(context, null);
    }

    /** Forgets the unsent passes. */
    public static void clearFailed(Context context) {
        storeFailed(context, null);
    }
}
