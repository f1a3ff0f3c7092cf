package com.norrovel.dating.payment.model;

/**
 * A plan in the payment list: its average price per month, as shown.
 */
public class ItemInfo {

    /**
     * PaymentItemHoriAdapter shows this as it is; null shows as empty text.
     */
    public String avgStr;
}
