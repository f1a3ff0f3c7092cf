package com.norrovel.dating.lib.utils;

/**
 * Time checks.
 */
public class DateUtils {

    public static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Whether at least a day has passed since time (ms).
     */
    public static boolean isPassAtLeastADay(long time) {
        // A time in the future gives a negative difference, so it reads as less than a day.
        return System.currentTimeMillis() - time >= DAY_MS;
    }
}
