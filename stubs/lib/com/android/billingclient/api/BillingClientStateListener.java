// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, not served here):
// told when the connection is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
