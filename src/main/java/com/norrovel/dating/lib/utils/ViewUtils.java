package com.norrovel.dating.lib.utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.app.App;

/**
 * Resource lookups through the application context, and the fast-click guard.
 */
public class ViewUtils {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    private static Resources res() {
        return App.getInstance().getResources();
    }

    public static String getString(int resId) {
        return res().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return res().getString(resId, formatArgs);
    }

    public static String[] getStringArray(int resId) {
        return res().getStringArray(resId);
    }

    public static boolean getBoolean(int resId) {
        return res().getBoolean(resId);
    }

    public static int getInteger(int resId) {
        return res().getInteger(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(App.getInstance(), resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return ContextCompat.getColorStateList(App.getInstance(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(App.getInstance(), resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return res().getDimensionPixelSize(resId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * True when called again within half a second of the last call that returned false, so a
     * double tap acts once.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
