package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The rating of a profile by other members.
 */
public class RateProfileLayout extends LinearLayout {

    /**
     * Two-argument constructor, so the view can be inflated from XML.
     */
    public RateProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
