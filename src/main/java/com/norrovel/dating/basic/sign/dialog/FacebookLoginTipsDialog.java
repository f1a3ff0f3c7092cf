/*
 * Builds a title-less dialog from its layout and wires its two buttons in the constructor. The
 * listener can be set afterwards, since it is read only when the button is clicked.
 */
package com.norrovel.dating.basic.sign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.norrovel.dating.basic.R;

/**
 * Suggests signing up with Facebook instead: its button hands over to the listener, the other one
 * closes the tip.
 */
public class FacebookLoginTipsDialog extends Dialog {

    public interface OnFacebookLoginClick {
        void onFacebookLoginClick();
    }

    /**
     * Optional. While it is null, the Facebook button only closes the dialog.
     */
    private OnFacebookLoginClick onFacebookLoginClick;

    public FacebookLoginTipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_facebook_login_tips);
        findViewById(R.id.btnFacebookLogin).setOnClickListener(v -> {
            // The dialog closes before the listener runs, and it closes even when no listener is
            // set.
            dismiss();
            if (onFacebookLoginClick != null) {
                onFacebookLoginClick.onFacebookLoginClick();
            }
        });
        findViewById(R.id.btnNoThanks).setOnClickListener(v -> dismiss());
    }

    public void setOnFacebookLoginClick(OnFacebookLoginClick listener) {
        onFacebookLoginClick = listener;
    }
}
