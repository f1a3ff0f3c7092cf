package com.norrovel.dating.lib.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list layout for a list inside a scrolling page.
 */
public class ControlScrollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Adds nothing to LinearLayoutManager; vertical is its default orientation.
     */
    public ControlScrollLinearLayoutManager(Context context) {
        super(context);
    }
}
