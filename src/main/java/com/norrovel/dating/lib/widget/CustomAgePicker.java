/*
 * Pairs two number wheels that always share one range, so that setStartAge and setEndAge update
 * both wheels. The wheels may be turned past each other. The getters therefore read both values
 * and return the smaller and the larger, so the reported range is always ordered.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.view.NumberPickerView;

/**
 * An age range: two wheels from the start age to the end age, the low end and the high end.
 */
public class CustomAgePicker extends LinearLayout {

    private final NumberPickerView lowPicker;
    private final NumberPickerView highPicker;

    public CustomAgePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        lowPicker = new NumberPickerView(context);
        highPicker = new NumberPickerView(context);
        addView(lowPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(highPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Sets the minimum on both wheels, so either wheel can hold the low end.
     */
    public void setStartAge(int age) {
        lowPicker.setMinValue(age);
        highPicker.setMinValue(age);
    }

    public void setEndAge(int age) {
        lowPicker.setMaxValue(age);
        highPicker.setMaxValue(age);
    }

    public void setCurrentLowAgeValue(int age) {
        lowPicker.setValue(age);
    }

    public void setCurrentHighAgeValue(int age) {
        highPicker.setValue(age);
    }

    /**
     * The lower of the two wheels' ages.
     */
    public int getCurrentLowAgeValue() {
        // If the wheels cross, for example low 40 and high 25, this returns 25 and the high getter
        // returns 40.
        return Math.min(lowPicker.getValue(), highPicker.getValue());
    }

    public int getCurrentHighAgeValue() {
        return Math.max(lowPicker.getValue(), highPicker.getValue());
    }
}
