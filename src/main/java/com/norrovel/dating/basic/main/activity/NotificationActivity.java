/*
 * Shows the user's blog notifications in a pull-to-refresh list that lets the user delete an item
 * with a long press. initUI builds the list over the shared notificationList and starts a refresh,
 * which fetches from the server, clears the cached unread count and replaces the list content. A
 * long-press delete removes the item locally before sending the removal request, and a server
 * error only shows a toast. EventBus subscribers, registered in initTopBar and unregistered in
 * onDestroy, remove notifications by id, refetch after a user is blocked, or close the screen.
 * Subclasses can swap the adapter through getAdapter and filter fetched items through
 * filterMomentsData.
 */
package com.norrovel.dating.basic.main.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.adapter.NotificationAdapter;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.BlogMenu;
import com.norrovel.dating.lib.event.BlogNotificationToMyBlogEvent;
import com.norrovel.dating.lib.event.MomentsNotificationDeleteEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_notification")
public class NotificationActivity extends ToolbarActivity {

    /**
     * Built by getAdapter over notificationList, so the adapter and this activity share one list,
     * and edits to it appear only after notifyDataSetChanged.
     */
    protected NotificationBaseAdapter mActivityNotificationAdapter;

    /**
     * deleteNotification reassigns this field, but deleteNotificationList returns the same list
     * object it was given, so the adapter still sees the current data.
     */
    protected volatile List<ActivityBlogNotificationBean> notificationList = new ArrayList<>();

