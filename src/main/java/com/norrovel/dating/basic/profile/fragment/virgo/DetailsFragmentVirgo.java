/*
 * Shows a profile's user name, age with gender, and place on a pager tab labelled Info. The
 * profile can be set at creation or later. showProfile runs from both the setter and viewCreated,
 * and does nothing until the profile, its account and the bound views are all present.
 */
package com.norrovel.dating.basic.profile.fragment.virgo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.virgo.FragmentPagerAdapterVirgo;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * The Info tab of my profile info: name, age and gender, and place.
 */
public class DetailsFragmentVirgo extends BaseFragment implements FragmentPagerAdapterVirgo.Page {

    private UserProfileBean userProfileBean;
    @BindViewById
    private TextView tvMyName;
    @BindViewById
    private TextView tvMyInfo;
    @BindViewById
    private TextView tvMyRegion;

    public static DetailsFragmentVirgo newInstance(UserProfileBean userProfileBean) {
        DetailsFragmentVirgo fragment = new DetailsFragmentVirgo();
        // Stored directly rather than through the setter, since no view exists yet to draw into.
        fragment.userProfileBean = userProfileBean;
        return fragment;
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        showProfile();
    }

    @Override
    public CharSequence getPageTitle() {
        return ViewUtils.getString(R.string.label_info);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_details_virgo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        showProfile();
    }

    private void showProfile() {
        // tvMyName stands in for all three bound text views, which are null until the view is
        // bound.
        if (userProfileBean == null || tvMyName == null || userProfileBean.getAccount() == null) {
            return;
        }
        UserProfileAccountBean account = userProfileBean.getAccount();
        tvMyName.setText(account.getUsername());
        // The second argument is the fallback text the lookup uses when it finds nothing for the
        // code.
        String gender = MustacheManager.getInstance().getGender().getData(account.getGender(), "");
        // Example: age "29" with gender "Woman" gives "29, Woman". A null or empty age gives the
        // gender alone.
        tvMyInfo.setText(TextUtils.isEmpty(account.getAge()) ? gender : account.getAge() + ", " + gender);
        // Passes country, state and city in that order for StringUtils to join.
        tvMyRegion.setText(StringUtils.getAddressString(account.getCountry_name(), account.getState_name(), account.getCity()));
    }
}
