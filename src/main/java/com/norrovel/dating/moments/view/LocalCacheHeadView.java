/*
 * Shows the locally cached moments posts in a list and animates an estimated upload progress for
 * one item at a time. addCache builds a status bean from the publish event on an io thread. Back
 * on the main thread it stores the bean, puts it at the head of dataList, and uploads it only when
 * no other item has status 3. startUploading starts a Timer whose task posts MSG_PROGRESS messages
 * to mHandler, which advances the shared progress and refreshes the adapter. uploadingFailed and
 * uploadingSuccessful stop the timer and then mark the item or remove it. Only the isLuxury
 * constructor inflates the layout and creates the adapter, so setListener and addCache need an
 * instance built that way.
 */
package com.norrovel.dating.moments.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.CachedMomentsAdapter;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.service.MomentsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 离线列表
 */
public class LocalCacheHeadView extends FrameLayout {
    @BindViewById
    private ListView lvCachedMoments;

    private boolean isLuxury = false;
    private List<MomentsStatusBean> dataList = new ArrayList<>();
    private CachedMomentsAdapter adapter;
    private Timer mTimer;
    private int progress = 0;
    private MomentsPublishEvent mMomentsPublishEvent;
    private final static int MSG_PROGRESS = 0x02;
    private static final String EXTRA_MOMENTS_ID = "extra_moments_id";
    public interface DataCacheListener {
        void onDataCached(MomentsStatusBean data);
    }

