// The backend stand-in: the payment method googlePlaystoreV3.
// A Play receipt is checked against Play's record of its purchase token, which the billing stand-in
// keeps (BillingClient.purchaseByToken stands for Play's server-side purchase lookup).
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PaymentRoutes {

    /** The app's Play products that the server grants: gold membership, or coins. */
    private static final Set<String> GOLD = Set.of("gold_1_month", "gold_3_months", "gold_6_months");
    private static final Map<String, Integer> COIN_PACKS = Map.of("coins_100", 100, "coins_1000", 1000, "coins_5000", 5000, "coins_25000", 25000);

    /** The purchase tokens of the granted orders. */
    public static class PaymentState {
        public final Set<String> orders = new HashSet<>();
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
            boolean gold = GOLD.contains(sku);
            Integer coins = COIN_PACKS.get(sku);
            if (!gold && coins == null) {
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
            if (!state.orders.add(token)) {
                throw new ApiError(gold ? "907" : "903", "the purchase was granted already");
            }
            if (gold) {
                user.profile.put("isGuest", "0");
            } else {
                user.profile.put("coins", Integer.parseInt(ProfileJson.str(user, "coins", "0")) + coins);
            }
            return new JSONObject();
        });
    }
}
