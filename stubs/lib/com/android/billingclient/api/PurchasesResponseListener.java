// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, not served here):
// receives the purchases a query found.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
