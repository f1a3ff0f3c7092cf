/*
 * Wraps one answer with three lists: unsee_list holds bare user ids, while un_see and had_see hold
 * full profiles.
 */
package com.norrovel.dating.lib.bean.connection;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * Matched users, split into those not yet seen and those seen.
 */
public class VisitorBean extends BaseBean {
    /**
     * unsee_list and un_see are separate fields; nothing here keeps the ids in one matching the
     * profiles in the other, and any of the three lists may be null when never set.
     */
    private List<UnseeUserBean> unsee_list;
    private List<UserProfileItemBean> un_see;
    private List<UserProfileItemBean> had_see;

    public List<UnseeUserBean> getUnsee_list() {
        return unsee_list;
    }

    public void setUnsee_list(List<UnseeUserBean> unsee_list) {
        this.unsee_list = unsee_list;
    }

    public List<UserProfileItemBean> getUn_see() {
        return un_see;
    }

    public void setUn_see(List<UserProfileItemBean> un_see) {
        this.un_see = un_see;
    }

    public List<UserProfileItemBean> getHad_see() {
        return had_see;
    }

    public void setHad_see(List<UserProfileItemBean> had_see) {
        this.had_see = had_see;
    }
}
