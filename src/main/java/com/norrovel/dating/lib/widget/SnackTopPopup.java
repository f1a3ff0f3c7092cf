/*
 * Shows a full-width message popup below an anchor view and dismisses it on its own after
 * SHOW_MILLIS. The constructor builds the coloured text content. showAsDropDown checks the
 * activity and the anchor before showing, then schedules the dismissal on the anchor.
 */
package com.norrovel.dating.lib.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * A one-line message that drops down under a view, across the screen, and goes away by itself
 * after a moment.
 */
public class SnackTopPopup extends PopupWindow {

    /**
     * Two seconds, in milliseconds, counted from the moment the popup is shown.
     */
    private static final long SHOW_MILLIS = 2000;

    private final BaseActivity activity;

    public SnackTopPopup(BaseActivity activity, String message) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        TextView text = new TextView(activity);
        int padding = ScreenUtils.dip2px(12);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setText(message);
        text.setTextColor(ViewUtils.getColor(R.color.lib_snack_top_text));
        text.setBackgroundColor(ViewUtils.getColor(R.color.lib_snack_top_bg));
        setContentView(text);
        setOutsideTouchable(true);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Nothing is shown once the activity is finished, or when the anchor has no window token,
        // meaning it is not attached to a window; showing then would raise a bad-token error.
        if (activity.isFinished() || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        super.showAsDropDown(anchor);
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The popup may already be gone, for example dismissed by the caller.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
