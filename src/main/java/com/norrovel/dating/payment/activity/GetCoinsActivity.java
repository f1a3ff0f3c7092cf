/*
 * Coin purchase screen on top of the Google Play Billing flow of BasePaymentActivity. The product
 * ids come from a comma-separated string resource. onAddSku turns each ProductDetails into a
 * SkuShowTextBean with price texts and a saving percentage, pushed to the front of suks.
 * initPayView writes bean texts into four price rows in reverse order. Row clicks set buyIndex and
 * highlight that row, and btnBuy buys buyIndex. queryHistoryOrder gathers outstanding subscription
 * and in-app purchases and passes coin purchases to handlePurchase. buySuccess consumes an
 * unacknowledged purchase and posts BuyCoinsSuccessEvent.
 */
package com.norrovel.dating.payment.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.event.BuyCoinsSuccessEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.utils.GooglePayUtils;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_get_coins")
public class GetCoinsActivity extends BasePaymentActivity implements ActivityIntentConfig {

    @BindViewById
    private LinearLayout llItem4;
    @BindViewById
    private LinearLayout llItem3;
    @BindViewById
    private LinearLayout llItem2;
    @BindViewById
    private LinearLayout llItem1;

    @BindViewById
    private TextView tvCoinsNum4;
    @BindViewById
    private TextView tvCoinsNum3;
    @BindViewById
    private TextView tvCoinsNum2;
    @BindViewById
    private TextView tvCoinsNum1;

    @BindViewById
    private TextView tvCoinsSave4;
    @BindViewById
    private TextView tvCoinsSave3;
    @BindViewById
    private TextView tvCoinsSave2;

    @BindViewById
    private TextView tvCoinsPrice4;
    @BindViewById
    private TextView tvCoinsPrice3;
    @BindViewById
    private TextView tvCoinsPrice2;
    @BindViewById
    private TextView tvCoinsPrice1;

    @BindViewById
    private TextView tvMyCoins;
    @BindViewById
    private ImageView ivBlack;

    @BindViewById
    ProgressCombineView mProgressCombineView;


