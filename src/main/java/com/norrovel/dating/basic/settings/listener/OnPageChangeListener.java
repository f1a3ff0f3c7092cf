package com.norrovel.dating.basic.settings.listener;

import android.os.Bundle;

/**
 * The settings navigator, as its pages see it: pages ask it to show another page (page ids of
 * SettingsFragment, e.g. 257 the options) and to go back.
 */
public interface OnPageChangeListener {

    /**
     * currPage is the asking page's id, target the id of the page to show.
     */
    void onPageChange(int currPage, int target);

    /**
     * Shows the target page with the bundle as its arguments.
     */
    void onPageChange(int currPage, int target, Bundle bundle);

    /**
     * Pages call this when they are done, e.g. after a save.
     */
    void backClick();

    /**
     * Takes the page off the back stack, so back no longer returns to it.
     */
    void clearPage(int page);

    /**
     * Shows the page that the bundle names (the same keys as the navigator's own arguments).
     */
    void invalidate(Bundle bundle);
}
