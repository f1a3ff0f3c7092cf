// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, not served here):
// receives the outcome of an acknowledgement.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
