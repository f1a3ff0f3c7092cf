package com.norrovel.dating.spark.adapter;

import android.os.SystemClock;

/**
 * The matches list's timing: when its items were last shown afresh.
 */
public class LetsmeetMatchesAdapter {
    /**
     * Static, so there is one value for the whole process.
     */
    public static long showTime;

    /**
     * Marks now as the time the list is filled anew.
     */
    public static void initShowTime() {
        // uptimeMillis restarts at boot and stops in deep sleep. Compare it only with other
        // uptimeMillis readings.
        showTime = SystemClock.uptimeMillis();
    }
}
