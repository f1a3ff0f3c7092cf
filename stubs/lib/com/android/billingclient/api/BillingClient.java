// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, not served here):
// the client. It takes no payment: it connects, lists those of the store's products that the app
// asks for, and a purchase flow ends unpaid. A purchase exists only when a test's own call adds one
// (addTestPurchase); nothing in the app calls the test hooks. Callbacks come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String SUBS = "subs";
        String INAPP = "inapp";
    }

    /** The products set up for the app in the store: id, type and price in micros of a US dollar. */
    private static final Object[][] PRODUCTS = {
            {"gold_1_month", ProductType.SUBS, 29_990_000L},
            {"gold_3_months", ProductType.SUBS, 59_990_000L},
            {"gold_6_months", ProductType.SUBS, 89_990_000L},
            {"coins_100", ProductType.INAPP, 990_000L},
            {"coins_1000", ProductType.INAPP, 8_990_000L},
            {"coins_5000", ProductType.INAPP, 39_990_000L},
            {"coins_25000", ProductType.INAPP, 179_990_000L}};

    /** Every purchase of this device's Play account, consumed ones included. */
    private static final List<Purchase> PURCHASES = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the library's client uses it to bind to the Play service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Nothing is recorded. Unlike the library, build() here succeeds without this call and
         * without a listener.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product asked : params.products) {
            Object[] product = product(asked.productId);
            if (product != null && product[1].equals(asked.productType)) {
                found.add(new ProductDetails(asked.productId, asked.productType, (Long) product[2]));
            }
        }
        post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /** The purchases of the type that are not consumed yet. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (PURCHASES) {
            for (Purchase purchase : PURCHASES) {
                if (!purchase.consumed && purchase.productType.equals(params.productType)) {
                    owned.add(purchase);
                }
            }
        }
        post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    /**
     * Opens the flow. Nobody can pay here, so it ends unpaid (ERROR), unless a test added an
     * unacknowledged, unconsumed purchase of the product for the account the app names: the flow
     * then completes with that purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.products.get(0).productDetails.getProductId();
        Purchase paid = null;
        synchronized (PURCHASES) {
            for (Purchase purchase : PURCHASES) {
                if (purchase.productId.equals(productId) && !purchase.acknowledged && !purchase.consumed
                        && purchase.getAccountIdentifiers() != null
                        && purchase.getAccountIdentifiers().getObfuscatedAccountId().equals(params.obfuscatedAccountId)) {
                    paid = purchase;
                }
            }
        }
        List<Purchase> purchases = paid == null ? null : Collections.singletonList(paid);
        BillingResult outcome = paid == null ? result(BillingResponseCode.ERROR, "no payment is taken by the billing stand-in")
                : result(BillingResponseCode.OK, "");
        post(() -> listener.onPurchasesUpdated(outcome, purchases));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase purchase = purchaseByToken(params.purchaseToken);
        boolean owned = purchase != null && !purchase.consumed;
        if (owned) {
            purchase.acknowledged = true;
        }
        post(() -> l.onAcknowledgePurchaseResponse(ownedResult(owned)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase purchase = purchaseByToken(params.purchaseToken);
        boolean owned = purchase != null && !purchase.consumed;
        if (owned) {
            purchase.consumed = true;
        }
        post(() -> l.onConsumeResponse(ownedResult(owned), params.purchaseToken));
    }

    /**
     * Test hook: a paid, unacknowledged purchase of a store product by the app account whose
     * obfuscated id is accountId, as the app's purchase flow records it.
     */
    public static Purchase addTestPurchase(Context context, String productId, String accountId) {
        Object[] product = product(productId);
        if (product == null) {
            throw new IllegalArgumentException("not a product of the store: " + productId);
        }
        synchronized (PURCHASES) {
            Purchase purchase = new Purchase(productId, (String) product[1], context.getPackageName(),
                    "GPA." + (1000 + PURCHASES.size()), UUID.randomUUID().toString(), accountId);
            PURCHASES.add(purchase);
            return purchase;
        }
    }

    /** Test hook: forgets every purchase. */
    public static void clearTestPurchases() {
        synchronized (PURCHASES) {
            PURCHASES.clear();
        }
    }

    /**
     * The purchase with this token, as Play's server-side purchase lookup gives it to a backend
     * (the backend stand-in checks receipts with it); null when there is none.
     */
    public static Purchase purchaseByToken(String token) {
        synchronized (PURCHASES) {
            for (Purchase purchase : PURCHASES) {
                if (purchase.getPurchaseToken().equals(token)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private static Object[] product(String productId) {
        for (Object[] product : PRODUCTS) {
            if (product[0].equals(productId)) {
                return product;
            }
        }
        return null;
    }

    private static BillingResult ownedResult(boolean owned) {
        return owned ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    /** Delivers a callback on the main thread while the client is connected. */
    private void post(Runnable callback) {
        main.post(() -> {
            if (connected) {
                callback.run();
            }
        });
    }
}
