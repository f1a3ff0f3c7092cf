/*
 * Full-width dialog pinned to the bottom of the window, offering four rose-sending options and a
 * close icon. The constructor hides the soft keyboard, inflates the layout and styles the one-rose
 * option by whether a free rose can be sent. Taps on the options pass a fixed code to the
 * OnSendRoseListener.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

public class SendRoseDialog extends Dialog implements View.OnClickListener {

    private ImageView ivCancelSendRose;
    private LinearLayout lnSendOneRose, lnSendTenRoses, lnSendNineNineRoses, lnSendNnnRoses;
    private ImageView ivSendOneRose;
    private TextView  tvOneRoseFree;
    private boolean isCanSendFreeRose = false;

    public void setOnSendRoseListener(OnSendRoseListener onSendRoseListener) {
        this.onSendRoseListener = onSendRoseListener;
    }

    private OnSendRoseListener onSendRoseListener;


    /**
     * When the input method is active, the context is cast to Activity to find the focused view,
     * so the context passed here has to be an Activity.
     */
    public SendRoseDialog(Context context, boolean isCanSendFreeRose) {
        super(context, R.style.MasonAppTheme_Dialog);
        mContext = context;
        this.isCanSendFreeRose = isCanSendFreeRose;
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View view = ((Activity)mContext).getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_send_gift_rose, null);

        setContentView(view);

        getWindow().setGravity(Gravity.BOTTOM);
        // Width is set to the screen width so the dialog spans the screen, while the gravity above
        // keeps it at the bottom.
        getWindow().getAttributes().width = ScreenUtils.getScreenWidth(context);
        ivSendOneRose= findViewById(R.id.ivSendOneRose);
        ivCancelSendRose = findViewById(R.id.ivCancelSendRose);
        lnSendOneRose = findViewById(R.id.lnSendOneRose);
        lnSendTenRoses = findViewById(R.id.lnSendTenRoses);
        lnSendNineNineRoses = findViewById(R.id.lnSendNineNineRoses);
        lnSendNnnRoses = findViewById(R.id.lnSendNnnRoses);
        tvOneRoseFree= view.findViewById(R.id.tvOneRoseFree);

        ivCancelSendRose.setOnClickListener(this);
        lnSendOneRose.setOnClickListener(this);
        lnSendTenRoses.setOnClickListener(this);
        lnSendNineNineRoses.setOnClickListener(this);
        lnSendNnnRoses.setOnClickListener(this);

        // Without a free rose, the one-rose icon switches to its unclicked drawable and the free
        // label is drawn in the third text color.
        if (isCanSendFreeRose) {
            ivSendOneRose.setImageResource(R.drawable.one_tag_rose);
        } else {
            ivSendOneRose.setImageResource(R.drawable.one_rose_unclik);
            tvOneRoseFree.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        }


    }

    private Context mContext;

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is dropped by isFastClick. The listener check comes before the id
        // check, so with no listener even the close icon does nothing. The send options report 7,
        // 8, 9 or 10 and leave the dialog open; only the close icon dismisses it.
        int id = v.getId();
        if (ViewUtils.isFastClick()) return;
        if (onSendRoseListener == null) return;
        if (id == R.id.lnSendOneRose) {
            onSendRoseListener.onClickSend(7);

        } else if (id == R.id.lnSendTenRoses) {
            onSendRoseListener.onClickSend(8);

        } else if (id == R.id.lnSendNineNineRoses) {
            onSendRoseListener.onClickSend(9);

        } else if (id == R.id.lnSendNnnRoses) {
            onSendRoseListener.onClickSend(10);

        } else if (id == R.id.ivCancelSendRose) {
            dismiss();

        }
    }

    public interface OnSendRoseListener {

        public void onClickSend(int cost);

    }
}
