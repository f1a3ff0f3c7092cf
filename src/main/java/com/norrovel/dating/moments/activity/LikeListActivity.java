/*
 * Shows the paged list of users who liked one activity, whose id comes from the intent extra. The
 * XRecyclerView's pull-to-refresh and load-more gestures call onRefresh and onLoadMore. Those use
 * isLoading to keep one request running at a time, and isRefresh to decide whether the next result
 * replaces or extends likeBeanList. The adapter shares that list, so changing it and notifying the
 * adapter redraws the rows. pageNum advances with each request and is moved back when a request
 * fails. A block event removes the blocked user and closes the screen once the list is empty.
 */
package com.norrovel.dating.moments.activity;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.ActivityLikeListAdapter;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.norrovel.dating.moments.model.MomentLikeListBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Description: 点赞列表
 */

@BindLayoutById(layoutId = "moment_like_list")
public class LikeListActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {

    /**
     * Intent extra key under which callers pass the id of the activity whose likes are listed.
     */
    public static final String EXTRA_ACTIVITY_ID = "activity_id";
    @BindViewById(id = "rvLikeList")
    private XRecyclerView rvLikeList;
    private ActivityLikeListAdapter mActivityLikeListAdapter;
    private LinearLayoutManager linearLayoutManager;

    private String activityId;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * Set before a request starts and cleared in onSuccess or onError, so only one fetch runs at a
     * time.
     */
    private volatile boolean isLoading = false;
    /**
     * Shared with the adapter, so each change here plus a notify redraws the list.
     */
    protected List<MomentLikeBean> likeBeanList = new ArrayList<>();
    /**
     * Page number sent with the next request. The fetch sends the current value and then
     * increments it.
     */
    private int pageNum = 0;
    private boolean isRefresh = true;
    /**
     * Divider thickness passed to RecyclerViewDivider.
     */
    private final int VERTICAL_ITEM_SPACE = 2;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getExtraData() {
        // The value is null when the extra was not supplied.
        activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
    }

    @Override
    protected void initUI() {
        // Registered here so onBlockEvent receives events; onDestroy unregisters it.
        EventUtils.registerEventBus(this);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        rvLikeList.setLayoutManager(linearLayoutManager);
        rvLikeList.setArrowImageView(R.drawable.iconfont_downgrey);
        rvLikeList.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.VERTICAL,
                VERTICAL_ITEM_SPACE, R.color.list_divider_default_color));
        mActivityLikeListAdapter = getLikeListAdapter();
        rvLikeList.setAdapter(mActivityLikeListAdapter);
        rvLikeList.setLoadingMoreEnabled(true);
        rvLikeList.setLoadingListener(this);
        // Starts the pull-to-refresh that loads the first page.
        rvLikeList.refresh();
    }

    /**
     * Builds the adapter on likeBeanList. Being public and non-final, it can be overridden to
     * supply another adapter on the same list.
     */
    public ActivityLikeListAdapter getLikeListAdapter() {
        return new ActivityLikeListAdapter(mActivity, likeBeanList);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels only the most recent request; likeListCall is replaced on every fetch.
        if (likeListCall != null) {
            likeListCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.Activity_like_list_title);
    }

    Call likeListCall;

    private void httpGetLikeList() {
        // Pages hold 15 rows. After a refresh, page 0 is requested and pageNum becomes 1, so the
        // next load-more asks for page 1.
        likeListCall = HttpApiClient.getActivityLikeList(activityId, pageNum++, 15, "1");
        likeListCall.enqueue(new CustomCallBack<MomentLikeListBean>() {
            @Override
            public void onSuccess(Call<MomentLikeListBean> call, MomentLikeListBean bean) {
                isLoading = false;
                // A refresh clears the old rows before adding the new page, so the first page
                // replaces everything, while load-more appends.
                if (isRefresh) {
                    rvLikeList.refreshComplete();
                    likeBeanList.clear();
                } else {
                    rvLikeList.loadMoreComplete();
                }
                likeBeanList.addAll(bean.getRes());
                mActivityLikeListAdapter.notifyDataSetChanged();

                // The content view is shown only when there are rows; an empty result leaves the
                // progress view as it was.
                if (mActivityLikeListAdapter.getItemCount() > 0) {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onFailure(Call<MomentLikeListBean> call, Throwable t) {
                super.onFailure(call, t);
                // Failure is routed into onError so the page rollback and loading reset happen in
                // one place.
                onError(null);
            }

            @Override
            public void onError(BaseBean bean) {
                // pageNum was incremented when the request was made: it is taken back, so the
                // failed page is asked for again on the next load-more.
                pageNum--;
                isLoading = false;
                if (isRefresh) {
                    rvLikeList.refreshComplete();
                } else {
                    rvLikeList.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            // A refresh always restarts from the first page.
            pageNum = 0;
            isRefresh = true;
            httpGetLikeList();
        } else {
            // Ends the refresh header at once when another request is already running.
            rvLikeList.refreshComplete();
        }

    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            httpGetLikeList();
        } else {
            rvLikeList.loadMoreComplete();
        }
    }

    private List<MomentLikeBean> selectedLikeList(List<MomentLikeBean> resultLists) {
        for (Iterator<MomentLikeBean> iterator = resultLists.iterator(); iterator.hasNext(); ) {
            String isHidden = "" + iterator.next().getUser_item().getIs_profile_hidden();

            if (!TextUtils.isEmpty(isHidden) && "1".equals(isHidden)) {
                iterator.remove();
            }
        }
        return resultLists;
    }

    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        // Only block actions are handled; every other action returns at once.
        if (!event.action.equals("action_block_user")) { //拉黑
            return;
        }

        if (likeBeanList != null) {
            for (int i = 0; i < likeBeanList.size(); i++) {
                // Matches by user id and removes only the first matching row before stopping.
                if (likeBeanList.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                    likeBeanList.remove(i);
                    if (rvLikeList != null) {
                        mActivityLikeListAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }

        // Closes the screen when no likes remain, including when the list was already empty before
        // the event.
        if (likeBeanList == null || likeBeanList.size() == 0) { //删除本页面
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the stay-time event that onResume starts as a timed event.
        AnalyticsHelper.endTimedEvent("Moments_like_stay_time");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logEvent("Moments_like_stay_time", true);
    }
}
