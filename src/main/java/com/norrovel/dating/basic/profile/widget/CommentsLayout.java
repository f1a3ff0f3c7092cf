package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The comments other members left on a profile.
 */
public class CommentsLayout extends LinearLayout {

    /**
     * Two-argument constructor, so the view can be inflated from XML.
     */
    public CommentsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
