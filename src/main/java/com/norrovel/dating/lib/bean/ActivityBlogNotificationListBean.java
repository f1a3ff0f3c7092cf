/*
 * Wraps one answer listing notifications; the error fields come from BaseBean and res holds the
 * items.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class ActivityBlogNotificationListBean extends BaseBean {
    private List<ActivityBlogNotificationBean> res;

    public List<ActivityBlogNotificationBean> getRes() {
        return res;
    }

    public void setRes(List<ActivityBlogNotificationBean> res) {
        this.res = res;
    }
}
