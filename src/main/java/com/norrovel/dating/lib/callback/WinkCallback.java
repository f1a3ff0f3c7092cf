package com.norrovel.dating.lib.callback;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The outcome of sending a wink: sent, refused by the server (its error), or not sent for want of
 * a network.
 */
public interface WinkCallback {
    void onSuccess();

    void onError(BaseBean baseBean);

    /**
     * Distinct from onError: no server answer came, so there is no bean to pass.
     */
    void onNetworkError();
}
