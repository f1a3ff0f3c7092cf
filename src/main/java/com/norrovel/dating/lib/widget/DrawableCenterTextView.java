package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button (the comment button of the moment gallery).
 */
public class DrawableCenterTextView extends AppCompatTextView {

    /**
     * Draws exactly as AppCompatTextView; it overrides nothing.
     */
    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