    private XRecyclerView rvNotificationList;
    private LinearLayoutManager mLayoutManager;
    private ProgressCombineView mProgressCombineView;
    /**
     * Each Call field holds only the most recent request of its kind, kept so onDestroy can cancel
     * it.
     */
    private Call refreshCall;
    private Call loadMoreCall;
    private Call deleteCall;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.Activity_notification_title);
        // EventBus subscriptions start here. Subscribers without a threadMode run on the posting
        // thread, because EventBus defaults to POSTING.
        EventUtils.registerEventBus(this);
        AnalyticsHelper.logEvent("Blogs_Notifications_Page_View");
    }

    @Override
    public void onDestroy() {
        // Unregisters first, then cancels any request still pending so it is not left running
        // after the screen is gone.
        EventBus.getDefault().unregister(this);
        if(null != refreshCall) {refreshCall.cancel();}
        if(null != loadMoreCall) {loadMoreCall.cancel();}
        if(null != deleteCall) {deleteCall.cancel();}
        super.onDestroy();
    }

    @Override
    protected void initUI() {

        rvNotificationList = (XRecyclerView) bindViewById(R.id.rvNotificationList);
        mProgressCombineView = (ProgressCombineView) bindViewById(R.id.mProgressCombineView);
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvNotificationList.setLayoutManager(mLayoutManager);
        rvNotificationList.setArrowImageView(R.drawable.iconfont_downgrey);
        mActivityNotificationAdapter = getAdapter();
        // A long press only opens a Yes/No dialog. Only Yes deletes, and returning true consumes
        // the press.
        mActivityNotificationAdapter.setOnRecyclerViewListener(new NotificationBaseAdapter.OnRecyclerViewListener() {
            @Override
            public boolean onItemLongClick(final int position) {
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(NotificationActivity.this);
                confirmDialog.builder().setMsg(R.string.activity_notification_delete)
                        .setNegativeButton(R.string.No, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        }).setPositiveButton(R.string.Yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is captured at the long press and used as a list
                                // index when Yes is tapped, so it must still point to the same
                                // item.
                                deleteItem(position);
                            }
                        }).show();
                return true;
            }
        });

        rvNotificationList.setAdapter(mActivityNotificationAdapter);
        rvNotificationList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // Load-more closes its footer at once without requesting anything, so the list
                // holds only what refresh returned.
                rvNotificationList.loadMoreComplete();
            }
        });
        // The loading view covers the list until the first response. rvNotificationList.refresh()
        // starts a pull-to-refresh from code, which reaches refresh() through onRefresh.
        mProgressCombineView.showLoading();
        rvNotificationList.refresh();
    }

    /**
     * Override point. The default adapter wraps notificationList itself.
     */
    protected NotificationBaseAdapter getAdapter(){
        return new NotificationAdapter(mContext,notificationList);
    }

    private void deleteItem(int position) {
        // The bean is read before removal so its id is still available for the server request
        // below.
        ActivityBlogNotificationBean bean = notificationList.get(position);
        notificationList.remove(position);
        mActivityNotificationAdapter.notifyDataSetChanged();
        // Removing the last item switches to the custom (empty) view.
        if(notificationList.size() == 0){
            mProgressCombineView.showCustom();
        }
        // deleteCall is shared with deleteNotification, so onDestroy only cancels the most recent
        // delete request.
        deleteCall = RestClient.removeNotification(bean.getNotification_id());
        deleteCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean result) {
            }

            @Override
            public void onError(BaseBean errorBean) {
                if(!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            }

        });
    }

    private void refresh() {
        // Each refresh turns load-more back on.
        rvNotificationList.setLoadingMoreEnabled(true);
        refreshCall = RestClient.getNotifications();
        refreshCall.enqueue(new CustomCallBack<ActivityBlogNotificationListBean>() {
            @Override
            public void onSuccess(Call<ActivityBlogNotificationListBean> call, ActivityBlogNotificationListBean result) {

                // Any successful fetch resets the cached new-notification count to 0 and posts
                // NoticeEvent so other screens can update their counters.
                App.getInstance().cache_noticeBean.setMoment_new_notification_count(0);
                EventUtils.post(new NoticeEvent());

                // An empty response shows the empty view and returns before clear(), so
                // notificationList keeps its previous contents.
                if (result.getRes().size() == 0){
                    mProgressCombineView.showCustom();
                    return;
                }
                mProgressCombineView.showContent();
                // Replaces rather than appends. Only items that pass filterMomentsData are kept.
                notificationList.clear();
                notificationList.addAll(filterMomentsData(result.getRes()));
                mActivityNotificationAdapter.notifyDataSetChanged();
                // Covers the case where the filter drops every item of a non-empty response.
                if (notificationList.size() <= 0) {
                    mProgressCombineView.showCustom();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if(!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
                // The retry button shows the loading view again and repeats the whole refresh.
                mProgressCombineView.showNetworkError(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onFailure(Call<ActivityBlogNotificationListBean> call, Throwable t) {
                super.onFailure(call, t);

                mProgressCombineView.showNetworkError(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onFinish(Call<ActivityBlogNotificationListBean> call) {
                super.onFinish(call);
                // Closes the pull-to-refresh header once the call finishes.
                rvNotificationList.refreshComplete();
            }
        });
    }

    /**
     * Requests the same endpoint as refresh, then appends the result without filterMomentsData and
     * does not clear the list first.
     */
    private void loadmore() {
        loadMoreCall = RestClient.getNotifications();
        loadMoreCall.enqueue(new CustomCallBack<ActivityBlogNotificationListBean>() {
            @Override
            public void onSuccess(Call<ActivityBlogNotificationListBean> call, ActivityBlogNotificationListBean result) {
                mProgressCombineView.showContent();
                notificationList.addAll(result.getRes());
                mActivityNotificationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean errorBean) {
                if(!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<ActivityBlogNotificationListBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<ActivityBlogNotificationListBean> call) {
                super.onFinish(call);
                rvNotificationList.loadMoreComplete();
            }
        });
    }

    /**
     * For type "0", activityId is matched against notification ids and the loop stops at the first
     * hit. For any other type it is matched against each item's activity comment id, and the last
     * match wins. Example: type "1", activityId "c9", two items with comment id "c9": the server
     * removal is sent only for the second item, but deleteNotificationList removes both from the
     * list.
     */
    @Subscribe
    public void deleteNotification(MomentsNotificationDeleteEvent event) {
        if (event == null) {
            return;
        }
        ActivityBlogNotificationBean bean = null;
        // event.type must be non-null, or equals throws.
        if (event.type.equals("0")) {
            // A fresh bean with no id stands for no match, and the null-id check below then
            // returns.
            bean = new ActivityBlogNotificationBean();
            for (ActivityBlogNotificationBean notificationBean : notificationList) {
                if (!TextUtils.isEmpty(event.activityId) && event.activityId.equals(notificationBean.getNotification_id())) {
                    bean = notificationBean ;
                    break;
                }
            }
        } else {
            bean = new ActivityBlogNotificationBean();
            for (ActivityBlogNotificationBean notificationBean : notificationList) {
                // Every loaded notification must have non-null activity data in this branch.
                if (!TextUtils.isEmpty(event.activityId) && event.activityId.equals(notificationBean.getActivity_data().getActivity_comment_id())) {
                    bean = notificationBean;
                }
            }
        }
        // No loaded notification matches: there is nothing to delete, here or on the server.
        if (bean.getNotification_id() == null) {
            return;
        }

        deleteCall = RestClient.removeNotification(bean.getNotification_id());
        deleteCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean result) {
            }

            @Override
            public void onError(BaseBean errorBean) {
                if(!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            }
        });

        // The local removal does not wait for the server reply, and a server error does not put
        // the item back.
        notificationList = deleteNotificationList(notificationList, event);
        mActivityNotificationAdapter.notifyDataSetChanged();
    }

    /**
     * Matches are first collected into deleteList and then removed with removeAll, so the list is
     * never changed while it is being iterated. The list passed in is changed in place and
     * returned.
     */
    private List<ActivityBlogNotificationBean> deleteNotificationList(List<ActivityBlogNotificationBean> list, MomentsNotificationDeleteEvent event) {
        List<ActivityBlogNotificationBean> deleteList = new ArrayList<>();
        if (event.type.equals("0")) {
            if (list != null) {
                for (ActivityBlogNotificationBean temp : list) {

                    String id = temp.getNotification_id();
                    String activityId = event.activityId;
                    // An empty id on either side never matches.
                    if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(activityId) && id.equals(activityId)) {
                        deleteList.add(temp);
                    }
                }
            }
        } else {
            if (list != null) {
                for (ActivityBlogNotificationBean temp : list) {
                    String acId = temp.getActivity_data().getActivity_comment_id();
                    // Unlike the type "0" branch, this one does not skip an empty
                    // event.activityId. It matches only if the item's id is also non-empty.
                    if(!TextUtils.isEmpty(acId) && acId.equals(event.activityId)) {
                        deleteList.add(temp);
                    }
                }
            }
        }
        list.removeAll(deleteList);
        return list;
    }

    @Subscribe
    public void finishActivity(BlogMenu blogMenu){
        if (null == blogMenu){
            return;
        }
        // Skips finish() when isFinished() reports the screen is already done.
        if(isFinished()) {
            return;
        }
        finish();
    }

    @Subscribe
    public void onBlogNotificationToMyBlog(BlogNotificationToMyBlogEvent event){
        // Any non-null event closes the screen.
        if (null == event) return;
        finish();
    }
    /**
     * Runs on the main thread and refetches the whole list from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void blockUser(UserProfileBlockEvent event) {
        if (event == null) {
            return;
        }
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started with the true flag here and logged again under the same name in onStop, so the
        // pair brackets the time the screen is in front.
        AnalyticsHelper.logEvent("Notifications_stay_time", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsHelper.logEvent("Notifications_stay_time");
    }

    /**
     * Hook for subclasses. The default returns the fetched list unchanged.
     */
    protected List<ActivityBlogNotificationBean> filterMomentsData(List<ActivityBlogNotificationBean> data){
        return data;
    }
}
