/*
 * Runs a Google Play Billing purchase screen: it connects a BillingClient, looks up each product
 * ID from getSkus as a subscription and then as a one-time product, and passes the matched details
 * to the subclass for display. After the details load, it re-processes purchases Play already
 * holds; new purchases arrive through onPurchasesUpdated, and both paths go through
 * handlePurchase. There, unacknowledged subscriptions are acknowledged first, then
 * verifyDeveloperPayload checks that the buyer is the current user and posts the purchase to the
 * server. On server success the user is marked gold, an AppsFlyer purchase event is logged, and
 * non-subscription items are consumed before the screen closes. Billing callbacks reach the UI
 * through a Handler keyed by three message codes, and the suks list decides which products take
 * the subscription path.
 */
package com.norrovel.dating.payment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.NetworkUtil;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayExtraData;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.google.Inventory;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.GooglePlayResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Google Play 支付基类：连接结算服务、查询商品、处理历史订单并向服务器验证
 */

public abstract class BasePaymentActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig, PurchasesUpdatedListener {

    // Intent request codes

    static final int RC_REQUEST = 1001;
    public Inventory mInventory;
    /**
     * Set from an intent extra in initUI and passed unchanged to HttpApiClient.googlePlaystore; it
     * is null when the extra is absent.
     */
    protected String mUpgradeSource; // 购买来源

    /**
     * Read from the intent in initUI with a default of 0; nothing in this class reads it
     * afterwards.
     */
    protected int bannerIndex;
    /**
     * Display beans matched by SKU string in handlePurchase, verifyDeveloperPayload and
     * buySuccess, and read by position in toBuyGooglepay. A matching bean's isSub flag chooses the
     * acknowledge-then-verify path or the consume-after-verify path. This class never adds to it;
     * it only hands the list to initPayView.
     */
    protected List<SkuShowTextBean> suks = new ArrayList<>(); // sku details
    /**
     * initUI creates this dialog. Several server and consume callbacks dismiss it without a null
     * check, so they rely on initUI having run.
     */
    protected CustomProgressDialog mLoadingDialog = null; // 用于当支付成功之后在向服务器请求结果时进行友好提示


    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";


    public int buyIndex = 0;

    /**
     * Set to true on every verification, server or consume failure. Set to false after a server
     * success and after a successful consume.
     */
    public boolean isPayedFailure = false;//记录支付是否失败
    public String TAG = "PaymentActivityTaurus";
    boolean iap_is_ok = false;

    /**
     * Filled once from getSkus() in initUI; querySkuDetails calls getSkus() again rather than
     * reading this list.
     */
    private List<String> mSku = new ArrayList<>();

    protected boolean hasHalfPrice = true;
    protected boolean hasPromoCode = false;

    /**
     * Each step appends one newline-terminated line that mirrors its Log output, so the buffer
     * grows for the life of the activity.
     */
    protected StringBuilder logsStringBuffer = new StringBuilder();//用于记录日志输出

    /**
     * initBasePay builds a new client on every call, including each retry from the network error
     * view.
     */
    protected BillingClient billingClient;

    /**
     * Message codes dispatched by handler: details loaded, purchase acknowledged and ready to
     * verify, and billing connection failed.
     */
    private final int TAG_GET_SKU_DETAIL = 1;
    private final int TAG_VERIFY_PAYMENT = 2;
    private final int TAG_CONNECT_FAILED = 3;
    /**
     * Holds the matched subscription details first, then the matched one-time details, in getSkus
     * order within each group. onAddSku indices follow this combined order.
     */
    protected List<ProductDetails> skuDetails = new ArrayList<>();

    String baseDetailStr = ViewUtils.getString(R.string.paymenm_item_detail);
    protected String baseSave = ViewUtils.getString(R.string.paymenm_item_save);
    protected int[] moth = new int[]{1, 3, 6, 12};
    protected int[] boostTimes = new int[]{1, 5, 10};
    protected float minPrice = 0.0F;

    /**
     * Called from the handler with suks, only when at least one product detail was found.
     */
    protected abstract void initPayView(List<SkuShowTextBean> skuList);

    /**
     * Called once for each entry of skuDetails, with its position in that list, before the handler
     * is told the details are ready.
     */
    protected abstract void onAddSku(ProductDetails productDetails, int index);

