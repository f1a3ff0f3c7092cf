package com.norrovel.dating.moments.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;

import java.util.List;

/**
 * A page of the likes of a moment, newest first.
 */
public class MomentLikeListBean extends BaseBean {

    /**
     * The field name matches the answer's JSON key res. It is null when the answer carries no
     * list.
     */
    private List<MomentLikeBean> res;

    public List<MomentLikeBean> getRes() {
        return res;
    }

    public void setRes(List<MomentLikeBean> res) {
        this.res = res;
    }
}
