// Stand-in for UltimateBarX (not served by any registry): a transparent status bar drawn over the
// content, with light or dark icons, through the builder calls the app makes.
package com.zackratos.ultimatebarx.ultimatebarx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class UltimateBarX {
    private final Activity activity;
    private boolean transparent;
    private boolean light;

    private UltimateBarX(Activity activity) {
        this.activity = activity;
    }

    public static UltimateBarX with(Activity activity) {
        return new UltimateBarX(activity);
    }

    public UltimateBarX transparent() {
        transparent = true;
        return this;
    }

    public UltimateBarX light(boolean light) {
        this.light = light;
        return this;
    }

    public void applyStatusBar() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (transparent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