    /**
     * Bound to the looper of the thread that builds the view, so the Timer thread never touches
     * dataList or the adapter directly. Progress curve from 0: four ticks of 20 reach 80, two
     * ticks of 5 reach 90, eight ticks of 1 reach 98, and then the timer is cancelled. That is 98
     * after 14 ticks, about 14 seconds, and it never reaches 100 on its own.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_PROGRESS) {
                MomentsStatusBean target = null;
                String id = message.getData().getString(EXTRA_MOMENTS_ID);
                // No break, so when ids repeat the last match gets the progress.
                for (MomentsStatusBean msb : dataList) {
                    if (msb.getId().equals(id)) {
                        target = msb;
                    }
                }

                // The item may already be gone, for example after uploadingSuccessful removed it;
                // the tick is then dropped and progress is left unchanged.
                if (target == null) {
                    return;
                }
                if (progress < 80) {
                    progress += 20;
                } else if (progress < 90) {
                    progress += 5;
                } else if (progress < 98) {
                    progress += 1;
                }
                if (progress >= 98) {
                    mTimer.cancel();
                }

                target.setProgress(progress);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Built once and reused: each subscribe runs saveMoments again on the io scheduler and
     * delivers on the main thread. saveMoments reads mMomentsPublishEvent only at that moment.
     */
    private Observable<MomentsStatusBean> saveObservable =
            Observable
                    .create(new Observable.OnSubscribe<MomentsStatusBean>() {
                        @Override
                        public void call(Subscriber<? super MomentsStatusBean> subscriber) {
                            subscriber.onNext(saveMoments());
                            subscriber.onCompleted();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

    public LocalCacheHeadView(Context context) {
        this(context, null, 0);
    }

    public LocalCacheHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns null when the event is missing or has neither text nor image; addCache's onNext
     * skips null. The type is "photo" whenever imagePath is set. The luxury-show flag is true
     * exactly when luxuryCategory is empty.
     */
    private MomentsStatusBean saveMoments() {
        if (mMomentsPublishEvent == null || (TextUtils.isEmpty(mMomentsPublishEvent.about)
                && TextUtils.isEmpty(mMomentsPublishEvent.imagePath))) {
            return null;
        }

        MomentsStatusBean msb = new MomentsStatusBean();
        msb.setId(mMomentsPublishEvent.momentsId);
        msb.setUserId(App.getCurrentUser().getUsr_id());
        msb.setType(TextUtils.isEmpty(mMomentsPublishEvent.imagePath) ? "text" : "photo");
        msb.setText(mMomentsPublishEvent.about);
        msb.setPhotoType(mMomentsPublishEvent.photoType);
        msb.setLuxuryCategory(mMomentsPublishEvent.luxuryCategory);
        msb.setIsLuxuryShow(TextUtils.isEmpty(mMomentsPublishEvent.luxuryCategory));
        msb.setImgPath(mMomentsPublishEvent.imagePath);
        return msb;
    }

    public void setListener(CachedMomentsAdapter.OnButtonClickListener lis) {
        adapter.setListener(lis);
    }

    public LocalCacheHeadView(Context context, boolean isLuxury) {
        this(context, null, 0);
        this.isLuxury = isLuxury;
        LayoutInflater.from(context).inflate(R.layout.head_view_moments_cached, this, true);
        MasonViewUtils.getInstance(context).inject(this, this);
        initUI();
    }

    public LocalCacheHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initUI() {
        // The adapter gets this same list object, so later adds and removes on dataList appear
        // after notifyDataSetChanged.
        dataList = MomentsService.getMomentsStatus(1, isLuxury);
        adapter = new CachedMomentsAdapter(getContext(), dataList);
        lvCachedMoments.setAdapter(adapter);
    }

    public void addCache(MomentsPublishEvent event, DataCacheListener mListener) {
        // Must be set before subscribing, because saveMoments reads this field on the io thread.
        mMomentsPublishEvent = event;
        saveObservable.subscribe(new Subscriber<MomentsStatusBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onNext(MomentsStatusBean data) {
                if (data != null) {
                    // 3: uploading, 4: waiting for another upload to finish. Chosen here, on the
                    // thread that changes dataList.
                    data.setStatus(canStartUploading() ? 3 : 4);
                    MomentsService.saveMomentsStatus(data);
                    // Index 0 puts the newest cached post at the top.
                    dataList.add(0, data);
                    adapter.notifyDataSetChanged();
                    // A waiting item (4) is not started here.
                    if (data.getStatus() == 3) {
                        startUploading(data);
                    }

                    if (mListener != null) {
                        mListener.onDataCached(data);
                    }
                }
            }
        });
    }

    /**
     * Runs on the Timer's own thread and only posts the item id, so all state changes happen in
     * mHandler.
     */
    private class ProgressTimeTask extends TimerTask {
        private String momentsId;

        public ProgressTimeTask(String id) {
            momentsId = id;
        }

        @Override
        public void run() {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString(EXTRA_MOMENTS_ID, momentsId);
            msg.setData(data);
            msg.what = MSG_PROGRESS;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * True for an empty list; any item with status 3 blocks a new upload.
     */
    public boolean canStartUploading() {
        for (MomentsStatusBean msb : dataList) {
            if (msb.getStatus() == 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Progress and mTimer are single shared fields. A second call cancels the old timer before
     * replacing it.
     */
    public void startUploading(MomentsStatusBean msb) {
        progress = 0;

        // Promotes a waiting item to status 3 in memory only; nothing is written through
        // MomentsService here.
        if (msb.getStatus() != 3) {
            for (MomentsStatusBean tmp : dataList) {
                if (tmp.getId().equals(msb.getId())) {
                    tmp.setStatus(3);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

        if (mTimer != null) {
            mTimer.cancel();
        }
        // A cancelled Timer cannot be rescheduled, so a new one is made each time. The first tick
        // comes after 1 ms and then every 1000 ms.
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new ProgressTimeTask(msb.getId()), 1, 1000);
    }

    /**
     * The item stays in the list with status 1, both in memory and in storage.
     */
    public void uploadingFailed(String id){
        progress = 0;
        if (mTimer != null){
            mTimer.cancel();
        }
        for (MomentsStatusBean tmp : dataList) {
            if (tmp.getId().equals(id)) {
                tmp.setStatus(1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        MomentsService.updateMomentsStatus(id,1);
    }

    /**
     * The timer is stopped even when the id is not found. A matching item is removed from the list
     * and from storage.
     */
    public void uploadingSuccessful(String id){
        progress = 0;
        if (mTimer != null){
            mTimer.cancel();
        }
        MomentsStatusBean deled = null;
        for (MomentsStatusBean tmp : dataList) {
            if (tmp.getId().equals(id)) {
                tmp.setStatus(2);
                deled = tmp;
            }
        }
        if (deled==null){
            return;
        }
        dataList.remove(deled);
        adapter.notifyDataSetChanged();
        MomentsService.deleteMomentsStatus(deled);
    }
}
