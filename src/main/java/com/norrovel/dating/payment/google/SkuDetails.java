/*
 * Parses one product entry from a JSON string into read-only fields, keeping the raw text for
 * toString. Missing keys become empty strings or zero, and introductory price fields are read only
 * when their key names occur in the raw text.
 */
package com.norrovel.dating.payment.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息
 */
public class SkuDetails {
    private final String mItemType;
    private final String mJson;
    private final String mSku;
    private final String mType;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mTitle;
    private final String mDescription;
    /**
     * Stays "" when no introductory price key occurs in the JSON.
     */
    private String introductoryPrice = "";

    private long introductoryPriceAmountMicros = 0;

    public SkuDetails(String skuDetailsJson) throws JSONException {
        // The single-argument form sets the item type to "inapp".
        this("inapp", skuDetailsJson);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        // Only malformed JSON throws here; the optString and optLong calls below return "" or 0
        // for absent keys.
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        // Price in millionths of the currency unit, so 1990000 is 1.99.
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");

        // The check matches the key name anywhere in the raw text rather than asking the parsed
        // object.
        if (jsonSkuDetails.contains("introductoryPrice")) {
            introductoryPrice = o.getString("introductoryPrice");
        }
        if (jsonSkuDetails.contains("introductoryPriceAmountMicros")) {
            introductoryPriceAmountMicros = o.optLong("introductoryPriceAmountMicros");
        }
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public long getIntroductoryPriceAmountMicros() {
        return introductoryPriceAmountMicros;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
