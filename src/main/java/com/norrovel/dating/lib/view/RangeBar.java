package com.norrovel.dating.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An age range bar; the moments filter keeps a field of this type but uses CrystalRangeSeekbar.
 */
public class RangeBar extends View {

    /**
     * The attributes are passed only to View.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
