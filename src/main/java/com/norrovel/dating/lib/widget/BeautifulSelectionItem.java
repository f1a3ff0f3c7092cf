/*
 * A selectable text row that shows its state through text colour and a tick icon at its right
 * edge. The constructor calls unSelected, so each item starts unticked. selected and unSelected
 * also set the view's selected flag, so state-based drawables follow the row.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;

/**
 * One choice of a single-choice group (its label is android:text); the chosen one shows a tick.
 */
public class BeautifulSelectionItem extends AppCompatTextView {

    public BeautifulSelectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        unSelected();
    }

    public void selected() {
        setSelected(true);
        setTextColor(ContextCompat.getColor(getContext(), R.color.text_theme));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lib_icon_selected, 0);
    }

    public void unSelected() {
        setSelected(false);
        setTextColor(ContextCompat.getColor(getContext(), R.color.location_item_normal));
        // All four zeros remove the tick drawable shown by selected.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
