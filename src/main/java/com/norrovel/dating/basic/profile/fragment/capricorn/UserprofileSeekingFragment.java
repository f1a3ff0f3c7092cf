/*
 * Shows which genders a profile is seeking, as text taken from the match-gender option set.
 * Drawing waits until both the profile and the bound view exist, so whichever of
 * setUserProfileBean or viewCreated comes last does it.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * The Seeking tab of a profile: the genders the member looks for.
 */
public class UserprofileSeekingFragment extends BaseFragment {

    private UserProfileBean userProfileBean;
    @BindViewById
    private TextView tvSeekingGender;

    public static UserprofileSeekingFragment newInstance() {
        return new UserprofileSeekingFragment();
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        showProfile();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_userprofile_seeking, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        showProfile();
    }

    private void showProfile() {
        // A profile without an About section leaves the text as the layout has it.
        if (userProfileBean == null || tvSeekingGender == null || userProfileBean.getAbout() == null) {
            return;
        }
        MustacheBase matchGender = MustacheManager.getInstance().getMatchGender();
        // Writes the profile's selection into the returned option set, then asks that same object
        // for its text in the MUTI_KEY_TYPE_SUM form.
        matchGender.selected = userProfileBean.getAbout().getMatch_gender();
        tvSeekingGender.setText(matchGender.getData(MustacheManager.MUTI_KEY_TYPE_SUM));
    }
}
