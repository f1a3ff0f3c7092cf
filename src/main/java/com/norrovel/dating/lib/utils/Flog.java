package com.norrovel.dating.lib.utils;

import android.util.Log;

import com.norrovel.dating.lib.app.App;

/**
 * Debug log lines, written only in debug builds.
 */
public class Flog {

    public static void d(String tag, String msg) {
        // Release builds drop the line, but the caller still builds msg.
        if (App.IS_DEBUG) {
            Log.d(tag, msg);
        }
    }
}
