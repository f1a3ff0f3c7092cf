/*
 * The content and both button listeners are wired in the constructor. The listener fields are read
 * only when a button is clicked, so they can be set before or after show. Done closes the dialog
 * and then reports the picker's current low and high ages. Back only calls its listener and leaves
 * the dialog open.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.widget.CustomAgePicker;

/**
 * Picks an age range with {@link #mAgePicker}; Done hands the range to the listener and closes,
 * Back (shown with {@link #setHasPrevious}) goes to the previous step.
 */
public class AgePickerDialog extends Dialog {

    public interface onAgeSetListner {
        void onAgeSet(CustomAgePicker picker, int minAge, int maxAge);
    }

    public interface OnPreviousClickListener {
        void OnPreviousClick();
    }

    /**
     * Public, so callers can reach the picker directly.
     */
    public final CustomAgePicker mAgePicker;
    private final View previous;
    private onAgeSetListner onAgeSetListener;
    private OnPreviousClickListener onPreviousClickListener;

    public AgePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_dialog_age_picker);
        mAgePicker = findViewById(R.id.lib_age_picker);
        previous = findViewById(R.id.lib_age_previous);
        // Does not dismiss. Closing after Back is up to the listener.
        previous.setOnClickListener(v -> {
            if (onPreviousClickListener != null) {
                onPreviousClickListener.OnPreviousClick();
            }
        });
        findViewById(R.id.lib_age_done).setOnClickListener(v -> {
            // Closes first, then reads both values from the picker and passes them with the picker
            // itself.
            dismiss();
            if (onAgeSetListener != null) {
                onAgeSetListener.onAgeSet(mAgePicker, mAgePicker.getCurrentLowAgeValue(), mAgePicker.getCurrentHighAgeValue());
            }
        });
    }

    public void setOnAgeSetListener(onAgeSetListner listener) {
        onAgeSetListener = listener;
    }

    public void setHasPrevious(boolean hasPrevious) {
        previous.setVisibility(hasPrevious ? View.VISIBLE : View.GONE);
    }

    public void setOnPreviousClickListener(OnPreviousClickListener listener) {
        onPreviousClickListener = listener;
    }
}
