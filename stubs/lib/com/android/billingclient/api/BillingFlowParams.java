// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, not served here):
// what a purchase flow buys, and for which of the app's accounts.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile id and the offer token are dropped in this stub, while the library passes both to
 * Play with the purchase flow.
 */
public final class BillingFlowParams {

    final String obfuscatedAccountId;
    final List<ProductDetailsParams> products;

    private BillingFlowParams(String obfuscatedAccountId, List<ProductDetailsParams> products) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String obfuscatedAccountId;
        private List<ProductDetailsParams> products = new ArrayList<>();

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> products) {
            this.products = new ArrayList<>(products);
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(obfuscatedAccountId, products);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /**
             * The library uses this token to choose which subscription offer is bought; this stub
             * ignores it.
             */
            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
