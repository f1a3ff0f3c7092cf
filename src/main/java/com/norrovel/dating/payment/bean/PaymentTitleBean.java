package com.norrovel.dating.payment.bean;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The server's heading for the payment page.
 */
public class PaymentTitleBean extends BaseBean {
}
