/*
 * Shows a paged list of user profiles from HttpApiClient.getStarList in an XRecyclerView, 15 per
 * page. Pull-to-refresh reloads page 0 and replaces the list. Load-more requests the page index in
 * pageNum and appends to the list. ProgressCombineView switches between loading, content, an empty
 * state and a network error view whose retry starts a new refresh. Refresh and load-more share one
 * call field, which is cancelled when the activity is destroyed.
 */
package com.norrovel.dating.browse.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.am.utility.utils.Loger;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.MonthlyStarAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_monthly_star")
public class MonthlyStarActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {


    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "recycler_view") private XRecyclerView mRecyclerView;
    private MonthlyStarAdapter mAdapter;
    private List<UserProfileItemBean> mData;
    private Call getMonthStarCall;
    /**
     * Index of the next page to request. After a refresh that returns rows it is 1, so the first
     * load-more asks for page 1.
     */
    private int pageNum;
    /**
     * Page size, sent as the second request argument and compared with each load-more page to
     * decide whether more pages exist.
     */
    private int offset = 15;

    @Override
    protected void initTopBar() {
        setCenterTitle(ViewUtils.getString(R.string.label_monthly_star));
    }

    @Override
    protected void initUI() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mData = new ArrayList<>();
        mAdapter = new MonthlyStarAdapter(this, mData, true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(this);
        // Starts the first load through onRefresh, while the loading view covers the empty list.
        mRecyclerView.refresh();
        mProgressCombineView.showLoading();

    }

    @Override
    public void onRefresh() {

        // Re-enabled because a short load-more page turns it off.
        mRecyclerView.setLoadingMoreEnabled(true);
        // A load-more still on its way is dropped, so its page is not added to the new list.
        if (getMonthStarCall != null)
            getMonthStarCall.cancel();
        pageNum = 0;
        getMonthStarCall = HttpApiClient.getStarList(0, offset);
        CustomCallBack callBack = new CustomCallBack<MonthlyStartListBean>() {
            @Override public void onError(BaseBean baseBean) {
                // Error code "100" gives no toast and no error view, so the current state view
                // stays.
                if (!baseBean.getErrcode().equals("100")) {
                    ToastUtils.textToast(mActivity, baseBean.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override public void onClick(View v) {

                            mProgressCombineView.showLoading();
                            mRecyclerView.refresh();

                        }
                    });
                }

            }

            @Override public void onSuccess(Call<MonthlyStartListBean> call, MonthlyStartListBean response) {
                // A response that arrives after the activity reference is gone is dropped.
                if (mActivity == null) {
                    return;
                }
                // An empty first page clears the list and shows the custom empty state, and
                // pageNum stays at 0.
                if (response.getRes() == null || response.getRes().size() == 0) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    mProgressCombineView.showCustom();

                    return;
                }
                pageNum++;
                mProgressCombineView.showContent();
                mData.clear();

                mData.addAll(response.getRes());
                mAdapter.notifyDataSetChanged();
            }

            @Override public void onFinish(Call<MonthlyStartListBean> call) {
                super.onFinish(call);
                mRecyclerView.refreshComplete();
            }

            @Override public void onFailure(Call<MonthlyStartListBean> call, Throwable t) {
                super.onFailure(call, t);
                // A failure keeps already loaded rows visible. Only an empty list switches to the
                // retry view.
                if (mData != null && mData.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            mRecyclerView.refresh();
                        }
                    });
                }


            }
        };

        getMonthStarCall.enqueue(callBack);

    }

    @Override
    public void onLoadMore() {

        // This replaces the shared call without cancelling the previous one, so a later refresh
        // can cancel it.
        getMonthStarCall = HttpApiClient.getStarList(pageNum, offset);
        getMonthStarCall.enqueue(new CustomCallBack<MonthlyStartListBean>() {
            @Override
            public void onError(BaseBean baseBean) {
                Loger.e(baseBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<MonthlyStartListBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onSuccess(Call<MonthlyStartListBean> call, MonthlyStartListBean response) {
                // Any page whose size differs from offset, for example 9 rows, is taken as the
                // last page. pageNum still advances.
                if (response.getRes() == null || response.getRes().size() != offset) {
                    mRecyclerView.setLoadingMoreEnabled(false);
                }
                pageNum++;
                if (response.getRes() != null) {
                    mData.addAll(response.getRes());
                }
                mAdapter.notifyDataSetChanged();
            }
            @Override public void onFinish(Call<MonthlyStartListBean> call) {
                super.onFinish(call);
                // Ends the footer's loading state after success, error or failure.
                mRecyclerView.loadMoreComplete();
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getMonthStarCall != null)
            getMonthStarCall.cancel();
    }
}
