package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The server's answer to a checked Play purchase.
 */
public class GooglePlayResult extends BaseBean {
}
