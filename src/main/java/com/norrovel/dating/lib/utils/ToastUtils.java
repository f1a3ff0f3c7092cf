/*
 * Shows short toasts through the application context. Every overload ends in one of the two
 * methods that call Toast.makeText. The level argument is accepted there but does not change the
 * toast. The once forms record resource ids in a process-wide set, so each id toasts at most once
 * until the process restarts.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.norrovel.dating.lib.app.App;

import java.util.HashSet;
import java.util.Set;

/**
 * Short toasts; the "once" forms show a message only the first time in the app's life.
 */
public class ToastUtils {

    public static final int TOAST_LEVEL_NORMAL = 0;
    public static final int TOAST_LEVEL_SUCCESS = 1;
    public static final int TOAST_LEVEL_ERROR = 2;
    /**
     * FAIL has the same value as ERROR, so the two cannot be told apart.
     */
    public static final int TOAST_LEVEL_FAIL = TOAST_LEVEL_ERROR;

    /**
     * Only touched inside the synchronized textToastOnce, and never cleared.
     */
    private static final Set<Integer> shownOnce = new HashSet<>();

    public static void textToast(String msg) {
        textToast(App.getInstance(), msg);
    }

    public static void textToast(int resId) {
        textToast(App.getInstance(), resId);
    }

    public static void textToast(int resId, int level) {
        textToast(App.getInstance(), App.getInstance().getString(resId), level);
    }

    public static void textToast(Context context, int resId) {
        textToast(context, context.getString(resId));
    }

    public static void textToast(Context context, String msg) {
        textToast(context, msg, TOAST_LEVEL_NORMAL);
    }

    public static void textToast(Context context, String msg, int level) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Passing the application context means the toast holds no reference to an activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The message for the duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG).
     */
    public static void textToast(Context context, String msg, int duration, int level) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }

    public static void textToastOnce(int resId) {
        textToastOnce(App.getInstance(), resId);
    }

    public static synchronized void textToastOnce(Context context, int resId) {
        // add returns false for an id already present, so repeats are dropped; an id counts as
        // shown even if its string is empty and no toast appeared.
        if (shownOnce.add(resId)) {
            textToast(context, resId);
        }
    }
}
