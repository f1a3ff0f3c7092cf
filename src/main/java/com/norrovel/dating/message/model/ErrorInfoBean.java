/*
 * Holds the display text for one error code, and the same class also wraps the whole answer, whose
 * res list carries the entries. The four-argument constructor builds an entry directly; the empty
 * one suits filling fields afterwards.
 */
package com.norrovel.dating.message.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

/**
 * The text shown for an error code; getErrorInfos answers with the list in res.
 */
public class ErrorInfoBean extends BaseBean {
    /**
     * The key the text belongs to; title has no accessor in this class.
     */
    private int errorCode;
    private String title;
    private String msg;
    /**
     * When the text last changed (seconds).
     */
    private long updateTime;
    /**
     * Filled on the wrapper object; the four-argument constructor leaves it null.
     */
    private List<ErrorInfoBean> res;

    public ErrorInfoBean() {
    }

    public ErrorInfoBean(int errorCode, String title, String msg, long updateTime) {
        this.errorCode = errorCode;
        this.title = title;
        this.msg = msg;
        this.updateTime = updateTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ErrorInfoBean> getRes() {
        return res;
    }

    public void setRes(List<ErrorInfoBean> res) {
        this.res = res;
    }
}
