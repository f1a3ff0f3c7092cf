/*
 * Wraps a plain list of Strings under res; the list is null until set, so check it before
 * iterating.
 */
package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class CityBean extends BaseBean {
    private List<String> res;

    public List<String> getRes() {
        return res;
    }

    public void setRes(List<String> res) {
        this.res = res;
    }
}
