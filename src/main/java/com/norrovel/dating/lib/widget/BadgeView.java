/*
 * Puts a small badge over a target view by rewriting the view tree at construction time. attach
 * replaces the target in its parent with a BadgeContainer frame, puts the target inside it, and
 * adds the badge on top; a later badge for the same target reuses that frame. Position and margins
 * are kept in fields and turned into FrameLayout gravity and margins by applyPosition, which every
 * setter calls again. show and hide only switch visibility.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red badge (a count or a dot) over a corner of a target view. The target is put into a
 * frame in its place, with the badge on top; the badge starts hidden.
 * Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre; others top right.
 */
public class BadgeView extends TextView {

    /**
     * Only the cases applyPosition tests need names; top right (2) is simply what every other
     * value falls through to.
     */
    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;

    /** The frame that holds a target and its badges. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }

    private final View target;
    /**
     * Kept as a field so setHasCircle can change the shape of the drawable already in use.
     */
    private final GradientDrawable background = new GradientDrawable();
    private int position = 2;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        background.setColor(Color.RED);
        background.setCornerRadius(dp(8));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setPadding(dp(4), 0, dp(4), 0);
        // The badge starts as GONE, so it takes no room in the frame until show is called.
        setVisibility(View.GONE);
        attach(context);
    }

    private void attach(Context context) {
        // A target that has no ViewGroup parent yet gets no badge attached; the badge then has no
        // layout params, so applyPosition does nothing.
        if (!(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup container = parent;
        if (!(parent instanceof BadgeContainer)) {
            // The index and layout params are read before removal, so the frame takes over the
            // target's exact slot and size rules in the parent.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            container = new BadgeContainer(context);
            parent.addView(container, index, lp);
            // Added first, the target sits under the badge, which is added after it and so is
            // drawn on top.
            container.addView(target);
        }
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        applyPosition();
    }

    /**
     * Converts dp to pixels with the screen density; at density 2.0, dp(8) gives 16 px, used for
     * the corner radius above.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void applyPosition() {
        // Returns early while the badge is not inside a frame, which also makes the setters
        // harmless before attach succeeds.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        boolean left = position == POSITION_TOP_LEFT || position == POSITION_BOTTOM_LEFT;
        boolean bottom = position == POSITION_BOTTOM_LEFT || position == POSITION_BOTTOM_RIGHT;
        if (position == POSITION_CENTER) {
            lp.gravity = Gravity.CENTER;
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp.gravity = (left ? Gravity.LEFT : Gravity.RIGHT) | (bottom ? Gravity.BOTTOM : Gravity.TOP);
            // Margins push the badge inward from the edges it hugs; after setBadgeMargin(8) a
            // top-right badge gets top 8 and right 8, and its left and bottom margins stay 0.
            lp.setMargins(left ? horizontalMargin : 0, bottom ? 0 : verticalMargin,
                    left ? 0 : horizontalMargin, bottom ? verticalMargin : 0);
        }
        setLayoutParams(lp);
    }

    public View getTarget() {
        return target;
    }

    /**
     * Any value other than 1, 3, 4 or 5 is drawn top right.
     */
    public void setBadgePosition(int position) {
        this.position = position;
        applyPosition();
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        applyPosition();
    }

    /**
     * A round badge instead of a rounded bar.
     */
    public void setHasCircle(boolean circle) {
        background.setShape(circle ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        setBackground(background);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
