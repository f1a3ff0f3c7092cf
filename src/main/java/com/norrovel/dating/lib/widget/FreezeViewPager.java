package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the tabbed "my photos" and "my profile" screens.
 */
public class FreezeViewPager extends MultipleTouchViewPager {

    /**
     * Inherits the multi-touch error handling and overrides nothing itself.
     */
    public FreezeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
