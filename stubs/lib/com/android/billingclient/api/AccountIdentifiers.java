// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, not served here):
// the app's own account id that a purchase flow recorded.
package com.android.billingclient.api;

public final class AccountIdentifiers {

    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
