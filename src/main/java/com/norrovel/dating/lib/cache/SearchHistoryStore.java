/*
 * Saves and loads a list of short profiles as one JSON String in private SharedPreferences.
 * store() replaces the whole saved list. fetch() returns a new ArrayList when nothing is saved, so
 * it never returns null.
 */
package com.norrovel.dating.lib.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The members the user looked up, kept on the device.
 */
public class SearchHistoryStore {

    private static final String PREFS = "search_history";
    private static final String KEY = "users";

    public static List<UserProfileItemBean> fetch(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        // A missing key skips parsing; any null result, whether from the missing key or from
        // parseArray, becomes an empty ArrayList on the next line.
        List<UserProfileItemBean> list = json == null ? null : JSON.parseArray(json, UserProfileItemBean.class);
        return list == null ? new ArrayList<UserProfileItemBean>() : list;
    }

    public static void store(Context context, List<UserProfileItemBean> list) {
        // apply() writes to disk in the background and returns at once. Because the whole list is
        // overwritten, adding one entry means fetching the list, changing it and storing all of it
        // back.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, JSON.toJSONString(list)).apply();
    }
}
