package com.norrovel.dating.lib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon drawn in the app's theme.
 */
public class ThemeImageView extends AppCompatImageView {

    /**
     * The attributes are passed only to AppCompatImageView.
     */
    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
