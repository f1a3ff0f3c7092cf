/*
 * Carries the cards of one round; res starts as an empty list, but setRes may store null, which
 * LetsMeetLoadingView checks for before use.
 */
package com.norrovel.dating.spark.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of one Spark round.
 */
public class LetsMeetGameListBean extends BaseBean {
    private List<LetsMeetGameBean> res = new ArrayList<>();

    public List<LetsMeetGameBean> getRes() {
        return res;
    }

    public void setRes(List<LetsMeetGameBean> res) {
        this.res = res;
    }
}
