package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of a profile form: a label and its value.
 */
public class BeautifulEditItem extends LinearLayout {

    /**
     * Adds nothing to LinearLayout; whatever the layout puts inside is laid out as usual.
     */
    public BeautifulEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
