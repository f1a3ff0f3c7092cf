package com.norrovel.dating.basic.main.utils;

import android.app.Activity;

import com.facebook.AccessToken;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;

/**
 * Connects the Facebook account signed in on the device with the user's account.
 */
public class FacebookConnectUtils {

    /**
     * Without a signed-in Facebook account there is nothing to connect, and the user is told so;
     * the Facebook sign-in of this build is a stand-in under which nobody is ever signed in.
     */
    public static void connectWithFacebook(Activity activity, CustomProgressDialog dialog) {
        // A progress dialog shown by the caller is closed first, whatever follows.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Only a missing token leads to the prompt.
        if (AccessToken.getCurrentAccessToken() == null) {
            new CustomAlertDialog(activity).builder().setTitle(R.string.mason_app_name)
                    .setMsg(R.string.tips_network_error_with_facebook).setPositiveButton(R.string.label_ok, v -> {
                    }).show();
        }
    }
}
