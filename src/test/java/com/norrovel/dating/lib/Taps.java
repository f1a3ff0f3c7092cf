package com.norrovel.dating.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.norrovel.dating.lib.utils.ViewUtils;

import java.lang.reflect.Field;

/**
 * Taps a view as a user would, well after any earlier tap, so that ViewUtils.isFastClick lets it
 * through (its last-tap time outlives a test, while the clock starts again with each test).
 */
final class Taps {

    private Taps() {
    }

    static void tap(View view) {
        try {
            Field last = ViewUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
