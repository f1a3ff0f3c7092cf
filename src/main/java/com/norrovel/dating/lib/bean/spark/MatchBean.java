/*
 * Wraps a list of let's-meet cards, each a LetsMeetGameBean with its extra hidden-profile fields;
 * the list is null until set.
 */
package com.norrovel.dating.lib.bean.spark;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class MatchBean extends BaseBean {
    private List<LetsMeetGameBean> matched_list;

    public List<LetsMeetGameBean> getMatched_list() {
        return matched_list;
    }

    public void setMatched_list(List<LetsMeetGameBean> matched_list) {
        this.matched_list = matched_list;
    }
}
