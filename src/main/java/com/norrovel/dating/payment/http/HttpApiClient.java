/*
 * Wraps the payment HTTP service behind static methods that attach the session path to each call.
 * One service instance is created lazily and shared. googlePlaystore turns a store purchase into
 * the form fields the server expects, making up an order id when the purchase has none.
 */
package com.norrovel.dating.payment.http;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.payment.bean.PaymentTitleBean;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;

/**
 * Payment Api
 */
public class HttpApiClient {

    private static HttpApiService httpApiService;

    /**
     * Double-checked creation: the unlocked check skips the lock once the service exists, and the
     * check inside the lock stops two threads from both creating it.
     */
    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**
     * Payment 历史记录
     */
    public static Call<PurchaseInfo> getPurchaseHistory() {
        return getClient().getPurchaseHistory(RestClient.pathWithSession());
    }

    public static Call<GooglePlayResult> googlePlaystore(Purchase purchase, String amount, String upgrade_source, boolean isSubscription) {
        Map<String, String> params = new HashMap<>();
        // Subscription state is sent as the string "1" or "0".
        if (isSubscription) {
            params.put("subscription", "1");
        } else {
            params.put("subscription", "0");
        }
        String orderId = purchase.getOrderId();
        // A purchase without an order id gets "GBD." plus the user id plus a slice of a random
        // UUID; this needs a current user, otherwise the empty value is sent unchanged.
        if (TextUtils.isEmpty(orderId)) {
            String uuId = UUID.randomUUID().toString();
            if (App.getCurrentUser() != null) {
                // On a 36-character UUID, substring(9, 28) keeps its middle three groups and the
                // first four characters of the last, 19 characters, so user 42 gives "GBD.42-" and
                // that slice.
                orderId = "GBD." + App.getCurrentUser().getUsr_id() + "-" + uuId.substring(9, uuId.length() - 8);
            }
        }
        params.put("orderid", orderId);
        // Only the first product of the purchase is sent; an empty list leaves sku out.
        if (purchase.getProducts().size() > 0) {
            params.put("sku", purchase.getProducts().get(0));
        }
        params.put("package", purchase.getPackageName());
        params.put("token", purchase.getPurchaseToken());
        params.put("amount", amount);

        // upgrade_source is sent only when given.
        if (upgrade_source != null) {
            params.put("upgrade_source", upgrade_source);
        }
        return getClient().googlePlaystoreV3(RestClient.pathWithSession(), params);
    }

    public static Call<PaymentTitleBean> getPaymentTitle() {
        return getClient().getPaymentTitle(RestClient.pathWithSession());
    }


}
