package com.norrovel.dating.basic.http;

import android.app.Activity;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

/**
 * Basic Api
 */
public class HttpApiClient {

    private static HttpApiService httpApiService;

    /**
     * Built lazily on first use. Synchronized so that callers racing on the first call get the
     * same instance rather than each building one.
     */
    private static synchronized HttpApiService getClient() {
        if (httpApiService == null) {
            httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
        }
        return httpApiService;
    }

    /**
     * Likes and passes, each a comma-separated list of user ids (either may be empty); the answer
     * lists the matches that the likes made.
     */
    public static Call<MatchBean> meetAction(String likeIds, String dislikeIds) {
        // The session goes into the URL path, not into the form. Either id list may be an empty
        // string.
        return getClient().meetAction(RestClient.pathWithSession(), likeIds, dislikeIds);
    }

    /**
     * Sends a code to the phone number, to be checked with {@link #verifyPhoneCode}.
     */
    public static Call<BaseBean> sendPhoneCode(String phoneNum) {
        return getClient().sendPhoneCode(RestClient.pathWithSession(), phoneNum);
    }

    public static Call<BaseBean> verifyPhoneCode(String phoneNum, String code) {
        return getClient().verifyPhoneCode(RestClient.pathWithSession(), phoneNum, code);
    }

    /**
     * Tells the user that the account was signed in on another device, which closed this session.
     */
    public static void loginConflict(Activity activity) {
        // The OK listener does nothing of its own, so the dialog only informs.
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