    /**
     * Product IDs to offer. Each ID is queried both as a subscription and as a one-time product,
     * so the store decides which type it belongs to.
     */
    protected abstract String[] getSkus();

    /**
     * Overwritten by verifyDeveloperPayload from the matching bean, and it keeps its previous
     * value when no bean matches. The server call and its callbacks read this field;
     * handlePurchase uses its own local instead.
     */
    protected boolean isSub = false;//当前购买的是否是订阅项目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with endRecordStayTime in onStop; both hooks are empty here, for subclasses to
        // override.
        startRecordStayTime();
    }

    protected void startRecordStayTime() {
    }

    @Override
    protected void initUI() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.setCancelable(true);

        // Missing extras fall back to null, false, false and 0, so the screen can be opened
        // without any of them.
        mUpgradeSource = getIntent().getStringExtra("masonPayItFrom");
        hasHalfPrice = getIntent().getBooleanExtra("PAYMENT_HAS_HALF_PRICE", false);
        bannerIndex = getIntent().getIntExtra("PAYMENT_BANNER_INDEX", 0);
        hasPromoCode = getIntent().getBooleanExtra("PAYMENT_HAS_PROMO_CODE", false);

        Log.i(TAG, "Start the payment process");
        logsStringBuffer.append("Start the payment process\n");

        String[] skus = getSkus();
        mSku.addAll(Arrays.asList(skus));

        // Product lookup starts only after the intent extras and SKU list are in place.
        initBasePay();
    }

    private void initBasePay() {

        // The loading state stays up until the handler either shows the products or swaps it for a
        // retry view.
        getProgressCombineView().showLoading();

        // enablePendingPurchases lets Play return pending purchases, which handlePurchase then
        // ignores until they become PURCHASED. setListener(this) routes new purchases to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // A failed setup and a later disconnect both lead to the same retry view, and that retry
        // builds a fresh client through initBasePay.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup starts the product query; every other response code is treated
                // as a connection failure.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                } else {
                    sendConnectFailedMessage();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                sendConnectFailedMessage();
            }
        });
    }

    /**
     * Posts to handler instead of touching views directly, so the retry view is always shown from
     * the handler's thread.
     */
    private void sendConnectFailedMessage() {

        Message message = new Message();
        message.what = TAG_CONNECT_FAILED;
        handler.sendMessage(message);
    }

    protected abstract ProgressCombineView getProgressCombineView();

    /**
     * Created with the activity, so it runs messages on the thread that constructed it. Returning
     * false only lets the Handler's own empty handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TAG_GET_SKU_DETAIL) {
                // History purchases are processed only after the details load, so the suks lookups
                // in handlePurchase have data. An empty list means neither query matched any ID,
                // and the screen offers a retry instead.
                if (!skuDetails.isEmpty()) {
                    initPayView(suks);
                    queryHistoryOrder();
                } else {
                    getProgressCombineView().showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initBasePay();
                        }
                    });
                }
            } else if (msg.what == TAG_VERIFY_PAYMENT) {
                // The acknowledge callback puts the purchase in obj; a message without one is
                // ignored.
                Purchase purchase = (Purchase) msg.obj;
                if (purchase != null) {
                    // 向服务器验证支付产品是否可用
                    verifyDeveloperPayload(purchase);
                }
            } else if (msg.what == TAG_CONNECT_FAILED) {
                // Retrying calls initBasePay, which builds and connects a new BillingClient.
                getProgressCombineView().showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initBasePay();
                    }
                });
            }
            return false;
        }
    });

    private void querySkuDetails() {

        // Fixed once here and shared by both nested callbacks, so the matching below uses the same
        // ID order for both queries.
        final List<String> skusList = Arrays.asList(getSkus());
        List<QueryProductDetailsParams.Product> subsProductList = new ArrayList<>();
        for (int i = 0; i < skusList.size(); i++) {
            subsProductList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skusList.get(i)).setProductType(BillingClient.ProductType.SUBS).build());
        }

        QueryProductDetailsParams subsParams =
                QueryProductDetailsParams.newBuilder().setProductList(subsProductList).build();

        billingClient.queryProductDetailsAsync(subsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {

                // The outer loop runs over the requested IDs, so results keep getSkus order. For
                // example, IDs [a, b] with results [b, a] add a first, then b. The break keeps
                // only the first detail per ID.
                for (int i = 0; i < skusList.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (skusList.get(i).equals(list.get(j).getProductId())) {
                            skuDetails.add(list.get(j));
                            break;
                        }
                    }
                }

                // The one-time query starts only after the subscription results have been added,
                // which puts all subscriptions ahead of one-time products in skuDetails.
                List<QueryProductDetailsParams.Product> inAppProductList = new ArrayList<>();
                for (int i = 0; i < skusList.size(); i++) {
                    inAppProductList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skusList.get(i)).setProductType(BillingClient.ProductType.INAPP).build());
                }

                QueryProductDetailsParams inAppParams =
                        QueryProductDetailsParams.newBuilder().setProductList(inAppProductList).build();

                billingClient.queryProductDetailsAsync(inAppParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {

                        for (int i = 0; i < skusList.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                if (skusList.get(i).equals(list.get(j).getProductId())) {
                                    skuDetails.add(list.get(j));
                                    break;
                                }
                            }
                        }

                        // With two matched subscriptions and one matched one-time product,
                        // onAddSku receives indices 0 and 1 for the subscriptions and 2 for the
                        // one-time product.
                        for (int i = 0; i < skuDetails.size(); i++) {
                            onAddSku(skuDetails.get(i), i);
                        }

                        // Hands control to the handler, which decides between showing the products
                        // and showing a retry view.
                        Message message = new Message();
                        message.what = TAG_GET_SKU_DETAIL;
                        handler.sendMessage(message);

                    }
                });

            }
        });

    }

    /**
     * 查询订阅和内购的历史订单，并处理其中未处理的订单
     */
    protected void queryHistoryOrder() {

        // Collects subscription purchases first, then one-time purchases, and processes them only
        // after both queries return.
        final List<Purchase> unDealPurchasesList = new ArrayList<>();
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

                        unDealPurchasesList.addAll(list);

                        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

                                unDealPurchasesList.addAll(list);

                                for (int i = 0; i < unDealPurchasesList.size(); i++) {

                                    Purchase purchase = unDealPurchasesList.get(i);

                                    // Only the first product ID is checked. Purchases with no
                                    // product ID, or whose first ID contains "boosts" or "coins",
                                    // are left out of history processing.
                                    if (!purchase.getProducts().isEmpty() && !TextUtils.isEmpty(purchase.getProducts().get(0))) {
                                        if (!purchase.getProducts().get(0).contains("boosts") && !purchase.getProducts().get(0).contains("coins")) {
                                            handlePurchase(purchase);
                                        }
                                    }
                                }

                            }
                        });
                    }
                });
    }

    /**
     * Entry point for both new purchases and history purchases. Any state other than PURCHASED,
     * such as PENDING, returns without feedback.
     */
    protected void handlePurchase(final Purchase purchase) {

        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // Defaults to false, so a purchase whose SKU matches no bean in suks skips acknowledgment
        // and goes straight to verification.
        boolean isSub = false;
        for (int i = 0; i < suks.size(); i++) {

            if (purchase.getSkus().size() > 0 && suks.get(i).getSku().equals(purchase.getSkus().get(0))) {
                isSub = suks.get(i).isSub();
                break;
            }

        }

        if (isSub) {
            // An unacknowledged subscription is verified only after the acknowledge call returns
            // OK, which reaches the handler as a message. Any other result leaves the purchase
            // unverified here.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            Message message = new Message();
                            message.what = TAG_VERIFY_PAYMENT;
                            message.obj = purchase;
                            handler.sendMessage(message);

                        }

                    }
                });
            } else {
                // An already acknowledged subscription needs no second acknowledge call.
                verifyDeveloperPayload(purchase);
            }
        } else {
            // Non-subscription purchases are not acknowledged here; buySuccess consumes them once
            // the server accepts them.
            verifyDeveloperPayload(purchase);
        }

    }

    /**
     * 判断用户购买的产品ID是否是服务器可用的
     *
     * @param purchase 购买产品的对象
     */
    protected void verifyDeveloperPayload(final Purchase purchase) {

        // Uses the first product ID, or "" when the purchase lists none.
        String sku = "";
        if (purchase.getProducts().size() > 0) {
            sku = purchase.getProducts().get(0);
        }

        Log.i(TAG, "Prepare to request the server, initiate payment, and pay the item ID as：" + sku);
        logsStringBuffer.append("Prepare to request the server, initiate payment, and pay the item ID as：" + sku + "\n");

        // Leaves before showing the dialog or calling the server when the screen is closing;
        // isPayedFailure is not changed on this path.
        if (isFinished() || isFinishing()) {
            Log.i(TAG, "The interface is closed and the request server fails to pay.");
            logsStringBuffer.append("The interface is closed and the request server fails to pay.\n");
            return;
        }

        // The gold status is read before the server call, so the skip check below uses the state
        // from before this purchase.
        boolean isGoldUser = App.getCurrentUser().isGolden();
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

        // Updates the isSub field that the server request and its callbacks read. No match leaves
        // the value from an earlier purchase.
        for (int i = 0; i < suks.size(); i++) {
            if (suks.get(i).getSku().equals(sku)) {
                this.isSub = suks.get(i).isSub();
                break;
            }
        }

        // 已是金牌用户且购买的是订阅（product id 不含coin），不必再次去请求服务器
        if (isGoldUser && isSub && !TextUtils.isEmpty(sku) && !sku.toLowerCase().contains("coin")) {
            // For example, a gold user whose subscription SKU has no "coin" in its lowercased ID
            // stops here with no server call and no consume. A SKU containing "coin" continues.
            dismissDialog();
            return;
        }

        // Decides which owner check applies: the account identifiers set at launch time, or a JSON
        // payload holding user fields.
        String developerPayload = purchase.getDeveloperPayload();

        if (TextUtils.isEmpty(developerPayload)) {

            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();

            // Without account identifiers the owner cannot be checked, so the flow stops with a
            // failure toast.
            if (accountIdentifiers == null) {
                dismissDialog();
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
                Log.i(TAG, "Cancel the request server payment process, the order customization information is empty");
                logsStringBuffer.append("Cancel the request server payment process, the order customization information is empty\n");
                this.isPayedFailure = true;
                return;
            } else {

                if (!App.getCurrentUser().getUsr_id().equals(accountIdentifiers.getObfuscatedAccountId())) {
                    dismissDialog();
                    Log.i(TAG, "Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getCurrentUser().getUsername() + ",Purchased product users are：" + accountIdentifiers.getObfuscatedAccountId());
                    logsStringBuffer.append("Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：").append(App.getCurrentUser().getUsername()).append(",Purchased product users are：").append(accountIdentifiers.getObfuscatedAccountId()).append("\n");
                    this.isPayedFailure = true;
                    return;
                }

            }

        } else {//正式处理已经购买的逻辑

            // The payload is parsed into PayExtraData. When it has a usr_id, that field decides
            // ownership; otherwise the username is compared.
            PayExtraData payExtraData = JSON.parseObject(developerPayload, PayExtraData.class);

            if (TextUtils.isEmpty(payExtraData.getUsr_id())) {

                if (!payExtraData.getUsername().equals(App.getCurrentUser().getRealUsername())) {//此时username做usr_id
                    dismissDialog();
                    Log.i(TAG, "Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getCurrentUser().getUsername() + ",Purchased product users are：" + payExtraData.getUsername());
                    logsStringBuffer.append("Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getCurrentUser().getUsername() + ",Purchased product users are：" + payExtraData.getUsername() + "\n");
                    this.isPayedFailure = true;
                    return;
                }

            } else {

                // When usr_id is present, the username fields are used only in the log text, not
                // in the check.
                if (!App.getCurrentUser().getUsr_id().equals(payExtraData.getUsr_id())) {
                    dismissDialog();
                    Log.i(TAG, "Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getCurrentUser().getUsername() + ",Purchased product users are：" + payExtraData.getRealUsername());
                    logsStringBuffer.append("Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：").append(App.getCurrentUser().getUsername()).append(",Purchased product users are：").append(payExtraData.getRealUsername()).append("\n");
                    this.isPayedFailure = true;
                    return;
                }

            }

        }

        Log.i(TAG, "Initiating a request server");
        logsStringBuffer.append("Initiating a request server\n");

        // The second argument is always an empty string here. isSub is the field set just above,
        // which tells the server whether this is a subscription.
        HttpApiClient.googlePlaystore(purchase, "", mUpgradeSource, isSub).enqueue(new CustomCallBack<GooglePlayResult>() {
            // buySuccess receives the isSub field as it stands when the response arrives.
            @Override
            public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult result) {
                // 验证成功
                buySuccess(purchase, isSub);
            }

            @Override
            public void onFinish(Call<GooglePlayResult> call) {
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call<GooglePlayResult> call, Throwable t) {
                super.onFailure(call, t);

                // Called directly on the field, which initUI must have set.
                mLoadingDialog.dismiss();

                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    Log.i("ErrorMsg", "Server request failed, mobile network is not turned on");
                    logsStringBuffer.append("Server request failed, mobile network is not turned on\n");
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                    Log.i("ErrorMsg", "Server request failed, server internal error");
                    logsStringBuffer.append("Server request failed, server internal error\n");
                }

                // Every transport failure ends with the purchase marked failed; it is not
                // consumed, so it remains unconsumed in Play.
                isPayedFailure = true;
                buyError();
            }

            @Override
            public void onError(BaseBean bean) {

                // Every server error dismisses the dialog first, whatever the code.
                mLoadingDialog.dismiss();

                Log.i("ErrorMsg", "Server request failed, error code：" + bean.getErrcode() + ",Error message：" + bean.getErrmsg());
                logsStringBuffer.append("Server request failed, error code：" + bean.getErrcode() + ",Error message：" + bean.getErrmsg()).append("\n");

                // Code 903 consumes only one-time items. Code 907 also marks the user gold, then
                // consumes a one-time item or closes the screen for a subscription. Code 911 shows
                // nothing, and any other code shows a failure toast. Every path marks the purchase
                // failed.
                if ("903".equals(bean.getErrcode().trim())) {
                    if (!isSub) {//非订阅项目直接消费掉
                        consumePurchase(purchase);
                    }
                } else if ("907".equals(bean.getErrcode().trim())) {
                    buyErrorResult_907();
                    if (!isSub) {//非订阅项目直接消费掉
                        consumePurchase(purchase);
                    } else {
                        finish();
                    }
                } else if ("911".equals(bean.getErrcode().trim())) {//911不提示
                } else {
                    ToastUtils.textToastOnce(R.string.payment_fail_2_pay);
                }

                isPayedFailure = true;

                buyError();
            }
        });
    }

    /**
     * Null-safe and showing-safe, so it can be called on any early-exit path.
     */
    private void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * Shared by every consume call, so each consume result goes through dealWithConsumeResponse.
     */
    protected ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String outToken) {
            dealWithConsumeResponse(billingResult);
        }
    };

    /**
     * Consuming frees a one-time product for purchase again. The result arrives asynchronously on
     * consumeResponseListener.
     */
    protected void consumePurchase(Purchase purchase) {

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, consumeResponseListener);

    }

    /**
     * 当服务器处理返回907时，需要处理
     */
    protected void buyErrorResult_907() {
        // Marks the user gold locally, the same way a server success does.
        updateGold();
    }

    private void buyError() {
        suks.size();
    }

    /**
     * Returns without consuming or closing when the activity is gone or finishing, so the purchase
     * stays unconsumed.
     */
    protected void buySuccess(Purchase purchase, boolean isSub) {

        if (mActivity == null || mActivity.isFinishing() || isFinished()) {
            return;
        }

        // Uses the first SKU, or "" when none, to find the display bean.
        String sku = "";
        if (purchase.getSkus().size() > 0) {
            sku = purchase.getSkus().get(0);
        }

        Log.i(TAG, "Server request succeeded");
        logsStringBuffer.append("Server request succeeded\n");

        // after success
        Map<String, Object> eventValue = new HashMap<>();

        SkuShowTextBean bean = null;
        // The AppsFlyer purchase event is sent only when a bean matches. Its revenue is the bean's
        // price, and the currency is always "USD".
        for (SkuShowTextBean skuShowTextBean : suks) {
            if (skuShowTextBean.getSku().equals(sku)) {
                bean = skuShowTextBean;
                break;
            }
        }

        // Runs before any consume result arrives, so the user is marked gold even if consumption
        // later fails.
        updateGold();

        if (bean != null) {
            eventValue.put(AFInAppEventParameterName.REVENUE, bean.getPrice());
            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, isSub ? "subs" : "inapp");
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, sku);
            eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.PURCHASE, eventValue);
        }

        if (skuDetails.size() > 3) {
            int buyIndex = this.buyIndex;
        } else {
            int buyIndex = this.buyIndex;
        }

        // One-time items keep the dialog up until the consume response dismisses it and closes the
        // screen. Subscriptions close right away.
        if (!isSub) {

            Log.i(TAG, "Order consumption begins");
            logsStringBuffer.append("Order consumption begins\n");
            consumePurchase(purchase);

        } else {
            mLoadingDialog.dismiss();
            finish();
        }
        // Set before the consume result; dealWithConsumeResponse can still flip it back to true.
        this.isPayedFailure = false;
    }


    /**
     * Only an OK consume closes the screen. Any other result leaves the screen open, marked
     * failed. The dialog is dismissed in both cases.
     */
    protected void dealWithConsumeResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            this.isPayedFailure = false;
            Log.i(TAG, "Successful consumption. Provisioning.");
            logsStringBuffer.append("Successful consumption. Provisioning.\n");
            finish();
        } else {
            this.isPayedFailure = true;
            Log.i(TAG, "Consumption failure. Provisioning." + billingResult);
            logsStringBuffer.append("Consumption failure. Provisioning.").append(billingResult).append("\n");
        }
        mLoadingDialog.dismiss();
    }

    /**
     * index must be a valid position in suks, otherwise get throws. When no details were loaded,
     * the call returns silently.
     */
    public void toBuyGooglepay(int index) {
        if (skuDetails == null || skuDetails.isEmpty()) {
            return;
        }
        SkuShowTextBean bean = suks.get(index);

        ProductDetails productDetail = null;

        // The loop has no break, so if several details share the bean's SKU, the last one is used.
        // With no match, no billing flow starts.
        for (int i = 0; i < skuDetails.size(); i++) {
            if (bean.getSku().equals(skuDetails.get(i).getProductId())) {
                productDetail = skuDetails.get(i);
            }
        }

        if (productDetail != null) {

            BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail);
            // A subscription uses its first offer's token. One-time products have no subscription
            // offers, so no token is set for them.
            if (productDetail.getSubscriptionOfferDetails() != null && productDetail.getSubscriptionOfferDetails().size() > 0){
                builder.setOfferToken(productDetail.getSubscriptionOfferDetails().get(0).getOfferToken());
            }

            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(builder.build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setObfuscatedAccountId(App.getCurrentUser().getUsr_id())
                    .setObfuscatedProfileId(App.getCurrentUser().getUsr_id())
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            billingClient.launchBillingFlow(BasePaymentActivity.this, billingFlowParams);

        }

        suks.size();
    }

    /**
     * 当用户购买完成之后即onFinish被调用
     *
     * @param billingResult 订单支付状态
     * @param purchases     用户购买产品的集合
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // An OK result with a null purchase list does nothing. Each purchase goes through
        // handlePurchase separately.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // 用户取消，不处理
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Only ITEM_ALREADY_OWNED shows a message; a user cancel and every other error code
            // are silent.
            ToastUtils.textToast(ViewUtils.getString(R.string.error_sub));
        }
    }

    /**
     * Clears the guest flag, saves the user, and posts a UserGoldServiceEvent with isGold true for
     * other components to react to.
     */
    public void updateGold() {
        getCurrentUser().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent serviceEvent = new UserGoldServiceEvent();
        serviceEvent.isGold = true;
        EventUtils.post(serviceEvent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns false so touches are never consumed and reach the views below.
        return false;
    }

    @Override
    public void onBackPressed() {
        // While the loading dialog is showing, back presses are swallowed, so the screen stays
        // open until a server or consume result dismisses the dialog.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Paired with startRecordStayTime in onResume.
        endRecordStayTime();
    }

    protected void endRecordStayTime() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the connection of the client held in billingClient, which is the one built by the
        // most recent initBasePay.
        billingClient.endConnection();
    }

}
