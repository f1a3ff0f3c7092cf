/*
 * Started service that fetches the signed-in user's full profile once per start request and keeps
 * it on the current user. When nobody is signed in, onStartCommand stops at once. Otherwise it
 * enqueues one asynchronous profile request, and the callback stores the result, saves the user
 * and posts an event. Each start stops itself with its own startId from the callback.
 */
package com.norrovel.dating.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import retrofit2.Call;

/**
 * Fetches the signed-in user's whole profile, keeps it on the user and tells the app with a
 * {@link RequestMyProfileSucessEvent}; stops when the answer is in.
 */
public class RequestMyProfileService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // With no user there is nothing to fetch, so this start ends here; stopSelf(startId) ends
        // the service only if no newer start is pending.
        if (App.getCurrentUser() == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // When the build's luxury-show flag is on, "9" goes as the extra argument; otherwise null
        // is passed.
        String[] extra = ViewUtils.getBoolean(R.bool.app_support_luxury_show) ? new String[]{"9"} : null;
        RestClient.getUserProfile(App.getCurrentUser().getUsr_id(), extra).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // The user may have signed out while the request was in flight, so the result is
                // then dropped rather than stored.
                if (App.getCurrentUser() != null) {
                    App.getCurrentUser().setComplete_profile_info(bean);
                    App.saveUser();
                    EventUtils.post(new RequestMyProfileSucessEvent(bean));
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                // Stopping from the callback keeps the service alive until the enqueued request
                // has answered.
                stopSelf(startId);
            }
        });
        // START_NOT_STICKY: if the process is killed, the system does not restart the service for
        // this start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
