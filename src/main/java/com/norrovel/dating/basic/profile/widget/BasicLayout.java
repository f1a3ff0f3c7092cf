package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The basic facts of a profile (age, place, looks).
 */
public class BasicLayout extends LinearLayout {

    /**
     * Two-argument constructor, so the view can be inflated from XML.
     */
    public BasicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
