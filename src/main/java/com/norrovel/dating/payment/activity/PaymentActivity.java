/*
 * Builds the subscription upgrade screen. It fetches a registered-member count over HTTP, turns
 * Google Play Billing product details into SkuShowTextBean rows, and fills the price views for
 * three plans. It also shows a looping feature banner with a dot indicator. The base class drives
 * the billing flow: getSkus supplies product ids, onAddSku is called per product, and initPayView
 * is called with the collected beans. Clicks set the shared buyIndex and isSub fields that
 * toBuyGooglepay consumes.
 */
package com.norrovel.dating.payment.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ViewPager.ViewPageRoundView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.PaymentBannerBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.utils.GooglePayUtils;
import com.norrovel.dating.payment.view.PaymentBanner;
import com.flyco.banner.anim.select.ZoomInEnter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@BindLayoutById(layoutId = "activity_payment")
public class PaymentActivity extends BasePaymentActivity implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {

    //产品对应的图标
    private int[] paymentIcon = {R.drawable.icon_mail_l, R.drawable.icon_payment_fave, R.drawable.icon_fave_l, R.drawable.icon_search_l, R.drawable.icon_message_l};
    //产品对应的标题
    private int[] paymentTitle = {R.string.payment_page_message_title, R.string.payment_page_favedme_title, R.string.payment_page_spark_title,
            R.string.payment_page_search_title, R.string.payment_page_title0};
    //产品对应的内容
    private int[] paymentContent = {R.string.payment_page_message_content, R.string.payment_page_favedme_content, R.string.payment_page_spark_content,
            R.string.payment_page_search_content, R.string.payment_page_most_content};

    @BindViewById
    private ViewPageRoundView redRound;

    @BindViewById
    private View rlItem6;
    @BindViewById
    private View llItem3;
    @BindViewById
    private View llItem1;

    @BindViewById
    private TextView tvMust;
    @BindViewById
    private TextView tvMo6;
    @BindViewById
    private TextView tvMo3;
    @BindViewById
    private TextView tvMo1;
    @BindViewById
    private TextView tvMoPrice12;

    @BindViewById
    private ImageView ivBlack;

    @BindViewById
    private PaymentBanner paymentBanner;
    @BindViewById
    private LinearLayout lnlPayPlanOne;
    @BindViewById
    private LinearLayout lnlPayPlanTwo;

    @BindViewById
    private LinearLayout lnlIndicator;
    /**
     * Drawable for the dot of the banner page currently shown; the next field is used for all the
     * other dots.
     */
    private int mIndicatorSelectedResId = R.drawable.icon_profile_upgrade_indicator_select;
    private int mIndicatorUnselectedResId = R.drawable.icon_profile_upgrade_indicator_unselect;
    /**
     * Dot views rebuilt by createIndicator; created lazily and cleared on every rebuild, so it
     * only ever holds the current set.
     */
    private List<ImageView> indicatorImages;


    @BindViewById
    private TextView tvMoPrice1;
    @BindViewById
    private TextView tvMoPrice3;
    @BindViewById
    private TextView tvMoPrice6;
    @BindViewById
    private TextView tvSubTip;
    @BindViewById
    private TextView tvSave6;
    @BindViewById
    private TextView tvMoNum1;
    @BindViewById
    private TextView tvMoNum3;
    @BindViewById
    private TextView tvMoNum6;

    @BindViewById
    private TextView tvCurrencySymbolSixMonth;
    @BindViewById
    private TextView tvPriceSixMonth;
    @BindViewById
    private TextView tvSaveSixMonth;
    @BindViewById
    private TextView tvCurrencySymbolOneMonth;
    @BindViewById
    private TextView tvPriceOneMonth;
    @BindViewById
    private TextView tvCurrencySymbolThreeMonth;
    @BindViewById
    private TextView tvPriceThreeMonth;

    private List<PaymentBannerBean> bannerBeanList;
    @BindViewById
    ProgressCombineView mProgressCombineView;//产品请求进度加载条

