package com.norrovel.dating.lib.analysis;

import android.util.Log;

import java.util.Map;

/**
 * The app's analytics events. There is no analytics service in this build, so every event is
 * written to the log (tag "Analytics") and goes nowhere else.
 */
public class AnalyticsHelper {

    private static final String TAG = "Analytics";

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    /**
     * A timed event starts here and ends with {@link #endTimedEvent(String)}.
     */
    public static void logEvent(String event, boolean timed) {
        // The timed flag only changes the logged text.
        Log.i(TAG, timed ? event + " (timed start)" : event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        // The params are printed via Map.toString, for example "Browse_Open_Profile {position=3}".
        Log.i(TAG, event + " " + params);
    }

    public static void endTimedEvent(String event) {
        Log.i(TAG, event + " (timed end)");
    }
}
