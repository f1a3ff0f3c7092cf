/*
 * Base for fragments that page through server results in a pull-to-refresh list. Subclasses supply
 * the Retrofit call, progress view, list view, adapter and layout manager, and viewCreated wires
 * these together before calling onRefresh. A refresh resets the page number to 0 and passes a
 * successful response to onRefreshSuccess. Loading more increments the page and merges the
 * response into dataList through setDatas. Both paths set mPageNum first and then ask
 * getRequestCall for a fresh call.
 */
package com.norrovel.dating.spark.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.listener.OnRecycleListener;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public abstract class DataLoadFragment<S extends BaseBean> extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Zero-based page index; a refresh sets it to 0 and each load-more adds one.
     */
    protected int mPageNum = 0;

    protected BaseAdapter mBaseAdapter;

    protected ProgressCombineView mProgressCombineView;

    protected XRecyclerView mRecyclerView;

    protected Call requestCall;

    protected List dataList = new ArrayList();
    /**
     * Blocks overlapping refreshes; only onRefresh checks it, and every callback of a refresh
     * request clears it.
     */
    private boolean isLoading = false;

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        requestCall = getRequestCall();
        mProgressCombineView = getProgressCombineView();
        // The loading state shows before the views are configured and stays until a refresh
        // callback replaces it.
        mProgressCombineView.showLoading();
        mRecyclerView = getRecyclerView();
        initLayoutManager();
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setHasFixedSize(true);
        mBaseAdapter = getAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addOnScrollListener(new OnRecycleListener(true,true));
        mRecyclerView.setLoadingListener(this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (isLoading) return;
        reSetParams();
        // The page reset happens even when the fragment is detached, but then no request is sent
        // and isLoading stays false.
        if(getActivity() == null){
            return;
        }
        isLoading = true;
        // A fresh call is needed for each request because a Retrofit call can be enqueued only
        // once.
        requestCall = getRequestCall();
        requestCall.enqueue(new CustomCallBack<S>() {
            @Override
            public void onSuccess(Call<S> call, S baseResponse) {
                isLoading = false;
                // Load-more is turned on only after a successful refresh.
                mRecyclerView.setLoadingMoreEnabled(true);
                onRefreshSuccess(baseResponse);
            }

            @Override
            public void onError(BaseBean baseResponse) {
                isLoading = false;
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        onRefresh();
                    }
                });
            }

            @Override
            public void onFailure(Call<S> call, Throwable t) {
                super.onFailure(call, t);
                isLoading = false;
                // On a transport failure, rows already loaded stay visible; only an empty list
                // falls back to the error view with a retry button. Either way, a network-lost
                // event is posted.
                if(dataList != null && dataList.size() > 0) {
                    mProgressCombineView.showContent();
                }else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            onRefresh();
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<S> call) {
                super.onFinish(call);
                isLoading = false;
                // Ends the pull-to-refresh animation, then picks the empty or content view from
                // the adapter's item count.
                mRecyclerView.refreshComplete();
                showView();
            }
        });
    }

    /**
     * The default only resets the page number and leaves dataList untouched.
     */
    protected void onRefreshSuccess(S result) {
        reSetParams();
    }

    public void showView() {
        if (getActivity() == null) {
            return;
        }
        if (mBaseAdapter == null) {
            return;
        }
        // An adapter with no items, such as after an empty refresh, hides the list and shows the
        // progress widget's custom view.
        if (mBaseAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressCombineView.showContent();
        }
    }

    protected void reSetParams() {
        mPageNum = 0;
    }

    @Override
    public void onLoadMore() {
        // Page number grows before the request; an error rolls it back, so the next load asks for
        // the same page again.
        mPageNum++;
        requestCall = getRequestCall();
        requestCall.enqueue(new CustomCallBack<S>() {
            @Override
            public void onSuccess(Call<S> call, S baseResponse) {
                onLoadMoreSuccess(baseResponse);
            }

            @Override
            public void onError(BaseBean baseResponse) {
                mPageNum--;
            }

            @Override
            public void onFinish(Call<S> call) {
                super.onFinish(call);
                // Stops the footer loading state whatever the outcome.
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    protected void onLoadMoreSuccess(S result) {
        // setDatas merges the page into dataList before the adapter is told to redraw every row.
        setDatas(dataList,result);
        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    protected abstract Call getRequestCall();

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract void setDatas(List<UserProfileItemBean> dataList, S baseResponse);

    protected abstract void initLayoutManager();

    protected abstract BaseAdapter getAdapter();
}
