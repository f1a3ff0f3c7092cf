package com.norrovel.dating.lib.bean;

import java.util.List;

/**
 * One page of moments, with the status of the comments a notification points at.
 */
public class ActivityBean extends BaseBean {
    private String activity_comment_status;
    /**
     * Read res only after checking the errcode and errmsg inherited from BaseBean.
     */
    private List<ActivityItemBean> res;

    public String getActivity_comment_status() {
        return activity_comment_status;
    }

    public void setActivity_comment_status(String activity_comment_status) {
        this.activity_comment_status = activity_comment_status;
    }

    public List<ActivityItemBean> getRes() {
        return res;
    }

    public void setRes(List<ActivityItemBean> res) {
        this.res = res;
    }
}
