// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, not served here):
// a product of the store, with its one subscription offer or its one-time price.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {

    private final String productId;
    private final String productType;
    private final long priceMicros;

    ProductDetails(String productId, String productType, long priceMicros) {
        this.productId = productId;
        this.productType = productType;
        this.priceMicros = priceMicros;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** A subscription's single offer, with one pricing phase; null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        // This stub always builds one offer with one phase and a token made from the product id,
        // while the library returns the offers Play lists for the product.
        return BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails(productId + ":base", new PricingPhase(priceMicros))) : null;
    }

    /** A one-time product's price; null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails(priceMicros) : null;
    }

    /** A price in US dollars. */
    static class Price {
        private final long micros;

        Price(long micros) {
            this.micros = micros;
        }

        public String getFormattedPrice() {
            return NumberFormat.getCurrencyInstance(Locale.US).format(micros / 1_000_000d);
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        /**
         * This stub always reports US dollars with US formatting, while the library gives the
         * price in the currency of the user's Play country.
         */
        public String getPriceCurrencyCode() {
            return "USD";
        }
    }

    public static final class PricingPhase extends Price {
        PricingPhase(long micros) {
            super(micros);
        }
    }

    public static final class OneTimePurchaseOfferDetails extends Price {
        OneTimePurchaseOfferDetails(long micros) {
            super(micros);
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> phases;

        PricingPhases(List<PricingPhase> phases) {
            this.phases = phases;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return phases;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhase phase;

        SubscriptionOfferDetails(String offerToken, PricingPhase phase) {
            this.offerToken = offerToken;
            this.phase = phase;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases(Collections.singletonList(phase));
        }
    }
}
