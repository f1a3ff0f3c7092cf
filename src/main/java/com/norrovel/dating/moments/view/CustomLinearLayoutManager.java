package com.norrovel.dating.moments.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list manager whose scrolling can be turned off, so that a scroll view around the
 * list does all the scrolling.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // When turned off, the list reports that it cannot scroll vertically, so vertical drags
        // reach the enclosing scroll view. When on, the base class decides, which gives false for
        // a horizontal list.
        return isScrollEnabled && super.canScrollVertically();
    }
}
