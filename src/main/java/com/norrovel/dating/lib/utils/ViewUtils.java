/*
 * Looks up strings, colours, drawables and dimensions through the application's resources, so
 * callers need no context of their own. It also styles the tab titles of an indicator pager and
 * guards against double taps. The lookups use the application context, so they follow its
 * configuration rather than any activity theme. isFastClick keeps one timestamp for the whole
 * process, so a tap on one button can swallow a tap on another within the interval.
 */
package com.norrovel.dating.lib.utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * Resource lookups through the application context, and the fast-click guard.
 */
public class ViewUtils {

    /**
     * Milliseconds.
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * 0 means no click has been recorded yet; written only under the class lock.
     */
    private static long lastClickTime;

    private static Resources res() {
        // App.getInstance must already be set before any lookup here.
        return App.getInstance().getResources();
    }

    public static String getString(int resId) {
        return res().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        // The format arguments fill the string resource's placeholders in the manner of
        // String.format.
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

    public static <T extends View> T findViewById(View parent, int id) {
        // The result type is inferred from the caller's assignment, so a wrong type fails with
        // ClassCastException at the caller.
        return parent.findViewById(id);
    }

    /**
     * The theme-coloured bar under the selected tab, 3dp high.
     */
    public static ColorBar getColorBar(FixedIndicatorView indicatorView) {
        // The height is 3dp rounded to whole pixels: at density 2.75 that is 8.25, which rounds to
        // 8.
        return new ColorBar(indicatorView.getContext(), getColor(R.color.text_theme),
                Math.round(3 * res().getDisplayMetrics().density));
    }

    /**
     * Keeps the tab titles' highlight on the page shown.
     */
    public static IndicatorViewPager.OnIndicatorPageChangeListener getOnIndicatorPageChangeListener(
            final IndicatorViewPager indicatorViewPager) {
        // The previous page is ignored; only the new page's tab is highlighted.
        return (preItem, currentItem) -> setSelectTab(indicatorViewPager, currentItem);
    }

    /**
     * Highlights the title of tab index: bold in the theme colour; the other tabs plain and grey.
     */
    public static void setSelectTab(IndicatorViewPager indicatorViewPager, int index) {
        FixedIndicatorView tabs = indicatorViewPager.getIndicatorView();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Children that are not TextViews are skipped and keep their current look.
            if (tabs.getChildAt(i) instanceof TextView) {
                TextView title = (TextView) tabs.getChildAt(i);
                // A null typeface with a style picks the default font family in that style.
                title.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
                title.setTextColor(getColor(i == index ? R.color.text_theme : R.color.theme_third_text_color));
            }
        }
    }

    /**
     * True when called again within half a second of the last call that returned false, so a
     * double tap acts once.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: calls at 1000, 1300 and 1600 ms return false, true, false, because a true
        // result leaves the stored time at 1000. elapsedRealtime is not affected by changes to the
        // wall clock.
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
