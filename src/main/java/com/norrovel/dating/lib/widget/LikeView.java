/*
 * A compound like button built in code, holding a heart icon and a text label. The two setters
 * colour each part separately. doAnimationLike plays a short pulse on the heart, and release
 * clears it again.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * A like button: a heart and the word "Like", both selected while the moment is liked.
 */
public class LikeView extends LinearLayout {

    private final ImageView ivLike;
    private final TextView tvLike;

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        ivLike = new ImageView(context);
        ivLike.setImageResource(R.drawable.icon_fave_l);
        addView(ivLike);
        tvLike = new TextView(context);
        tvLike.setText(R.string.moments_like);
        addView(tvLike);
    }

    /**
     * A ColorStateList lets the label's colour follow this view's states, not just one fixed
     * colour.
     */
    public void setLikeTextColor(ColorStateList colors) {
        tvLike.setTextColor(colors);
    }

    public void setIvColor(int color) {
        // A colour filter tints the heart drawable without changing which image is shown.
        ivLike.setColorFilter(color);
    }

    /**
     * The heart grows and shrinks back once.
     */
    public void doAnimationLike() {
        // Scales about the icon's centre up to 1.4 times its size; one reversed repeat brings it
        // back, so one pulse lasts 400 ms.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        ivLike.startAnimation(animation);
    }

    /**
     * Stops the animation when the view goes away.
     */
    public void release() {
        ivLike.clearAnimation();
    }
}
