/*
 * Sets up the Browse page as a ViewPager over two child fragments, whose titles fill the tab row
 * through setupWithViewPager. It then sets the host toolbar's title unless its arguments say not
 * to.
 */
package com.norrovel.dating.basic.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.browse.fragment.NearbyFragment;
import com.norrovel.dating.browse.fragment.NewestFragment;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * Page "Browse": the newest and the nearby lists under two tabs. Unless its arguments say
 * EXTRA_BROWSE_NEED_SET_TOOLBAR=false, it titles the host's toolbar itself.
 */
public class BrowseFragment extends BaseFragment {

    @BindViewById
    TabLayout tlBrowseTabs;
    @BindViewById
    ViewPager vpBrowse;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // pages and titles are parallel by index: position 0 is Newest and position 1 is Nearby.
        final Fragment[] pages = {new NewestFragment(), new NearbyFragment()};
        final int[] titles = {R.string.main_browse_newest, R.string.main_browse_nearby};
        // The child fragment manager makes the two lists owned by this fragment.
        // FragmentPagerAdapter calls getItem only for a position whose fragment it cannot find by
        // tag, so after a state restore the instances created here may go unused.
        vpBrowse.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        // The tabs take their text from getPageTitle and follow the pager's current page.
        tlBrowseTabs.setupWithViewPager(vpBrowse);
        Bundle args = getArguments();
        // A missing bundle or a missing key both count as true, and only an explicit false skips
        // the title. The title is then set only when the host is a ToolbarActivity.
        boolean needSetToolbar = args == null || args.getBoolean("EXTRA_BROWSE_NEED_SET_TOOLBAR", true);
        if (needSetToolbar && getActivity() instanceof ToolbarActivity) {
            ((ToolbarActivity) getActivity()).setCenterTitle(R.string.main_menu_browse);
        }
    }
}
