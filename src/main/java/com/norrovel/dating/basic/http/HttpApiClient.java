package com.norrovel.dating.basic.http;

import android.app.Activity;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;

/**
 * Basic Api
 */
public class HttpApiClient {

    /**
     * Tells the user that the account was signed in on another device, which closed this session.
     */
    public static void loginConflict(Activity activity) {
        new CustomAlertDialog(activity).builder()
                .setTitle(R.string.mason_app_name)
                .setMsg(R.string.tips_login_conflict)
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }
}
