/*
 * Shows the hide-from-all switch from the value kept in LockSharedpreferences. Each change is sent
 * to the server as the HideFromAll privacy type with "1" or "0". The local value is saved only
 * after the server accepts. An error answer puts the switch back and shows the message.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * Page "Privacy" (260): hides the user's profile from everyone, or shows it again.
 */
public class PrivacyFragment extends BaseFragment {

    private OnPageChangeListener mListener;

    @BindViewById
    private CompoundButton swHideProfile;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_privacy, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The switch shows the last value stored after a successful change, not a value fetched
        // from the server.
        swHideProfile.setChecked(LockSharedpreferences.getHideToAll(mContext));
    }

    @OnClickEvent(ids = "swHideProfile")
    public void onHideClick(View view) {
        // Read after the switch toggled, so this is the requested state. Example: turning it on
        // sends "1". If the server rejects it, hide is true and the switch goes back to unchecked.
        final boolean hide = swHideProfile.isChecked();
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(), hide ? "1" : "0")
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                        LockSharedpreferences.saveHideToAll(mContext, hide);
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        // Reverts to the state from before the tap, which keeps the switch in line
                        // with the stored value.
                        swHideProfile.setChecked(!hide);
                        showErrorPrompt(bean.getErrmsg());
                    }
                });
    }
}
