package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The user's purchases that the server granted.
 */
public class PurchaseInfo extends BaseBean {
}
