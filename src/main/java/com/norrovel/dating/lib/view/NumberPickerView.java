package com.norrovel.dating.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A scrolling number wheel; with displayed values, value i shows the i-th text. The listener hears
 * the values the user scrolls to.
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private OnValueChangeListener listener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocking descendant focus keeps the wheel's text field from taking focus and raising the
        // keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The wheel stops at both ends instead of going from the maximum back to the minimum.
        setWrapSelectorWheel(false);
        // Set once and forwards to listener. A later call to the base class's setter would replace
        // this forwarder.
        super.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (listener != null) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
