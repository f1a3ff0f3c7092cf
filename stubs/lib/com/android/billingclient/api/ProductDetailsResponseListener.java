// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, not served here):
// receives the products a query found.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
