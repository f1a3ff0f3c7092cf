/*
 * Writes info-level messages to the Android log under the single fixed tag FrescoHelper.
 */
package com.norrovel.dating.lib.fresco.helper.utils;

import android.util.Log;

/**
 * The image helper's log.
 */
public class MLog {

    private static final String TAG = "FrescoHelper";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
