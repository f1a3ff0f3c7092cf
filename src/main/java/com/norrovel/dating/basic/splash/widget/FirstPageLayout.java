/*
 * Inflates the first introduction page's layout into this FrameLayout in its constructor, so a new
 * instance is ready to add as a page.
 */
package com.norrovel.dating.basic.splash.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;

/**
 * The first page of the splash screen's introduction.
 */
public class FirstPageLayout extends FrameLayout {

    public FirstPageLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_splash_first_page, this, true);
    }
}
