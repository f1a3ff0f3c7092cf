package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * The envelope of every server answer: an error code and message, both empty on success.
 */
public class BaseBean implements Serializable {
    /**
     * Public as well as behind getters; both reach the same field. The no-argument constructor
     * leaves both null.
     */
    public String errcode;
    public String errmsg;

    public BaseBean() {
    }

    public BaseBean(String errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
