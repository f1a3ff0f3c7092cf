/*
 * Shows a vertical list of profiles with sort code 2, filtered by a bean filled from the cached
 * filter, with paging and loading inherited from DataLoadFragment. Refresh is always allowed here,
 * with no GPS or profile checks. A BrowseRefreshEvent re-runs the filter, and a main-menu click
 * with item NONE scrolls to the top and refreshes.
 */
package com.norrovel.dating.browse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.BrowseAdapter;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.sharedpreference.RateUsPreferences;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;

public class NewestFragment extends DataLoadFragment {

    @BindViewById
    protected XRecyclerView mRecyclerView;
    protected BaseAdapter adapter;
    @BindViewById
    protected ProgressCombineView mProgressCombineView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newest, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
    }

    @Override
    protected FilterBean getFilter() {
        FilterBean filterBean = new FilterBean();
        try {
            // Any exception is printed, and the new bean is returned as filled so far instead of
            // failing the load.
            Utils.copyPropertysWithoutNull(filterBean, CacheUtils.getInstance().getFilterBean());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterBean;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        adapter = new BrowseAdapter(mContext, userProfileList);
        ((BrowseAdapter) adapter).setNeedRateUs(!RateUsPreferences.fetch(mContext));
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The scroll listener gets the same layout manager that is set on the list on the next
        // line.
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(layoutManager));
        mRecyclerView.setLayoutManager(layoutManager);
        int space = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space));
    }

    @Override
    @OnClickEvent(ids = "btnChangeFilter")
    public void changeFilterOptions(View view) {
        super.changeFilterOptions(view);
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent event) {
        // A BrowseRefreshEvent posted anywhere re-applies the filter through the inherited
        // doFilter.
        doFilter();
    }

    @Override
    protected boolean showRecentGoldMembers() {
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }

    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Acts only while the page is really visible and the event's menu item is NONE.
        if (realVisible() && event != null && mRecyclerView != null && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    @Override
    protected int getSortBy() {
        // Sort code 2 is used for this list.
        return 2;
    }

    @Override
    protected boolean canRefresh() {
        // No preconditions here, so every refresh request goes through.
        return true;
    }
}
