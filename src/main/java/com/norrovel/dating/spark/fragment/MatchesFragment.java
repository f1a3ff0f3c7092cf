/*
 * Shows the user's mutual matches in a two-column pull-to-refresh grid that pages data from the
 * server into mListBean, the single list the adapter renders. A refresh resets the page to 0 and
 * rebuilds the list from the response: unseen users first, then seen ones. It also records the
 * unseen ids so that dealUnsee can flag those items. Load-more appends the next page, and showView
 * switches the ProgressCombineView between content and an empty-state tip after each change.
 * Event-bus subscribers patch or drop entries when wink, block, gift, message or unmatch events
 * arrive, and a like event forces a full refresh.
 */
package com.norrovel.dating.spark.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.norrovel.dating.spark.adapter.ItemLikeAdapter;
import com.norrovel.dating.spark.adapter.LetsmeetMatchesAdapter;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.event.LetsMeetCoolingStopEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.listener.OnLetMeetScrollListener;
import com.norrovel.dating.spark.view.SpaceItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MatchesFragment extends BaseFragment {
    public MainMenuItemEnum currentItem = MainMenuItemEnum.MATCH;
    /**
     * Backing list handed to the adapter in getAdapter; every mutation here is followed by
     * notifyDataSetChanged so the grid stays in step with it.
     */
    protected List<UserProfileItemBean> mListBean = new ArrayList<>();
    @BindViewById(id = "match_recyclerView")
    protected XRecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private BaseAdapter mMatchesAdapter;
    @BindViewById
    private TextView tvHeadTips;
    @BindViewById(id = "button_discover")
    private Button mButtonBrowse;
    @BindViewById
    private TextView tvPlaySparkTip;
    /**
     * Zero-based page index sent to meetMyMatched: refresh resets it to 0, each load-more
     * increments it before its request, and a load-more error rolls it back.
     */
    private int page_num = 0;
    /**
     * Comma-terminated ids of unseen users from the last refresh, for example "7,42,"; dealUnsee
     * checks both refreshed and later-loaded pages against it.
     */
    String unsee_user_ids = "";
    /**
     * The latest load-more and refresh requests; both are cancelled in onDestroy.
     */
    Call loadMoreCall, refreshCall;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscribers are live from view creation, so events can arrive before the first refresh
        // fills the list; each handler just loops over whatever is present.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_matches, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
    }

    /**
     * Overridable so another adapter can render the same data; any replacement has to wrap
     * mListBean, because every update in this class goes to that list.
     */
    protected BaseAdapter getAdapter() {
        return new ItemLikeAdapter(getActivity(), mListBean, 1);
    }

    private void initView() {
        AnalyticsHelper.logEvent("Discover_Spark_Heart_icon_Mutual_matches");
        initRecyclerView();
        tvHeadTips.setText(R.string.tips_head_view_match);
        tvHeadTips.setVisibility(View.VISIBLE);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mMatchesAdapter = getAdapter();
        mMatchesAdapter.setContentView(mContentView);
        mMatchesAdapter.setOnRecyclerViewListener(new BaseAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position, SimpleDraweeView simpleDraweeView) {
                // Ignores rapid repeat taps so one tap opens a single profile.
                if (ViewUtils.isFastClick()) {
                    return;
                }
                // Marks the item seen locally before opening the profile, so the unseen marker is
                // already gone when the user comes back.
                mListBean.get(position).setSeen(true);
                mMatchesAdapter.notifyDataSetChanged();
                IntentUtils.toUserProfile(mContext, mListBean.get(position), "OPEN_FROM_SPARK_MATCH");
            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public boolean onItemLongClick(final int position) {
                // The item is taken at long-click time, and that item is removed on success, so a
                // refresh or an event that moves the list meanwhile changes nothing.
                final UserProfileItemBean matchItem = mListBean.get(position);
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog.builder().setCanceledOnTouchOutside(true).setMsg(ViewUtils.getString(R.string.unmatch_this_memeber_)).setNegativeButton(ViewUtils.getString(R.string.No),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        }).setPositiveButton(ViewUtils.getString(R.string.Yes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // Only a successful unmatch removes the item and posts
                                // LetMeetRemoveEvent with its id; an error just shows a toast and
                                // leaves the list unchanged.
                                HttpApiClient.unMatch(matchItem.getUsr_id(), true).enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                        mListBean.remove(matchItem);
                                        mMatchesAdapter.notifyDataSetChanged();
                                        showView();
                                        EventUtils.post(new LetMeetRemoveEvent(matchItem.getUsr_id()));
                                    }

                                    @Override
                                    public void onError(BaseBean response) {
                                        ToastUtils.textToast(mContext, ViewUtils.getString(R.string.Something_went_wrong_please_try_again));
                                    }

                                    @Override
                                    public void onFailure(Call<BaseBean> call, Throwable t) {
                                        // A transport failure is reported as a network-change
                                        // event with false instead of a toast.
                                        EventBus.getDefault().post(new NetworkChangeEvent(false));
                                    }
                                });
                            }
                        }).show();
                return false;
            }
        });
        OnLetMeetScrollListener onScrollListener = new OnLetMeetScrollListener(true, true);
        mRecyclerView.addOnScrollListener(onScrollListener);
        mRecyclerView.setAdapter(mMatchesAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                pushLoadMore();
            }

        });
        // The loading state stays until a refresh finishes and calls showView; onResume starts
        // that refresh while the list is still empty.
        mProgressCombineView.showLoading();
    }

    protected void initRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        // Two vertical columns; the decoration below adds a 10 dp gap, converted to pixels for the
        // current screen.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //设置条目列间距
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ScreenUtils.dip2px(mActivity, 10), 1);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        // Cancelling the latest outstanding requests keeps the server calls from running on after
        // the fragment is gone.
        if (loadMoreCall != null) {
            loadMoreCall.cancel();
        }
        if (refreshCall != null) {
            refreshCall.cancel();
        }
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when nothing is loaded, so returning to a filled list keeps its items and
        // scroll position; XRecyclerView.refresh drives the onRefresh listener, which calls
        // sendRefreshHttp.
        if (mListBean != null && mListBean.size() == 0) {
            mRecyclerView.refresh();
        }
    }

    private void reSetParams() {
        page_num = 0;
    }

    private void sendRefreshHttp() {
        // Replaces page 0 and everything loaded after it; the list is cleared only on success, so
        // a failed refresh keeps the old items.
        mRecyclerView.setVisibility(View.VISIBLE);
        reSetParams();
        refreshCall = HttpApiClient.meetMyMatched(page_num);
        refreshCall.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean response) {
                // Joins each unseen user id with a trailing comma, e.g. ids 7 and 42 give "7,42,",
                // the form dealUnsee searches.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < response.getUnsee_list().size(); i++) {
                    stringBuffer.append(response.getUnsee_list().get(i).getUsr_id()).append(",");
                }
                unsee_user_ids = stringBuffer.toString();
                // Reset again on success because a load-more may have advanced page_num while this
                // request was in flight; otherwise the next load-more would skip pages.
                reSetParams();
                mListBean.clear();
                LetsmeetMatchesAdapter.initShowTime();
                // dealUnsee runs before the items are added so the unseen flags are set at
                // insertion; the unseen group always precedes the seen group.
                mListBean.addAll(dealUnsee(response.getUn_see()));
                mListBean.addAll(response.getHad_see());
                // Zeroes the cached new-match counter, then posts NoticeEvent so other views can
                // redraw their badge from it.
                App.getInstance().cache_noticeBean.setNew_meet_count(0);
                dealDivideLine(mListBean);
                EventUtils.post(new NoticeEvent());
                EventUtils.post(new LetsMeetCoolingStopEvent());
                mMatchesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                // Stops both the pull and the load-more indicators, then lets showView choose
                // between content and the empty tip from the list size.
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
                mRecyclerView.refreshComplete();
                showView();
            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
                // With items already shown the error leaves them visible; only an empty list gets
                // the network-error view, whose retry shows loading and refreshes from page 0.
                if (mListBean != null && mListBean.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            sendRefreshHttp();
                        }
                    });
                }
            }

            @Override
            public void onError(BaseBean response) {
                showView();
            }
        });
    }

    private void pushLoadMore() {
        // Incremented before the request, so the first load-more after a refresh asks for page 1.
        page_num++;
        loadMoreCall = HttpApiClient.meetMyMatched(page_num);
        loadMoreCall.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean response) {
                // Appends after existing items; within the page, unseen users again come before
                // seen ones.
                mListBean.addAll(dealUnsee(response.getUn_see()));
                mListBean.addAll(response.getHad_see());
                // Recomputed over the whole list because the previous last item, which had no
                // divider, is now followed by new rows.
                dealDivideLine(mListBean);
                mMatchesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
                showView();
            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
                // The retry does a full refresh rather than repeating this page; that refresh
                // resets page_num, so the increment above needs no rollback here.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
            }

            @Override
            public void onError(BaseBean response) {
                // The page was not taken: the next load-more asks for it again.
                page_num--;
                showView();
            }
        });
    }

    /**
     * Gives every item a divider except the last: three items get true, true, false. An empty list
     * is left as it is.
     */
    private void dealDivideLine(List<UserProfileItemBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1) {
                list.get(i).setHasDivideLine(true);
            } else {
                list.get(i).setHasDivideLine(false);
            }
        }
    }

    /**
     * Call after any change that can empty or fill the list; the empty state is a custom layout
     * whose tip text is set here.
     */
    private void showView() {
        if (mListBean != null && mListBean.size() != 0) {
            mProgressCombineView.showContent();
        } else {
            mProgressCombineView.showCustom();
            // The tip is looked up inside the custom layout each time it is shown rather than kept
            // from view binding.
            tvPlaySparkTip = mProgressCombineView.findViewById(R.id.tvPlaySparkTip);
            tvPlaySparkTip.setText(ViewUtils.getString(R.string.match_empty_tip));
        }
    }

    /**
     * Changes the given list in place and returns it. It only ever sets seen to false; items whose
     * ids are not listed keep the seen flag the server sent.
     */
    private List<UserProfileItemBean> dealUnsee(List<UserProfileItemBean> list) {
        for (int i = 0; i < list.size(); i++) {
            // An exact match on an entry of the comma-joined id string ("7,42,": 7 and 42, not 4).
            if (("," + unsee_user_ids).contains("," + list.get(i).getUsr_id() + ",")) {
                list.get(i).setSeen(false);
            }
        }
        return list;
    }

    @OnClickEvent(ids = "button_discover")
    public void mButtonBrowseClick(View v) {
        // Switches the main menu to the LET_MEET item, posts a cooling event with 1, logs the tap,
        // and finishes the hosting activity so that screen shows.
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET));
        EventUtils.post(new LeetsmeetCoolingEvent(1));
        Map<String, String> map = new HashMap<>();
        map.put("from_try_out_spark_index", "" + 1);
        AnalyticsHelper.logEvent("Discover_Spark_Try_out_spark", map);
        getActivity().finish();
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent userWinkEvent) {
        // Changes only the first entry with the id, and only when its wink state differs, so a
        // repeated event causes no redraw.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(userWinkEvent.userId) && userWinkEvent.winkState != mListBean.get(i).getIsWinked()) {
                mListBean.get(i).setIsWinked(userWinkEvent.winkState);
                mMatchesAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
        // Removes the first entry with this id. showView runs only when the list becomes empty,
        // because a non-empty list is already showing content.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.user_id)) {
                mListBean.remove(i);
                mMatchesAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }


    @Subscribe
    public void userBlock(UserBlockEvent userBlockEvent) {
        // Same removal as removeUser, keyed on the blocked user's id.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(userBlockEvent.userId)) {
                mListBean.remove(i);
                mMatchesAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void giftSent(GiftSentEvent giftSentEvent) {
        // Golden users are skipped entirely. For everyone else, the free-gift flag is cleared on
        // the first entry matching the recipient.
        if (App.getCurrentUser().isGolden()) {
            return;
        }
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(giftSentEvent.getOne_rose_user_id())) {
                mListBean.get(i).setCan_send_free_gift(0);
                mMatchesAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    // you need change unread message icon
    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // A new message sets is_chatted to 1 and redraws only if it was not already 1; a delete
        // always sets it to 0 and redraws.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (mListBean.get(i).getIs_chatted() != 1) {
                        mListBean.get(i).setIs_chatted(1);
                        mMatchesAdapter.notifyDataSetChanged();
                    }
                } else {
                    mListBean.get(i).setIs_chatted(0);
                    mMatchesAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        // Any like event rebuilds the list from page 0 and drops pages loaded by load-more.
        sendRefreshHttp();
    }

    @Override
    public void onHiddenChanged() {
        // isVisible comes from the base fragment; a timed stay event starts when the fragment is
        // shown and ends when it is hidden.
        if (isVisible) {// 显示
            AnalyticsHelper.logEvent("Discover_Spark_Match_Mutual_Stay_Time", true);
        } else {//隐藏
            AnalyticsHelper.endTimedEvent("Discover_Spark_Match_Mutual_Stay_Time");
        }
    }
}
