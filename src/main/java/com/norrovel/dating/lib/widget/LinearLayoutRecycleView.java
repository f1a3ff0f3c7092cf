/*
 * A list that adds nothing of its own to the library's refreshing list; it only passes the
 * constructor arguments on.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * A vertical list with pull-to-refresh and load-more.
 */
public class LinearLayoutRecycleView extends XRecyclerView {

    public LinearLayoutRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
