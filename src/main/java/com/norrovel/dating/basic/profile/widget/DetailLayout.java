/*
 * A LinearLayout for a profile's details, built from XML attributes, that adds no behaviour of its
 * own.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The details of a profile.
 */
public class DetailLayout extends LinearLayout {

    public DetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
