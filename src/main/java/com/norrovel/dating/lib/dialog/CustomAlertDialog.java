/*
 * builder must run before any other method. It inflates the view, finds the title, message and
 * buttons, and creates the Dialog that the setters fill. Calling a setter, show or dismiss first
 * throws NullPointerException on the unset fields. The title, message and each button become
 * visible only when set.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

/**
 * A centred alert with a title, a message and up to two buttons, built in a chain:
 * {@code new CustomAlertDialog(ctx).builder().setTitle(..).setPositiveButton(..).show()}.
 * A button runs its listener and then closes the dialog; with no button set, an OK button closes it.
 */
public class CustomAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private Button btnPositive;
    private Button btnNegative;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public CustomAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.lib_dialog_alert, null);
        tvTitle = view.findViewById(R.id.lib_alert_title);
        tvMsg = view.findViewById(R.id.lib_alert_msg);
        btnPositive = view.findViewById(R.id.lib_alert_positive);
        btnNegative = view.findViewById(R.id.lib_alert_negative);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 85% of the screen width. On a 1080-pixel-wide screen, 1080 × 0.85 = 918
            // pixels, cut to int.
            lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.85f);
            window.setAttributes(lp);
        }
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setTitle(int resId) {
        // The resource overloads resolve the string immediately and then go through the String
        // version.
        return setTitle(context.getString(resId));
    }

    public CustomAlertDialog setMsg(String msg) {
        tvMsg.setText(msg);
        tvMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setMsg(int resId) {
        return setMsg(context.getString(resId));
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPositive, text, listener);
        return this;
    }

    public CustomAlertDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return setPositiveButton(context.getString(resId), listener);
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNegative, text, listener);
        return this;
    }

    public CustomAlertDialog setNegativeButton(int resId, View.OnClickListener listener) {
        return setNegativeButton(context.getString(resId), listener);
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Replaces any listener set earlier, so setting the same button twice keeps only the last
        // one.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener only closes the dialog, which the default OK button relies on.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismiss runs after the listener, so the listener still finds the dialog showing.
                dismiss();
            }
        });
    }

    public CustomAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        // A button counts as set once it is visible. When neither is visible, OK is added with no
        // listener, so the shown dialog has at least one button that closes it.
        if (btnPositive.getVisibility() != View.VISIBLE && btnNegative.getVisibility() != View.VISIBLE) {
            setPositiveButton(R.string.label_ok, null);
        }
        dialog.show();
    }

    public void dismiss() {
        // The isShowing check makes a call on a dialog that is not showing, or a second call, do
        // nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
