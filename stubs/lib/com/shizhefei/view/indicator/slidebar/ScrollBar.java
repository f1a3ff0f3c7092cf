// Stand-in for the shizhefei ViewPagerIndicator library (not served by any registry): the bar drawn
// under the selected tab.
package com.shizhefei.view.indicator.slidebar;

public interface ScrollBar {
    int getColor();

    /** Its thickness in px. */
    int getHeight();
}
