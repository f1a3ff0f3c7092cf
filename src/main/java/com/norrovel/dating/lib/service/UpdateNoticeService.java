/*
 * Started service that makes one getNotice request per start, caches the result on the App
 * instance and posts a NoticeEvent so listeners can read the new counts. The Retrofit interface is
 * created on each start from RestClient's shared builder, with the session inserted as a raw path
 * segment. Each start stops itself by its own startId once the call finishes.
 */
package com.norrovel.dating.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Fetches the user's counts of what is new (matches, likes...), keeps them in
 * {@link App#cache_noticeBean}, tells the app with a {@link NoticeEvent} and stops.
 */
public class UpdateNoticeService extends Service {

    interface NoticeApi {
        /**
         * encoded = true makes Retrofit insert the session path as given, without
         * percent-encoding, so any '/' in it stays a path separator.
         */
        @GET("{session}/getNotice")
        Call<NoticeBean> getNotice(@Path(value = "session", encoded = true) String session);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        RestClient.createHttpService(NoticeApi.class, RestClient.builder).getNotice(RestClient.pathWithSession())
                .enqueue(new CustomCallBack<NoticeBean>() {
                    @Override
                    public void onSuccess(Call<NoticeBean> call, NoticeBean bean) {
                        // The cache is replaced before the event is posted, so any listener
                        // reading cache_noticeBean sees the new counts.
                        App.getInstance().cache_noticeBean = bean;
                        EventUtils.post(new NoticeEvent());
                    }

                    // An error keeps the previously cached counts and posts no event.
                    @Override
                    public void onError(BaseBean bean) {
                    }

                    @Override
                    public void onFinish(Call<NoticeBean> call) {
                        // The parent's finish handling runs first, then this start is stopped.
                        super.onFinish(call);
                        stopSelf(startId);
                    }
                });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
