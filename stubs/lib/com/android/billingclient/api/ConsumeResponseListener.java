// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, not served here):
// receives the outcome of a consumption.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
