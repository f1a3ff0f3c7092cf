// Stand-in for com.am.utility's Loger (not served by any registry): writes to android.util.Log.
package com.am.utility.utils;

import android.util.Log;

public class Loger {
    private static final String TAG = "Loger";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
