/*
 * Shows the moments switch from a per-user flag in local preferences. On each tap it sends the new
 * state to the server as "1" or "0". The flag is written only after the server accepts. A rejected
 * change flips the switch back and shows the error.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * Page "Notification" (258): turns the notifications about likes and comments on the user's
 * moments on or off. The device keeps the last choice to show it.
 */
public class NotificationFragment extends BaseFragment {

    @BindViewById
    private CompoundButton swMomentsNotification;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_notification, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Without a stored value, the switch starts on.
        swMomentsNotification.setChecked(prefs().getBoolean(key(), true));
    }

    @OnClickEvent(ids = "swMomentsNotification")
    public void onMomentsClick(View view) {
        // By the time the click event runs, the switch has already toggled, so this is the
        // requested state. It is final so the callback can use it.
        final boolean on = swMomentsNotification.isChecked();
        RestClient.changeNotificationSetting("moments", on ? "1" : "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                prefs().edit().putBoolean(key(), on).apply();
            }

            @Override
            public void onError(BaseBean bean) {
                // Restores the state from before the tap, so the switch again matches the last
                // saved choice.
                swMomentsNotification.setChecked(!on);
                showErrorPrompt(bean.getErrmsg());
            }
        });
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("settings_notification", Context.MODE_PRIVATE);
    }

    private String key() {
        // The key includes the user id, so each account that signs in on the device keeps its own
        // choice, e.g. "moments_42".
        return "moments_" + getUser().getUsr_id();
    }
}
