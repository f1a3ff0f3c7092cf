/*
 * Wraps one answer whose res holds a list of full user profiles, next to the error fields
 * inherited from BaseBean.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

public class MonthlyStartListBean extends BaseBean {
    private List<UserProfileItemBean> res;

    public List<UserProfileItemBean> getRes() {
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }
}
