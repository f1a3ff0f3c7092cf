package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The comment box of a moment: a plain text field.
 */
public class DetectDelEventEditText extends AppCompatEditText {

    /**
     * Behaves exactly as AppCompatEditText; it overrides nothing.
     */
    public DetectDelEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
