package com.norrovel.dating.payment.google;

/**
 * The shop's products and the user's orders, as the payment screens know them.
 */
public class Inventory {
}
