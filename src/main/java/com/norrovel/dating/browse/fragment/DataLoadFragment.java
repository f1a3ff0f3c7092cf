package com.norrovel.dating.browse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norrovel.dating.browse.Event.NearBySortChangeEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.GoldMembersAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the browse lists: loads the members that {@link #mFilterBean} lets through from the
 * server, a page at a time ({@link #mPageNum} is the page to load next), into
 * {@link #userProfileList}; pull to refresh starts again from page 0. With
 * {@link #showRecentGoldMembers()} the list starts with a row of the gold members of its first page.
 */
public abstract class DataLoadFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /** Members a page. */
    private static final int PAGE_SIZE = 20;
    /**
     * Request code of pages opened by openPage; only RESULT_OK with this code reloads the list.
     */
    private static final int REQUEST_FILTER = 0x5a;

    protected List<UserProfileItemBean> userProfileList = new ArrayList<>();
    /**
     * Reset to 0 by onRefresh and advanced only after a successful answer.
     */
    protected int mPageNum = 0;
    protected FilterBean mFilterBean;

    private XRecyclerView recyclerView;
    private ProgressCombineView progressView;
    private BaseAdapter adapter;
    private final List<UserProfileItemBean> goldMembers = new ArrayList<>();
    private View goldMembersHeader;
    /**
     * One list request at a time: a new one cancels this.
     */
    private Call<UsersProfileItemBean> listCall;
    /**
     * Set from the last answer's size, applied to the view in onFinish.
     */
    private boolean noMore;
    private boolean canFilter = true;

    /**
     * A host that can show another of the list's pages (nothing asks it yet).
     */
    public interface OnSwitchPage {
    }

    protected abstract FilterBean getFilter();

    protected abstract ProgressCombineView getProgressCombineView();

    /** Called once, when the view is built. */
    protected abstract XRecyclerView getRecyclerView();

    protected abstract BaseAdapter getAdapter();

    protected abstract void initLayoutManager();

    /** The sort of the list (the filter's sort_by when it has none). */
    protected abstract int getSortBy();

    /** Whether the list may load now; false when the subclass loads it itself or not at all. */
    protected abstract boolean canRefresh();

    protected boolean showRecentGoldMembers() {
        return false;
    }

    /** Scrolls to the top and refreshes when the main menu asks for it. */
    public abstract void goTop(MainMenuItemClickEvent event);

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        mFilterBean = getFilter();
        progressView = getProgressCombineView();
        progressView.showLoading();
        recyclerView = getRecyclerView();
        initLayoutManager();
        if (showRecentGoldMembers()) {
            goldMembersHeader = LayoutInflater.from(mContext).inflate(R.layout.header_gold_members, recyclerView, false);
            RecyclerView rvGoldMembers = goldMembersHeader.findViewById(R.id.rvGoldMembers);
            rvGoldMembers.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rvGoldMembers.setAdapter(new GoldMembersAdapter(mContext, goldMembers));
            // Hidden until page 0 holds a gold member.
            goldMembersHeader.setVisibility(View.GONE);
            recyclerView.addHeaderView(goldMembersHeader);
        }
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        // Registered here and unregistered in onDestroyView, so subscribers run only while the
        // view exists.
        EventUtils.registerEventBus(this);
        // The first load goes through onRefresh, so canRefresh applies to it too.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        EventUtils.unregisterEventBus(this);
        // A late answer would touch views that are gone; onFinish also checks getView.
        if (listCall != null) {
            listCall.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        if (!canRefresh()) {
            // Ends the pull indicator even when nothing loads.
            recyclerView.refreshComplete();
            return;
        }
        // Read again on every refresh, so filter changes made elsewhere apply.
        mFilterBean = getFilter();
        mPageNum = 0;
        getBrowseList();
    }

    @Override
    public void onLoadMore() {
        getBrowseList();
    }

    /**
     * Loads the list again from its first page, with the filter as it is now.
     */
    public void doFilter() {
        // Before viewCreated there is no list; the call is ignored.
        if (recyclerView == null) {
            return;
        }
        progressView.showLoading();
        recyclerView.scrollToPosition(0);
        onRefresh();
    }

    /**
     * Loads page {@link #mPageNum} with {@link #mFilterBean}: page 0 replaces the list, a later one
     * is added to it; a short page is the last.
     */
    protected void getBrowseList() {
        // A cancelled call's onFailure and onFinish return early, so a refresh during load-more
        // leaves no stale page behind.
        if (listCall != null) {
            listCall.cancel();
        }
        // mFilterBean itself is changed; the sort stays once set.
        if (mFilterBean.getSort_by() == null) {
            mFilterBean.setSort_by(getSortBy());
        }
        // Captured so the answer is applied to the page it asked for, even if mPageNum changes
        // meanwhile.
        final int page = mPageNum;
        listCall = HttpApiClient.getBrowseList(mFilterBean, page, PAGE_SIZE);
        listCall.enqueue(new CustomCallBack<UsersProfileItemBean>() {
            @Override
            public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean bean) {
                // A null data list counts as an empty page, which also ends paging.
                List<UserProfileItemBean> data = bean.getData() == null ? new ArrayList<UserProfileItemBean>() : bean.getData();
                if (page == 0) {
                    userProfileList.clear();
                }
                userProfileList.addAll(data);
                // Page 0 done makes 1 the next; a failed page leaves mPageNum as it was, so
                // load-more asks for it again.
                mPageNum = page + 1;
                // Fewer than 20 ends paging: 20 may have more, 13 has none; a full last page costs
                // one extra empty request.
                noMore = data.size() < PAGE_SIZE;
                adapter.notifyDataSetChanged();
                // After the clear above, the list is exactly page 0, so gold members come from
                // page 0 only.
                if (page == 0 && goldMembersHeader != null) {
                    goldMembers.clear();
                    for (UserProfileItemBean member : userProfileList) {
                        if (member.isGolden()) {
                            goldMembers.add(member);
                        }
                    }
                    ((RecyclerView) goldMembersHeader.findViewById(R.id.rvGoldMembers)).getAdapter().notifyDataSetChanged();
                    goldMembersHeader.setVisibility(goldMembers.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
                showErrorPrompt(baseBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<UsersProfileItemBean> call, Throwable t) {
                super.onFailure(call, t);
                // A cancelled call is no error and gets no prompt.
                if (call.isCanceled()) {
                    return;
                }
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
            }

            @Override
            public void onFinish(Call<UsersProfileItemBean> call) {
                super.onFinish(call);
                // getView is null after onDestroyView; the widgets must not be touched then.
                if (call.isCanceled() || getView() == null) {
                    return;
                }
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                recyclerView.setNoMore(noMore);
                // An empty list shows the custom view, also when the first page fails; a failed
                // refresh of a shown list keeps the old rows.
                if (userProfileList.isEmpty()) {
                    progressView.showCustom();
                } else {
                    progressView.showContent();
                }
            }
        });
    }

    /**
     * Fetches the signed-in user's whole profile, keeps it on the user, then runs then.
     */
    protected void getMyProfile(final Runnable then) {
        RestClient.getUserProfile(getUser().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // The user may be gone by now; then still runs, but not on an error.
                if (App.getCurrentUser() != null) {
                    App.getCurrentUser().setComplete_profile_info(bean);
                    App.saveUser();
                }
                then.run();
            }

            @Override
            public void onError(BaseBean baseBean) {
                showErrorPrompt(baseBean.getErrmsg());
            }
        });
    }

    /**
     * Whether the list is what the user sees: its tab is the chosen one and nothing hides it.
     */
    protected boolean realVisible() {
        // A hidden parent hides this list too.
        return isVisible && getUserVisibleHint() && isResumed() && !isHidden()
                && (getParentFragment() == null || !getParentFragment().isHidden());
    }

    /**
     * A page opened from the list (the location filter) gets the cached filter as its extra
     * "filter_bean" and answers with a result; RESULT_OK loads the list again.
     */
    @Override
    public void openPage(String pageName) {
        Bundle bundle = new Bundle();
        // Gets the cached filter, not mFilterBean.
        bundle.putSerializable("filter_bean", CacheUtils.getInstance().getFilterBean());
        Intent intent = ActivityUtils.getInstance().pageIntent(getActivity(), pageName, bundle, 0);
        // With no intent nothing opens.
        if (intent != null) {
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, REQUEST_FILTER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            doFilter();
        }
    }

    /** Opens the location filter, unless filtering is switched off. */
    public void changeFilterOptions(View view) {
        // setCanFilter(false) makes the filter button do nothing.
        if (canFilter) {
            openPage("NearByFilter");
        }
    }

    protected void setCanFilter(boolean canFilter) {
        this.canFilter = canFilter;
    }

    /** The nearby distance changed; the nearby list reloads itself. */
    @Subscribe
    public void nearBySortChangeListener(NearBySortChangeEvent event) {
    }

    /** The user's profile changed; a list that depends on it reloads itself. */
    @Subscribe
    public void onUpdateMyProfileEvent(UpdateMyProfileEvent event) {
    }
}
