// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, not served here):
// a purchase on this device's Play account. Only a test makes one (BillingClient.addTestPurchase).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    final String productId;
    final String productType;
    private final String packageName;
    private final String orderId;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;
    volatile boolean acknowledged;
    volatile boolean consumed;

    Purchase(String productId, String productType, String packageName, String orderId, String purchaseToken, String accountId) {
        this.productId = productId;
        this.productType = productType;
        this.packageName = packageName;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = accountId == null ? null : new AccountIdentifiers(accountId);
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /** The same list as {@link #getProducts()} (the older name). */
    public List<String> getSkus() {
        return getProducts();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        // Always PURCHASED here; a real Purchase can also report PENDING.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** Play keeps no developer payload for purchases made through this library version. */
    public String getDeveloperPayload() {
        return "";
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
