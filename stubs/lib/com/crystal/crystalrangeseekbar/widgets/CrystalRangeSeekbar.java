// Stand-in for the CrystalRangeSeekbar library (not served by any registry): a bar with two thumbs
// that select a whole-number range between the layout's app:min_value and app:max_value (0 and 100
// when absent), with only the members the app calls. Dragging moves the nearer thumb, keeping the
// gap between the two; the change listener hears every move (and apply()), the final-value
// listener the values when the finger lifts.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.norrovel.dating.R;

public class CrystalRangeSeekbar extends View {

    private final float minValue;
    private final float maxValue;
    private float minStart;
    private float maxStart;
    private float gap;
    private int selectedMin;
    private int selectedMax;
    /** The thumb being dragged: 0 the minimum, 1 the maximum, -1 none. */
    private int dragged = -1;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CrystalRangeSeekbar);
        minValue = a.getFloat(R.styleable.CrystalRangeSeekbar_min_value, 0);
        maxValue = a.getFloat(R.styleable.CrystalRangeSeekbar_max_value, 100);
        a.recycle();
        minStart = minValue;
        maxStart = maxValue;
        apply();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStart = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStart = value;
        return this;
    }

    public CrystalRangeSeekbar setGap(float gap) {
        this.gap = gap;
        return this;
    }

    /**
     * Puts the thumbs at the start values (within the bounds) and tells the change listener.
     */
    public void apply() {
        // This stub always rounds both values to whole numbers, while the library keeps the data
        // type the layout names.
        selectedMin = Math.round(Math.max(minValue, Math.min(minStart, maxValue)));
        selectedMax = Math.round(Math.max(selectedMin, Math.min(maxStart, maxValue)));
        changed();
    }

    private void changed() {
        if (changeListener != null) {
            changeListener.valueChanged(selectedMin, selectedMax);
        }
        invalidate();
    }

    private float xOf(float value) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + width * (value - minValue) / (maxValue - minValue);
    }

    private int valueAt(float x) {
        float width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        float fraction = Math.max(0, Math.min(1, (x - getPaddingLeft()) / width));
        return Math.round(minValue + fraction * (maxValue - minValue));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                dragged = Math.abs(x - xOf(selectedMin)) <= Math.abs(x - xOf(selectedMax)) ? 0 : 1;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragged < 0) {
                    return false;
                }
                int value = valueAt(event.getX());
                if (dragged == 0) {
                    selectedMin = Math.min(value, Math.round(selectedMax - gap));
                } else {
                    selectedMax = Math.max(value, Math.round(selectedMin + gap));
                }
                changed();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragged = -1;
                    if (finalValueListener != null) {
                        finalValueListener.finalValue(selectedMin, selectedMax);
                    }
                }
                return true;
            default:
                dragged = -1;
                return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float radius = getHeight() / 4f;
        paint.setStrokeWidth(radius / 2);
        // This stub uses fixed grey and blue, while the library takes the bar and thumb colours
        // from the layout's attributes.
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, paint);
        canvas.drawCircle(xOf(selectedMin), y, radius, paint);
        canvas.drawCircle(xOf(selectedMax), y, radius, paint);
    }
}
