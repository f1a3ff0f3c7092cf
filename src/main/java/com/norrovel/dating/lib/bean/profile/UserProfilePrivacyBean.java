/*
 * Holds three privacy settings as raw Strings with no helper that reads them as booleans, so
 * callers compare the String codes themselves; a field stays null until set.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfilePrivacyBean implements Serializable {
    private String isPhotoHidden;
    private String isOpenProfile;
    /**
     * Same name as the field in UserProfileItemBean, but the two are separate copies in different
     * objects.
     */
    private String not_accepting_flirting;

    public String getIsPhotoHidden() {
        return isPhotoHidden;
    }

    public void setIsPhotoHidden(String isPhotoHidden) {
        this.isPhotoHidden = isPhotoHidden;
    }

    public String getIsOpenProfile() {
        return isOpenProfile;
    }

    public void setIsOpenProfile(String isOpenProfile) {
        this.isOpenProfile = isOpenProfile;
    }

    public String getNot_accepting_flirting() {
        return not_accepting_flirting;
    }

    public void setNot_accepting_flirting(String not_accepting_flirting) {
        this.not_accepting_flirting = not_accepting_flirting;
    }
}
