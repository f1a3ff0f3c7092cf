/*
 * Draws a two-state switch directly on a canvas and keeps its state in one boolean. A tap goes
 * through onClick, which flips the state, asks for a redraw and notifies the listener.
 * updateSwichState changes the state and redraws without any notification. onDraw reads the state
 * to choose the track colour and the knob side.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;

/**
 * An on/off switch: a rounded track with a round knob at the right (on) or left (off). A tap
 * flips it and tells the listener; {@link #updateSwichState(boolean)} sets it without telling.
 */
public class BeautifulSlipButton extends View implements View.OnClickListener {

    public interface OnSwitchExtendListener {
        void onSwitchExtend(boolean isExtend);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isOn;
    private OnSwitchExtendListener listener;

    public BeautifulSlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view registers itself as its own click listener, so replacing it with
        // setOnClickListener stops taps from toggling the switch.
        setOnClickListener(this);
    }

    public void setOnSwitchExtentListener(OnSwitchExtendListener listener) {
        this.listener = listener;
    }

    public void updateSwichState(boolean on) {
        isOn = on;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        isOn = !isOn;
        invalidate();
        if (listener != null) {
            listener.onSwitchExtend(isOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The defaults are 50 × 30 dp, used under wrap_content; at density 3.0 that is 150 × 90
        // px. Exact sizes from the parent override them.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height makes both ends of the track full semicircles and puts the knob's centre
        // one radius in from either end.
        float radius = h / 2;
        paint.setColor(ContextCompat.getColor(getContext(), isOn ? R.color.lib_switch_on : R.color.lib_switch_off));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // With h = 90 px the inset is 9 px, so the knob's radius is 36 px; switched on, its centre
        // sits at w − 45.
        float inset = h * 0.1f;
        float cx = isOn ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