    /**
     * Coin multiple for each product index against index 0. The saving formula in onAddSku uses
     * it, so index 2 is compared against 50 times the index-0 price.
     */
    int ncoins[] = new int[]{1, 10, 50, 250};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化金币view
        if (App.getCurrentUser() != null && App.getCurrentUser().getComplete_profile_info() != null) {
            tvMyCoins.setText(App.getCurrentUser().getComplete_profile_info().getCoins() + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected String[] getSkus() {
        String skuStr = getResources().getString(R.string.google_play_coin_skus);
        // No trimming is done, so spaces around commas stay in the ids. An empty resource gives
        // one empty id, not an empty array.
        return skuStr.split(",");
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> skuShowTextBeans) {
        // Bean index maps to rows in reverse: 0 to row 4, 1 to row 3, 2 to row 2, 3 to row 1. Row
        // 1 has no save view, so index 3's saving text is not shown, and indices past 3 are
        // ignored.
        for (int i = 0; i < skuShowTextBeans.size(); i++) {
            SkuShowTextBean textBean = skuShowTextBeans.get(i);
            if (i == 0) {
                tvCoinsPrice4.setText(textBean.getPaySumPrice());
                tvCoinsSave4.setText(textBean.getPaySave());
            }
            if (i == 1) {
                tvCoinsPrice3.setText(textBean.getPaySumPrice());
                tvCoinsSave3.setText(textBean.getPaySave());
            }
            if (i == 2) {
                tvCoinsPrice2.setText(textBean.getPaySumPrice());
                tvCoinsSave2.setText(textBean.getPaySave());
            }
            if (i == 3) {
                tvCoinsPrice1.setText(textBean.getPaySumPrice());
            }
        }

        mProgressCombineView.showContent();

    }


    @Override
    protected void onAddSku(ProductDetails skuDetails, int index) {
        Log.i(TAG, "Start parsing " + index + " Products");
        logsStringBuffer.append("Start parsing " + index + " Products" + "\n");

        if (skuDetails == null) {
            Log.i(TAG, "Product information is empty, parsing product failed,index:" + index);
            logsStringBuffer.append("Product information is empty, parsing product failed,index:" + index + "\n");
            return;
        }
        // moth is indexed below with index, so indices it cannot cover produce no bean.
        if (index >= moth.length) {// 判断index 是否大于最大值，可能会出现index是3，但是只有2-3个，数组越界崩溃
            return;
        }
        SkuShowTextBean textBean = new SkuShowTextBean();

        ProductDetails.OneTimePurchaseOfferDetails offerDetails = skuDetails.getOneTimePurchaseOfferDetails();
        // When the product has no one-time offer, nothing is added for this index.
        if (offerDetails != null) {
            String priceWithUnit = offerDetails.getFormattedPrice();

            // Micros to currency units, for example 4990000 micros becomes 4.99.
            float price = offerDetails.getPriceAmountMicros() / 1000000f;//获取商品金额 int [1990000] => float [1.99]

            // Only index 0 sets minPrice. Other indices compute their saving from whatever
            // minPrice holds when they are parsed, so index 0 must come first for the percentages
            // to be meaningful.
            if (index == 0) {
                minPrice = price;
            }

            textBean.setSku(skuDetails.getProductId());
            textBean.setSub(skuDetails.getProductType().equalsIgnoreCase(BillingClient.ProductType.SUBS));
            textBean.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_taurs), moth[index]));
            textBean.setMonth(moth[index]);
            // Per-month price rounded to two decimals: 9.99 / 3 = 3.33, times 100 rounds to 333,
            // back to 3.33.
            double moPrice = Math.round(price / moth[index] * 100) / 100.0;
            textBean.setPayMoPrice(String.format(ViewUtils.getString(R.string.payment_item_taurs_mo), GooglePayUtils.findUnit(priceWithUnit), moPrice));
            String skuMaxPrice = String.format(getString(R.string.payment_item_unit_sum_price), offerDetails.getPriceCurrencyCode() + GooglePayUtils.findUnit(priceWithUnit), price);
            // Percent saved against buying the same coins at the index-0 price. For example,
            // minPrice 0.99, index 1 (multiple 10), price 7.99: (9.90 - 7.99) / 9.90 * 100 ≈ 19.3.
            // Index 0 always gives 0.
            float save = (minPrice * ncoins[index] - price) / (minPrice * ncoins[index]) * 100;
            textBean.setPaySave(String.format(getString(R.string.paymenm_item_save), save, "%"));
            textBean.setPaySumPrice(skuMaxPrice);
            textBean.setPrice(price);
            textBean.setUnit(GooglePayUtils.findUnit(priceWithUnit));
            // Inserting at the front leaves suks in reverse of the order products were parsed.
            suks.add(0, textBean);
            Log.i(TAG, "First " + index + " Successful product analysis");
            logsStringBuffer.append("First " + index + " Successful product analysis" + "\n");
        }
    }


    @OnClickEvent(ids = {"rlItem4", "rlItem3", "rlItem2", "rlItem1", "btnBuy"})
    public void onClickEvent(View v) {
        int id = v.getId();
        // Buying leaves the current highlight unchanged; buyIndex keeps whatever a row click or
        // the base class last set.
        if (id == R.id.btnBuy) {
            toBuyGooglepay(buyIndex);
            return;
        }

        // All four rows are reset to the normal style first, so exactly one row is highlighted
        // after a row click.
        llItem4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
        tvCoinsSave4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_gray));
        tvCoinsNum4.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
        tvCoinsPrice4.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));

        llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
        tvCoinsSave3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_gray));
        tvCoinsNum3.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
        tvCoinsPrice3.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));

        llItem2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
        tvCoinsSave2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_gray));
        tvCoinsNum2.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
        tvCoinsPrice2.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));

        llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
        tvCoinsNum1.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));
        tvCoinsPrice1.setTextColor(ContextCompat.getColor(mContext, R.color.color_53));

        // Row-to-index mapping matches initPayView's reversed mapping, so the highlighted row and
        // the bought bean share an index.
        if (id == R.id.rlItem4) {
            buyIndex = 0;

            llItem4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
            tvCoinsSave4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_theme));
            tvCoinsNum4.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
            tvCoinsPrice4.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));

        } else if (id == R.id.rlItem3) {
            buyIndex = 1;

            llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
            tvCoinsSave3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_theme));
            tvCoinsNum3.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
            tvCoinsPrice3.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));

        } else if (id == R.id.rlItem2) {
            buyIndex = 2;

            llItem2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
            tvCoinsSave2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_save_round_5_theme));
            tvCoinsNum2.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
            tvCoinsPrice2.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));

        } else if (id == R.id.rlItem1) {
            buyIndex = 3;

            llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
            tvCoinsNum1.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
            tvCoinsPrice1.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
        }

    }

    @Override
    protected void queryHistoryOrder() {
        //查询当前未处理订单集合
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                ArrayList<Purchase> unDealPurchasesList = new ArrayList<>();
                unDealPurchasesList.addAll(purchases);
                //查询当前未处理订单集合
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        unDealPurchasesList.addAll(purchases);

                        for (int i = 0; i < unDealPurchasesList.size(); i++) {
                            Purchase item = unDealPurchasesList.get(i);
                            // Only the first product id of each purchase is checked; purchases
                            // whose id does not contain "coins" are left untouched.
                            if (!item.getProducts().isEmpty()
                                    && !TextUtils.isEmpty(item.getProducts().get(0))
                                    && item.getProducts().get(0).contains("coins")) {
                                //只处理金币的item
                                handlePurchase(item);
                            }
                        }
                    }
                });

            }
        });
    }

    @Override
    protected void initUI() {
        super.initUI();
    }

    /**
     * Coin purchases are consumed only when not yet acknowledged. The success event is posted
     * either way, so listeners also hear about already-acknowledged purchases.
     */
    @Override
    protected void buySuccess(Purchase purchase, boolean acknowledged) {
        // 消耗掉金币订单
        if (!acknowledged) {
            Log.i(TAG, "Order consumption begins");
            logsStringBuffer.append("Order consumption begins" + "\n");
            consumePurchase(purchase);
        }
        EventUtils.post(new BuyCoinsSuccessEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
