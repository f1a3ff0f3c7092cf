package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;

/**
 * A tappable field that shows a chosen value, or its hint (android:hint) while none is chosen.
 */
public class BeautyTextView extends LinearLayout {

    private final TextView tvContent;
    private CharSequence hint;
    private String content = "";

    public BeautyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // Reads only android:hint, at index 0 of this one-entry array, and recycles the array
        // right after.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        hint = a.getText(0);
        a.recycle();
        tvContent = new TextView(context);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvContent.setSingleLine(true);
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        tvContent.setTextColor(ContextCompat.getColor(context, R.color.lib_field_text));
        tvContent.setHintTextColor(ContextCompat.getColor(context, R.color.lib_field_hint));
        // Zero width with weight 1 gives the text the row's remaining width; long values end in an
        // ellipsis.
        addView(tvContent, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The field starts with no value, showing the layout's hint.
        resetContent();
    }

    /**
     * Shows the value; with isHint it is shown as a hint instead and counts as no value.
     *
     * @return whether the field is now without a value
     */
    public boolean showContent(String text, boolean isHint) {
        // Null or empty text also counts as no value, even without isHint. With isHint, non-empty
        // text becomes the hint; otherwise the layout's hint comes back.
        if (isHint || TextUtils.isEmpty(text)) {
            content = "";
            tvContent.setText("");
            tvContent.setHint(isHint && !TextUtils.isEmpty(text) ? text : hint);
            return true;
        }
        // The hint is left as it is; it shows again once the text is cleared.
        content = text;
        tvContent.setText(text);
        return false;
    }

    /**
     * Clears the value.
     *
     * @return true: the field is without a value
     */
    public boolean noContent() {
        resetContent();
        return true;
    }

    public void resetContent() {
        showContent(null, false);
    }

    /**
     * The chosen value, "" when none.
     */
    public String getText() {
        return content;
    }

    /**
     * Drops the field's margins, so it lines up with its container's edges.
     */
    public void clearLayoutMargin() {
        if (getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            setLayoutParams(lp);
        }
    }

    /**
     * A field that cannot be clicked ignores taps.
     */
    public void setEnableClick(boolean enable) {
        // Enabled and clickable are always set together.
        setEnabled(enable);
        setClickable(enable);
    }
}
