/*
 * Shows a profile's relationship status and details in a fragment whose layout id is supplied from
 * outside. The profile can arrive before or after the view exists. Both setUserProfileBean and
 * viewCreated call showProfile, which returns early until the profile and the bound views are both
 * present, so whichever comes second does the drawing.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.profile.widget.capricorn.DetailLayoutCapr;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * The About tab of a profile: the relationship status and the details, in the layout the host
 * gives (setLayoutId), shown once both the view and the profile are there.
 */
public class AboutFragmentCapr extends BaseFragment {

    private int layoutId;
    private UserProfileBean userProfileBean;
    @BindViewById
    private TextView tvAboutRelationship;
    @BindViewById
    private DetailLayoutCapr mDetailLayout;

    public static AboutFragmentCapr newInstance() {
        return new AboutFragmentCapr();
    }

    /**
     * Must be called before createView runs, because that method inflates this id.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        showProfile();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        showProfile();
    }

    private void showProfile() {
        // tvAboutRelationship stands in for the bound views: it stays null until the view has been
        // bound.
        if (userProfileBean == null || tvAboutRelationship == null) {
            return;
        }
        // A profile without an About section passes null to the lookup.
        String status = userProfileBean.getAbout() == null ? null : userProfileBean.getAbout().getRelationship_status();
        tvAboutRelationship.setText(MustacheManager.getInstance().getRelationshipStatus().getData(status));
        // The profile counts as one's own only when a user is signed in, both ids are present and
        // they are equal. The detail layout uses this to show its edit control.
        boolean own = App.getCurrentUser() != null && userProfileBean.getAccount() != null
                && App.getCurrentUser().getUsr_id().equals(userProfileBean.getAccount().getUsr_id());
        mDetailLayout.setDetail(userProfileBean.getDetail(), own);
    }
}
