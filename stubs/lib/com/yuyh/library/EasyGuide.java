// Stand-in for the yuyh EasyGuide library (not served by any registry): a dimmed overlay over the
// activity holding the guide's views, with only the members the app calls.
package com.yuyh.library;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyGuide {
    private final Activity activity;
    private final RelativeLayout overlay;
    private final List<View> highlights;
    private final boolean dismissAnyWhere;
    private final boolean performViewClick;

    private EasyGuide(Builder b) {
        activity = b.activity;
        highlights = b.highlights;
        dismissAnyWhere = b.dismissAnyWhere;
        performViewClick = b.performViewClick;
        overlay = new RelativeLayout(activity);
        overlay.setBackgroundColor(0x99000000);
        for (int i = 0; i < b.views.size(); i++) {
            overlay.addView(b.views.get(i), b.params.get(i));
        }
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                for (View h : highlights) {
                    Rect r = new Rect();
                    if (performViewClick && h.getGlobalVisibleRect(r) && r.contains((int) event.getRawX(), (int) event.getRawY())) {
                        dismiss();
                        h.performClick();
                        return true;
                    }
                }
                if (dismissAnyWhere) {
                    dismiss();
                }
                return true;
            }
        });
    }

    public void show() {
        if (overlay.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<View> highlights = new ArrayList<>();
        private final List<View> views = new ArrayList<>();
        private final List<RelativeLayout.LayoutParams> params = new ArrayList<>();
        private boolean dismissAnyWhere = true;
        private boolean performViewClick;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** A view the guide points at; this stand-in does not draw its shape. */
        public Builder addHightArea(View view, int shape) {
            highlights.add(view);
            return this;
        }

        /** Room around a highlight; this stand-in does not draw it. */
        public Builder setCircleExtra(int extra) {
            return this;
        }

        /** Places a view of the guide at the offsets x, y (px). */
        public Builder addView(View view, int x, int y, RelativeLayout.LayoutParams lp) {
            lp.leftMargin = x;
            lp.topMargin = y;
            views.add(view);
            params.add(lp);
            return this;
        }

        public Builder dismissAnyWhere(boolean dismiss) {
            dismissAnyWhere = dismiss;
            return this;
        }

        /** A tap on a highlighted view closes the guide and clicks the view. */
        public Builder performViewClick(boolean perform) {
            performViewClick = perform;
            return this;
        }

        public EasyGuide build() {
            return new EasyGuide(this);
        }
    }
}
