/*
 * Extends the short profile with three more hidden-profile fields in different forms: one String
 * and two ints. None of them feeds getProfileHidden(), which still reads only the inherited
 * is_profile_hidden, so code checking these cards must pick which field it reads.
 */
package com.norrovel.dating.lib.bean.spark;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * A profile card of the let's-meet game, with the hidden-profile flags the game answer carries.
 */
public class LetsMeetGameBean extends UserProfileItemBean {
    /**
     * Kept as a String, unlike the two int fields below, which read 0 until set.
     */
    private String isProfileHidden;
    private int hide_profile;
    private int profile_hidden;

    public String getIsProfileHidden() {
        return isProfileHidden;
    }

    public void setIsProfileHidden(String isProfileHidden) {
        this.isProfileHidden = isProfileHidden;
    }

    public int getHide_profile() {
        return hide_profile;
    }

    public void setHide_profile(int hide_profile) {
        this.hide_profile = hide_profile;
    }

    public int getProfile_hidden() {
        return profile_hidden;
    }

    public void setProfile_hidden(int profile_hidden) {
        this.profile_hidden = profile_hidden;
    }
}
