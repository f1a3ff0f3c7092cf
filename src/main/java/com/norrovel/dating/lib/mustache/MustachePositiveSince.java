package com.norrovel.dating.lib.mustache;

import java.util.Calendar;

/**
 * The years since which one has been positive, this year first and back a hundred years; the key
 * and the label are the year. Built here, so it needs no init.
 */
public class MustachePositiveSince extends MustacheBase {

    public MustachePositiveSince() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Exactly 100 years, from this year down to this year minus 99, newest first.
        for (int y = year; y > year - 100; y--) {
            mCacheDataMap.put(String.valueOf(y), String.valueOf(y));
        }
    }
}