    /**
     * Plan rows in buyIndex order: six-month row at 0, three-month at 1, one-month at 2.
     * selectPaymentItem relies on this order to highlight the row matching buyIndex.
     */
    private ArrayList<View> paymentItemList;

    /**
     * 注册人数
     */
    @BindViewById(id = "payment_year")
    private TextView mYearTextView;
    /**
     * Kept so onDestroy can cancel the member-count request if it is still pending.
     */
    private Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the member-count request before the views are wired; its callback only writes
        // mYearTextView when it arrives.
        requestRegisterCount();
        ivBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The add order below fixes the index mapping used by selectPaymentItem and onClickEvent.
        paymentItemList = new ArrayList<>();
        paymentItemList.add(rlItem6);
        paymentItemList.add(llItem3);
        paymentItemList.add(llItem1);
        // Preselects the three-month row (position 1) so one plan is highlighted before the user
        // taps anything.
        buyIndex = 1;
        selectPaymentItem(buyIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks the server for the member count asynchronously through Retrofit. The callback reads
     * body.res.members_count and formats it, together with the business-years string, into
     * payment_note_with_count. A missing body or missing "res" object leaves the text view as laid
     * out. Failures are ignored the same way.
     */
    private void requestRegisterCount() {
        call = RestClient.requestRegisterCount();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Guards against a response that arrives after the base class has dropped its
                // context.
                if (mContext == null) {
                    return;
                }
                JSONObject res = response.body();
                if (res != null) {
                    JSONObject jsonObject = res.getJSONObject("res");
                    if (jsonObject != null) {
                        String membersCount = jsonObject.getString("members_count");
                        String content = String.format(getString(R.string.payment_note_with_count), membersCount, getResources().getString(R.string.payment_business_years));
                        mYearTextView.setText(content);
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected String[] getSkus() {
        String skus = getString(R.string.google_play_skus);
        return skus.split(",");
    }
    @Override
    protected void initPayView(List<SkuShowTextBean> suks) {
        for (int i = 0; i < suks.size(); i++) {
            SkuShowTextBean bean = suks.get(i);
            if (i == 0) {
                tvMoPrice6.setText(bean.getPayMoPrice());
                tvSave6.setText(bean.getPaySave());
                tvCurrencySymbolSixMonth.setText(bean.getUnit());
                tvPriceSixMonth.setText(bean.getPrice() + "");
                tvSaveSixMonth.setText(bean.getPaySave());
            }
            if (i == 1) {
                tvMoPrice3.setText(bean.getPayMoPrice());
                tvCurrencySymbolThreeMonth.setText(bean.getUnit());
                tvPriceThreeMonth.setText(bean.getPrice() + "");
            }
            if (i == 2) {
                tvMoPrice1.setText(bean.getPayMoPrice());
                tvPriceOneMonth.setText(bean.getPrice() + "");
                tvCurrencySymbolOneMonth.setText(bean.getUnit());
            }
        }

        // For a user with a non-empty id, the first plan layout and the member-count line are
        // swapped for the second plan layout.
        if (!TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
            Long uid = Long.parseLong(App.getCurrentUser().getUsr_id());
            lnlPayPlanOne.setVisibility(View.GONE);
            lnlPayPlanTwo.setVisibility(View.VISIBLE);
            mYearTextView.setVisibility(View.GONE);
        }
        // Replaces the loading state with the filled content only after all slots are written.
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
        if (index >= moth.length) {
            return;
        }
        SkuShowTextBean payStaffBean = new SkuShowTextBean();
        List<ProductDetails.SubscriptionOfferDetails> itemSubscriptionOfferDetails = skuDetails.getSubscriptionOfferDetails();
        if (null != itemSubscriptionOfferDetails && itemSubscriptionOfferDetails.size() > 0) {
            ProductDetails.SubscriptionOfferDetails details  = itemSubscriptionOfferDetails.get(0);
            ProductDetails.PricingPhase pricingPhase = details.getPricingPhases().getPricingPhaseList().get(0);
            String formatPrice = pricingPhase.getFormattedPrice();
            // Billing prices are in micros, so 59990000 becomes 59.99.
            float price = pricingPhase.getPriceAmountMicros() / 1000000f;
            String unit = GooglePayUtils.findUnit(formatPrice);
            String code = pricingPhase.getPriceCurrencyCode();
            // Total price label: the currency code is joined to the unit found by
            // GooglePayUtils.findUnit, followed by the float price.
            String formatMothPrice = String.format(getString(R.string.payment_item_unit_sum_price), code + unit, price);
            // minPrice comes from the product at index 0, and the savings calculation below reads
            // it. Index 0 therefore has to be parsed before the other indexes for their savings to
            // use its price.
            if (index == 0) {
                minPrice = price;
            }
            payStaffBean.setSku(skuDetails.getProductId());
            // Marked as a subscription only when the product type matches
            // BillingClient.ProductType.SUBS, ignoring case.
            payStaffBean.setSub(skuDetails.getProductType().equalsIgnoreCase(BillingClient.ProductType.SUBS));

            payStaffBean.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_taurs), moth[index]));
            payStaffBean.setMonth(moth[index]);

            // Monthly price rounded to two decimals
            double priceDuo = Math.round(price / moth[index] * 100f) / 100d;
            // Example: price 59.99 with moth[index] 6 gives 59.99 / 6 = 9.998 per period. Times
            // 100 that is 999.83, which rounds to 1000, so 10.0 is formatted after the unit.
            String monthPrice = String.format(ViewUtils.getString( R.string.payment_item_taurs_mo), unit, priceDuo);
            payStaffBean.setPayMoPrice(monthPrice);

            // Fractional saving against buying the index-0 product moth[index] times. With
            // minPrice 10, moth[index] 6 and price 48, (60 - 48) / 60 = 0.2, which becomes 20
            // below and is formatted with a trailing percent sign through baseSave.
            float save = (minPrice * moth[index] - price) / (minPrice * moth[index]);
            save = save * 100;
            String monthSave = String.format(baseSave, save, "%");
            payStaffBean.setPaySave(monthSave);

            payStaffBean.setPaySumPrice(formatMothPrice);
            payStaffBean.setPrice(price);
            payStaffBean.setUnit(unit);

            // Prepending reverses the parse order, which initPayView's slot mapping depends on.
            suks.add(0, payStaffBean);
            Log.i(TAG, "First " + index + " Successful product analysis");
            logsStringBuffer.append("First " + index + " Successful product analysis" + "\n");
        }

    }


    @OnClickEvent(ids = {"rlItem6", "llItem3", "llItem1", "tvContinue", "buyOneMonth", "buyThreeMonth", "buySixMonth"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (view.getId() == R.id.rlItem6) {
            isSub = ViewUtils.getBoolean(R.bool.payment_item_three_isSub);
            buyIndex = 0;
            // Logs the product id of the chosen slot, read from suks at the new buyIndex.
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_6_month");
            selectPaymentItem(buyIndex);
        } else if (id == R.id.llItem3) {
            isSub = ViewUtils.getBoolean(R.bool.payment_item_two_isSub);
            buyIndex = 1;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_3_month");
            selectPaymentItem(buyIndex);
        } else if (id == R.id.llItem1) {
            isSub = ViewUtils.getBoolean(R.bool.payment_item_one_isSub);
            buyIndex = 2;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_1_month");
            selectPaymentItem(buyIndex);
        } else if (id == R.id.tvContinue) {
            toBuyGooglepay(buyIndex);
        } else if (id == R.id.buyOneMonth) {
            isSub = ViewUtils.getBoolean(R.bool.payment_item_one_isSub);
            buyIndex = 2;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_1_month");
            toBuyGooglepay(buyIndex);
        } else if (id == R.id.buyThreeMonth) {
            isSub = ViewUtils.getBoolean(R.bool.payment_item_two_isSub);
            buyIndex = 1;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_3_month");
            toBuyGooglepay(buyIndex);
        } else if (id == R.id.buySixMonth) {
            isSub = ViewUtils.getBoolean(R.bool.payment_item_three_isSub);
            buyIndex = 0;
            Log.i(TAG, "用户点击商品，SUK：" + suks.get(buyIndex).getSku());
            AnalyticsHelper.logEvent("Upgrade_6_month");
            toBuyGooglepay(buyIndex);
        }
        Log.i(TAG, "用户点击购买产品");

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the touch unconsumed, so normal click handling still runs.
        return false;
    }

    /**
     * Marks only the row at index as selected and clears the rest, so exactly one row looks chosen
     * when index is 0 to 2.
     */
    private void selectPaymentItem(int index) {
        for (int i = 0; i < paymentItemList.size(); i++) {
            if (index == i) {
                paymentItemList.get(i).setSelected(true);
            } else {
                paymentItemList.get(i).setSelected(false);
            }
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        tvMoNum1.getPaint().setFakeBoldText(true);
        tvMoNum3.getPaint().setFakeBoldText(true);
        tvMoNum6.getPaint().setFakeBoldText(true);

        tvMo1.getPaint().setFakeBoldText(true);
        tvMo3.getPaint().setFakeBoldText(true);
        tvMo6.getPaint().setFakeBoldText(true);
        String subTerms = tvSubTip.getText().toString();
        SpannableString ss = new SpannableString(subTerms);
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_target_page", 274);
                bundle.putInt("target_tab", 272);
                openPage("Settings", bundle);
            }
        };
        String terms = ViewUtils.getString(R.string.label_terms);
        // The link and the white colour cover everything from the first occurrence of the terms
        // label to the end of the tip text.
        ss.setSpan(termsSpan, subTerms.indexOf(terms), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), subTerms.indexOf(terms), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tvSubTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvSubTip.setText(ss);
        // A transparent highlight stops the tapped link from flashing a background colour.
        tvSubTip.setHighlightColor(ViewUtils.getColor(R.color.transparent));

        bannerBeanList = new ArrayList<>();
        // The icon, title and content arrays are read in parallel with paymentIcon's length, so
        // all three must stay the same length.
        for (int i = 0; i < paymentIcon.length; i++) {
            PaymentBannerBean bannerBean = new PaymentBannerBean();
            bannerBean.setBannerIcon(paymentIcon[i]);
            bannerBean.setContent(ViewUtils.getString(paymentContent[i]));
            bannerBean.setTitle(ViewUtils.getString(paymentTitle[i]));
            bannerBeanList.add(bannerBean);
        }
        paymentBanner.setSource(bannerBeanList).setSelectAnimClass(ZoomInEnter.class).startScroll();
        // Draws the dots for page 0 before the listener below takes over on each page change.
        createIndicator(0);
        paymentBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                createIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps the pager to bannerIndex after the source and listener are set, so the page-change
        // callback can update the dots.
        paymentBanner.getViewPager().setCurrentItem(bannerIndex);
    }

    /**
     * Rebuilds the whole indicator row on each call: it clears the old dots, then adds one 8 by 2
     * dp dot per banner icon with a 4 dp right margin. Only the dot at the selected position gets
     * the selected drawable. It returns without drawing while mActivity is null.
     */
    private void createIndicator(int position) {
        if (null == indicatorImages) {
            indicatorImages = new ArrayList<>();
        }
        if (null == mActivity) {
            return;
        }
        indicatorImages.clear();
        lnlIndicator.removeAllViews();

        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParams.rightMargin = ScreenUtils.dpToPx(4);

        int count = paymentIcon.length;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setMaxWidth(ScreenUtils.dip2px(8));
                imageView.setMinimumWidth(ScreenUtils.dip2px(8));
                imageView.setMaxHeight(ScreenUtils.dip2px(2));
                imageView.setMinimumHeight(ScreenUtils.dip2px(2));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The modulo keeps the selected dot in range when the pager position exceeds the
                // page count; with 5 icons, position 7 selects dot 2.
                if (i == position % count) {
                    imageView.setImageDrawable(ViewUtils.getDrawable(mIndicatorSelectedResId));
                } else {
                    imageView.setImageDrawable(ViewUtils.getDrawable(mIndicatorUnselectedResId));
                }
                indicatorImages.add(imageView);
                lnlIndicator.addView(imageView, imgParams);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the member-count callback from running after the screen is torn down.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
