/*
 * Opens FbOauthActivity for a result. When that result comes back under REQUEST_FACEBOOK, it hands
 * over to FacebookConnectUtils with a new progress dialog to link the account.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.utils.FacebookConnectUtils;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Settings page 265: connects the user's Facebook account, signed in through {@link FbOauthActivity}.
 */
public class ConnectionsFragment extends BaseFragment {

    /**
     * This request code ties the returned result to this sign-in. Results with other codes reach
     * only the super call in onActivityResult.
     */
    private static final int REQUEST_FACEBOOK = 2;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connections, container, false);
    }

    @OnClickEvent(ids = "tvFacebookConnect")
    public void onFacebookClick(View view) {
        startActivityForResult(new Intent(mContext, FbOauthActivity.class), REQUEST_FACEBOOK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FACEBOOK) {
            // Runs for any result code and does not read data, so a cancelled sign-in still
            // reaches this call.
            FacebookConnectUtils.connectWithFacebook(mActivity, ProgressDialogUtil.getCustomProgressDialog(mContext));
        }
    }
}
