/*
 * Makes the About tab for the pager of my profile info: it fixes the layout and the profile at
 * creation and gives the tab label through Page.
 */
package com.norrovel.dating.basic.profile.fragment.virgo;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.virgo.FragmentPagerAdapterVirgo;
import com.norrovel.dating.basic.profile.fragment.capricorn.AboutFragmentCapr;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * The About tab of my profile info: the About of a profile, for my own profile.
 */
public class AboutFragmentVirgo extends AboutFragmentCapr implements FragmentPagerAdapterVirgo.Page {

    public static AboutFragmentVirgo newInstance(UserProfileBean userProfileBean) {
        AboutFragmentVirgo fragment = new AboutFragmentVirgo();
        fragment.setLayoutId(R.layout.fragment_userprofile_aboutcapr);
        // The view does not exist yet, so this only stores the profile, and viewCreated draws it
        // later.
        fragment.setUserProfileBean(userProfileBean);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle() {
        return ViewUtils.getString(R.string.label_about);
    }
}
