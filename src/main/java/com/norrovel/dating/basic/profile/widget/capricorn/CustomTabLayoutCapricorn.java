package com.norrovel.dating.basic.profile.widget.capricorn;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab of the profile's tab strips: its label, bold and marked selected while its page shows.
 */
public class CustomTabLayoutCapricorn extends AppCompatTextView {

    public CustomTabLayoutCapricorn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onTabSelected(boolean selected) {
        // Selected state drives any selector the label uses. A null typeface keeps the default
        // family, bold only while selected.
        setSelected(selected);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
