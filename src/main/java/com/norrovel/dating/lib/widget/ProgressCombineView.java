package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * Shows one state of a screen at a time: its content (the children laid out in it), loading,
 * empty, network error, or a custom view. The custom view is the child marked
 * {@code android:tag="custom"} in the layout; it is shown only by {@link #showCustom()}.
 */
public class ProgressCombineView extends FrameLayout {

    private static final String TAG_CUSTOM = "custom";

    private View loadingView;
    private View emptyView;
    private View errorView;

    public ProgressCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void ensureStateViews() {
        // The state views are built once, on the first state call, and added after the layout's
        // children so they draw above them.
        if (loadingView != null) {
            return;
        }
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        loadingView = progressBar;
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with this view as parent but not attached, so the layout's root params apply;
        // it is then added.
        emptyView = inflater.inflate(R.layout.lib_progress_empty, this, false);
        addView(emptyView);
        errorView = inflater.inflate(R.layout.lib_progress_error, this, false);
        addView(errorView);
    }

    /**
     * Makes the given state view visible, and the content children too when it is null.
     */
    private void show(View state) {
        ensureStateViews();
        // Children that are neither state views nor tagged custom are content, visible only when
        // state is null.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible;
            if (child == loadingView || child == emptyView || child == errorView) {
                visible = child == state;
            } else if (TAG_CUSTOM.equals(child.getTag())) {
                // The custom view, like the state views, shows only when it is the one asked for.
                visible = child == state;
            } else {
                visible = state == null;
            }
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void showContent() {
        // Also creates the state views on first use, only to hide them.
        show(null);
    }

    public void showLoading() {
        // Needed before show(loadingView): until the first state call loadingView is still null,
        // which show() would take as the content state.
        ensureStateViews();
        show(loadingView);
    }

    /**
     * Shows the layout's custom view; the empty view when the layout has none.
     */
    public void showCustom() {
        View custom = null;
        for (int i = 0; i < getChildCount(); i++) {
            // When several children are tagged, the last one wins.
            if (TAG_CUSTOM.equals(getChildAt(i).getTag())) {
                custom = getChildAt(i);
            }
        }
        if (custom == null) {
            // Empty texts hide the title and message and there is no icon, so the empty view shows
            // bare.
            showEmpty(null, "", "");
        } else {
            show(custom);
        }
    }

    /**
     * The network-error view; its retry button runs the listener.
     */
    public void showNetworkError(OnClickListener onRetry) {
        ensureStateViews();
        // Replaces the retry listener on every call.
        errorView.findViewById(R.id.lib_error_retry).setOnClickListener(onRetry);
        show(errorView);
    }

    /**
     * The empty view with an optional icon, a title and a message (each left out when empty).
     */
    public void showEmpty(Drawable icon, String title, String message) {
        ensureStateViews();
        ImageView ivIcon = emptyView.findViewById(R.id.lib_empty_icon);
        ivIcon.setImageDrawable(icon);
        ivIcon.setVisibility(icon == null ? GONE : VISIBLE);
        setText(emptyView.findViewById(R.id.lib_empty_title), title);
        setText(emptyView.findViewById(R.id.lib_empty_message), message);
        show(emptyView);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the line.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
