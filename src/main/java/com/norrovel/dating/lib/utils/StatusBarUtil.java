/*
 * Makes the status bar transparent and lays the window's content out beneath it.
 */
package com.norrovel.dating.lib.utils;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar looks.
 */
public class StatusBarUtil {

    /**
     * Lets the window draw under a see-through status bar.
     */
    public static void transparentStatusBar(Window window) {
        // The translucent flag is cleared and bar drawing enabled so that setStatusBarColor takes
        // effect; content then needs its own top inset.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
