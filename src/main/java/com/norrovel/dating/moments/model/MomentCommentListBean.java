/*
 * Holds one page of a moment's comments as the server sends them, in the res list; the getter
 * returns that list itself.
 */
package com.norrovel.dating.moments.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;

import java.util.List;

/**
 * A page of a moment's comments, newest first.
 */
public class MomentCommentListBean extends BaseBean {

    private List<MomentCommentBean> res;

    public List<MomentCommentBean> getRes() {
        return res;
    }

    public void setRes(List<MomentCommentBean> res) {
        this.res = res;
    }
}
