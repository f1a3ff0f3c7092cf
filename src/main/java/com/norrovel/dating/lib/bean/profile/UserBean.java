/*
 * Carries the signed-in user's id, names, session, consent and account flags, along with the full
 * profile nested in complete_profile_info. Membership is kept as an int code, isGuest, which
 * starts at 1, so a new instance reads as not golden until setIsGuest(0) is called. isGolden() is
 * the only method here that interprets that code; every other accessor stores or returns its field
 * unchanged.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;

/**
 * The signed-in user, as the server returns it at sign-in and as the app keeps it.
 */
public class UserBean extends BaseBean implements Serializable {
    private String usr_id;
    private String username;
    /**
     * The session String kept for the signed-in user; it stays null until setSession is called.
     */
    private String session;
    private String realUsername;
    private String match_gender;
    private boolean agreeServiceAndPrivacy;
    /**
     * The nested full profile is stored and returned unchanged, and nothing in this class reads
     * from it; it stays null until set.
     */
    private UserProfileBean complete_profile_info;
    private boolean conflict;
    /**
     * The account is suspended until the user passes the phone check.
     */
    private boolean suspended;

    /**
     * Unlike the other fields, this one is public and has no accessor, so it is read and written
     * directly as a String.
     */
    public String can_trial_subscription;
    /**
     * 0 for a gold member; anyone else counts as a guest until the server says otherwise.
     */
    private int isGuest = 1;

    /**
     * Compares against 0 only, so any other code, such as 1, 2 or -1, reads as not golden.
     */
    public boolean isGolden() {
        return isGuest == 0;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getRealUsername() {
        return realUsername;
    }

    public void setRealUsername(String realUsername) {
        this.realUsername = realUsername;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public boolean isAgreeServiceAndPrivacy() {
        return agreeServiceAndPrivacy;
    }

    public void setAgreeServiceAndPrivacy(boolean agreeServiceAndPrivacy) {
        this.agreeServiceAndPrivacy = agreeServiceAndPrivacy;
    }

    public UserProfileBean getComplete_profile_info() {
        return complete_profile_info;
    }

    public void setComplete_profile_info(UserProfileBean complete_profile_info) {
        this.complete_profile_info = complete_profile_info;
    }

    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }
}
