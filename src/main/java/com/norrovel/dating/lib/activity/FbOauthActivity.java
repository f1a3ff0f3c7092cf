package com.norrovel.dating.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;

/**
 * Facebook sign-in, started for a result: OK with a signed-in Facebook account, else CANCELED
 * with the error code in "extra_facebook_login_error_code" (404 when no account could be had).
 */
public class FbOauthActivity extends Activity {

    public static final String EXTRA_ERROR_CODE = "extra_facebook_login_error_code";
    public static final int ERROR_NO_ACCOUNT = 404;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is shown. The result depends only on the token already stored, and the page
        // closes at once.
        if (AccessToken.getCurrentAccessToken() != null) {
            setResult(RESULT_OK);
        } else {
            // The caller reads the code from EXTRA_ERROR_CODE only on RESULT_CANCELED.
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR_CODE, ERROR_NO_ACCOUNT));
        }
        finish();
    }
}
