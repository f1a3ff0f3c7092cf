package com.norrovel.dating.spark.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards left in the current round, so a round goes on where it stopped.
 */
public class LetsMeetGamesPreferences {

    public static List<LetsMeetGameBean> fetch(Context context) {
        return GameList.get(context, "games");
    }

    public static void store(Context context, List<LetsMeetGameBean> games) {
        GameList.put(context, "games", games);
    }

    public static void clear(Context context) {
        GameList.put(context, "games", null);
    }

    /** A list of cards kept as JSON under a key of the user's Spark preferences. */
    static class GameList {
        static List<LetsMeetGameBean> get(Context context, String key) {
            String json = LetsMeetPreference.prefs(context).getString(key, null);
            // A missing key gives a new empty list, never null. The result is an ArrayList the
            // caller may change.
            return json == null ? new ArrayList<>() : new ArrayList<>(JSON.parseArray(json, LetsMeetGameBean.class));
        }

        static void put(Context context, String key, List<LetsMeetGameBean> games) {
            // A null or empty list writes null, which removes the key, so a later get returns an
            // empty list.
            LetsMeetPreference.prefs(context).edit()
                    .putString(key, games == null || games.isEmpty() ? null : JSON.toJSONString(games)).apply();
        }
    }
}
