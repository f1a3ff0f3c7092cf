/*
 * Forwards ScrollView scroll changes to two optional listeners, each of which may be null. Every
 * change goes to the raw listener. The edge listener is told about the top or the bottom,
 * depending on the new vertical offset and the height of the first child.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that reports every scroll change and when its content reaches the top or the
 * bottom.
 */
public class MomentsScrollView extends ScrollView {

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    private OnScrollChangeListener scrollChangeListener;
    private ISmartScrollChangedListener smartScrollChangedListener;

    public MomentsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        smartScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
        if (smartScrollChangedListener != null) {
            // The top test comes first, so content no taller than the view, which cannot scroll,
            // only ever reports the top.
            if (t == 0) {
                smartScrollChangedListener.onScrolledToTop();
            } else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
                smartScrollChangedListener.onScrolledToBottom();
            }
        }
    }
}
