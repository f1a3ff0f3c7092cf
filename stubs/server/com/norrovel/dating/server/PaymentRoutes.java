// The backend stand-in: the payment methods (googlePlaystoreV3, getPurchaseHistory, getPaymentTitle).
// A Play receipt is checked against Play's record of its purchase token, which the billing stand-in
// keeps (BillingClient.purchaseByToken stands for Play's server-side purchase lookup).
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PaymentRoutes {

    /** The app's Play products that the server grants: months of gold membership, or coins. */
    private static final Map<String, Integer> GOLD_MONTHS = Map.of("gold_1_month", 1, "gold_3_months", 3, "gold_6_months", 6);
    private static final Map<String, Integer> COIN_PACKS = Map.of("coins_100", 100, "coins_1000", 1000, "coins_5000", 5000, "coins_25000", 25000);

    /** The granted orders, by purchase token. */
    public static class PaymentState {
        public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    }

    private PaymentRoutes() {
    }

    public static void register(BackendServer s) {
        // Errors: 904 unknown product, 902 no such Play purchase, 905 bought by another account,
        // 907 / 903 a subscription / coin purchase that was granted already.
        s.route("googlePlaystoreV3", req -> {
            Store.User user = req.requireUser();
            String sku = req.param("sku", "");
            String token = req.param("token", "");
            Integer months = GOLD_MONTHS.get(sku);
            Integer coins = COIN_PACKS.get(sku);
            if (months == null && coins == null) {
                throw new ApiError("904", "unknown product " + sku);
            }
            Purchase purchase = BillingClient.purchaseByToken(token);
            if (purchase == null || !purchase.getProducts().contains(sku) || !purchase.getPackageName().equals(req.param("package"))) {
                throw new ApiError("902", "no such Play purchase");
            }
            AccountIdentifiers owner = purchase.getAccountIdentifiers();
            if (owner == null || !user.usr_id.equals(owner.getObfuscatedAccountId())) {
                throw new ApiError("905", "the purchase belongs to another account");
            }
            PaymentState state = req.store.state(PaymentState.class);
            if (state.orders.containsKey(token)) {
                throw new ApiError(months != null ? "907" : "903", "the purchase was granted already");
            }
            if (months != null) {
                user.profile.put("isGuest", "0");
            } else {
                user.profile.put("coins", Integer.parseInt(ProfileJson.str(user, "coins", "0")) + coins);
            }
            JSONObject order = new JSONObject(true);
            order.put("usr_id", user.usr_id);
            order.put("orderid", req.param("orderid", purchase.getOrderId()));
            order.put("sku", sku);
            order.put("subscription", months != null ? "1" : "0");
            order.put("upgrade_source", req.param("upgrade_source", ""));
            order.put("time", System.currentTimeMillis());
            state.orders.put(token, order);
            JSONObject result = new JSONObject(true);
            result.put("isGuest", ProfileJson.str(user, "isGuest", "1"));
            result.put("coins", Integer.parseInt(ProfileJson.str(user, "coins", "0")));
            return result;
        });
        s.route("getPurchaseHistory", req -> {
            Store.User user = req.requireUser();
            JSONArray res = new JSONArray();
            for (JSONObject order : req.store.state(PaymentState.class).orders.values()) {
                if (user.usr_id.equals(order.getString("usr_id"))) {
                    res.add(order);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("res", res);
            return answer;
        });
        s.route("getPaymentTitle", req -> {
            Store.User user = req.requireUser();
            String title;
            if ("0".equals(ProfileJson.str(user, "isGuest", "1"))) {
                title = "You are a Gold member";
            } else if ("1".equals(ProfileJson.str(user, "can_discount", "0"))
                    && Long.parseLong(ProfileJson.str(user, "discount_countdown", "0")) > 0) {
                title = "Gold membership at half price";
            } else {
                title = "Upgrade to Gold";
            }
            JSONObject answer = new JSONObject();
            answer.put("title", title);
            return answer;
        });
    }
}
