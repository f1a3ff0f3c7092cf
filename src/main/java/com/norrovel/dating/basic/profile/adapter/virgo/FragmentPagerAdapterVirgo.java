package com.norrovel.dating.basic.profile.adapter.virgo;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norrovel.dating.lib.app.BaseFragment;

import java.util.List;

/**
 * The pages of a tabbed screen, one fragment each, in tab order; each page names its tab.
 */
public class FragmentPagerAdapterVirgo extends FragmentPagerAdapter {

    /** A page that gives the label of its tab. */
    public interface Page {
        CharSequence getPageTitle();
    }

    private final List<BaseFragment> fragments;

    public FragmentPagerAdapterVirgo(FragmentManager fm, List<BaseFragment> fragments) {
        // Only the page on screen is resumed; the other pages that are kept stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position is an index into the list as given, so the list order is the tab order.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The tab's label, from its page: setupWithViewPager makes the tabs from these.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Every fragment in the list must implement Page, or this cast throws ClassCastException.
        return ((Page) fragments.get(position)).getPageTitle();
    }
}
