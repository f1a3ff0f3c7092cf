/*
 * Shows the fetch of a new round's cards and its outcome. The constructor starts request() at
 * once. The callback either saves the cards to LetsMeetGamesPreferences and posts them, or
 * switches show() to the no-data or retry state. The host reads isRequest and hasData to learn
 * where the fetch stands and hears the filter and meet buttons through the listener. It calls
 * closeHttp to cancel the fetch.
 */
package com.norrovel.dating.spark.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.cache.LetsMeetGamesPreferences;
import com.norrovel.dating.spark.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;

import retrofit2.Call;

/**
 * Fetches the cards of a new round as soon as it is made. With cards, it keeps them and hands them
 * on in a {@link LeetsmeetLoadingEvent}; with none, it offers the filter and the meet page; on an
 * error, a retry.
 */
public class LetsMeetLoadingView extends FrameLayout {

    /**
     * Set through setLetsMeetLoadingViewListener; until then the filter and meet buttons do
     * nothing.
     */
    public interface LetsMeetLoadingViewListener {
        void onMeetClick();

        void onFilterClick();
    }

    private final TextView tvTip;
    private final View progress;
    private final View lnlNoData;
    private final View btnRetry;
    private LetsMeetLoadingViewListener listener;
    /**
     * Holds only the most recent call: a retry replaces it, and closeHttp cancels this one.
     */
    private Call<LetsMeetGameListBean> call;
    private boolean requesting;
    private boolean hasData;

    public LetsMeetLoadingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_letsmeet_loading, this, true);
        tvTip = findViewById(R.id.tvLetsMeetLoadingTip);
        progress = findViewById(R.id.pbLetsMeetLoading);
        lnlNoData = findViewById(R.id.lnlLetsMeetNoData);
        btnRetry = findViewById(R.id.btnLetsMeetRetry);
        findViewById(R.id.btnLetsMeetFilter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterClick();
                }
            }
        });
        findViewById(R.id.btnLetsMeetMeet).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMeetClick();
                }
            }
        });
        btnRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry starts a whole new fetch and shows the loading state again.
                request();
            }
        });
        // The fetch starts in the constructor, so the view is already loading when the host adds
        // it.
        request();
    }

    private void request() {
        requesting = true;
        // The loading state: spinner on, no-data panel and retry button off.
        show(R.string.letsmeet_loading, false, false);
        call = HttpApiClient.getLetsMeetGames();
        call.enqueue(new CustomCallBack<LetsMeetGameListBean>() {
            @Override
            public void onSuccess(Call<LetsMeetGameListBean> call, LetsMeetGameListBean bean) {
                requesting = false;
                // A null res and an empty res both count as no cards.
                hasData = bean.getRes() != null && !bean.getRes().isEmpty();
                if (hasData) {
                    LetsMeetGamesPreferences.store(getContext(), bean.getRes());
                    // Only a round with cards is posted; the host learns of an empty round only
                    // through hasData().
                    EventUtils.post(new LeetsmeetLoadingEvent(bean));
                } else {
                    show(R.string.letsmeet_no_more_members, true, false);
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // A server-side error offers the retry button, as a network failure does, but with
                // its own message.
                show(R.string.Something_went_wrong_please_try_again, false, true);
            }

            @Override
            public void onFailure(Call<LetsMeetGameListBean> call, Throwable t) {
                // super runs the base callback's own failure handling before the view switches to
                // the offline message.
                super.onFailure(call, t);
                show(R.string.network_offline, false, true);
            }

            @Override
            public void onFinish(Call<LetsMeetGameListBean> call) {
                super.onFinish(call);
                // Clears requesting for any outcome that reaches onFinish, not only for success.
                requesting = false;
            }
        });
    }

    private void show(int tip, boolean noData, boolean error) {
        tvTip.setText(tip);
        // The spinner shows only when neither the no-data nor the error state is shown, that is
        // only while loading.
        progress.setVisibility(noData || error ? GONE : VISIBLE);
        lnlNoData.setVisibility(noData ? VISIBLE : GONE);
        btnRetry.setVisibility(error ? VISIBLE : GONE);
    }

    public void setLetsMeetLoadingViewListener(LetsMeetLoadingViewListener listener) {
        this.listener = listener;
    }

    /** Whether the round is still being fetched. */
    public boolean isRequest() {
        return requesting;
    }

    /** Whether the fetched round had cards. */
    public boolean hasData() {
        // Holds the result of the last successful fetch; false before any.
        return hasData;
    }

    public void closeHttp() {
        // Cancels only the call stored by the latest request().
        if (call != null) {
            call.cancel();
        }
    }
}
