/*
 * Shows one email, fetched by id, as HTML in a WebView and turns taps on its links into in-app
 * navigation. getExtraData reads the email id and a receiver flag from the launching intent.
 * initUI configures the WebView, requests the email and shows a loading state until a callback
 * swaps it for the content or for an empty state with a network message. Tapped links never load
 * in the WebView. Profile links start a profile lookup and then open that user's profile, while
 * other recognised links open named pages. Both pending requests are kept in fields so that
 * onDestroy can cancel them.
 */
package com.norrovel.dating.message.singlechat.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.model.EmailBean;

import java.nio.charset.StandardCharsets;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_email")
public class EmailActivity extends ToolbarActivity {

    /**
     * Intent extra keys read by getExtraData; both values are strings and are passed unchanged to
     * showMail.
     */
    public static final String EXTRA_EMAIL_ID = "email_id";
    public static final String EXTRA_IS_RECEIVER = "is_receiver";
    @BindViewById
    private LinearLayout lnlAttachment;
    @BindViewById
    private WebView mWebView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    private String messageId;
    private String is_receiver;
    private Call call;
    private Call profileCall;

    /**
     * These defaults last only until getExtraData runs: getStringExtra returns null for a missing
     * extra, and that null replaces them.
     */
    public EmailActivity() {
        messageId = "";
        is_receiver = "0";
    }

    @Override
    protected void getExtraData() {
        messageId = getIntent().getStringExtra(EXTRA_EMAIL_ID);
        is_receiver = getIntent().getStringExtra(EXTRA_IS_RECEIVER);
    }

    @Override
    protected void initUI() {
        initWebView();
        initAttachment();
        // Loading stays visible until the email callback switches to the content or to the empty
        // state.
        mProgressCombineView.showLoading();
    }

    /**
     * Left empty; the title is set at the end of initWebView.
     */
    @Override
    protected void initTopBar() {

    }

    public void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // A wide viewport with overview mode lays the email out at its own width and zooms out to
        // fit the screen, and zoom support lets the reader enlarge it.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // The email HTML runs without JavaScript, and pages cannot open windows on their own.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLightTouchEnabled(true);
        // Every path returns true, so the WebView itself never navigates, and a URL matching no
        // pattern is ignored. The tests are substring checks tried in order, and the first match
        // wins: a URL holding both my_account and pay opens Settings.
        mWebView.setWebViewClient(new WebViewClient() {
            final String containUserId = "user_details?prof_id=";
            final String containUserName = "user_details?user=";
            final String containMy_account = "my_account";
            final String containVerifyPhoto = "verify_action=photo";
            final String containPay = "pay";
            final String service_agreement = "link=service_agreement";
            final String privacy_policy = "link=privacy_policy";

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The id is the run of digits right after prof_id=. For
                // user_details?prof_id=4821&src=mail it is 4821, and it is empty if no digit
                // follows.
                if (url.contains(containUserId)) {
                    String subString =
                            url.substring(url.indexOf(containUserId) + containUserId.length());
                    StringBuilder userId = new StringBuilder();
                    for (int i = 0; i < subString.length(); i++) {
                        char aChar = subString.charAt(i);
                        if (aChar >= '0' && aChar <= '9') {
                            userId.append(subString.charAt(i));
                        } else {
                            break;
                        }
                    }
                    // A link to the current user's own profile opens MyProfileActivity directly
                    // and skips the network lookup.
                    if (App.getCurrentUser().getUsr_id().equals(userId.toString())) {
                        openPage("MyProfileActivity");
                        return true;
                    }
                    // Kept in a field so that onDestroy can cancel the lookup if it is still
                    // pending.
                    profileCall = RestClient.getUserProfile(userId.toString());
                    profileCall.enqueue(new CustomCallBack<UserProfileBean>() {

                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                            mProgressCombineView.showContent();
                            UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                            // The id comes from the parsed link, not from the response; the gender
                            // is turned into a string by concatenation.
                            userProfileItemBean.setUsr_id(userId.toString());
                            userProfileItemBean.setUsername(response.getAccount().getUsername());
                            userProfileItemBean.setAge(response.getAccount().getAge());
                            userProfileItemBean.setGender(response.getAccount().getGender() + "");
                            userProfileItemBean.setPicture(response.getPhoto());
                            IntentUtils.toUserProfile(mContext, userProfileItemBean, "OPEN_FROM_EMAIL_ACTIVITY");
                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call, Throwable t) {
                            super.onFailure(call, t);
                            mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                        }

                        @Override
                        public void onFinish(Call<UserProfileBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean data) {
                            // Error responses and transport failures both end in the same empty
                            // state with the network-unavailable text.
                            mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                        }
                    });
                    return true;

                } else if (url.contains(containUserName)) {
                    // The username is everything after user= up to the first &, so
                    // user_details?user=abc&ref=1 gives abc. The text is not URL-decoded.
                    String username = url.substring(url.indexOf(containUserName) +
                            containUserName.length()).split("&")[0];
                    profileCall = RestClient.getUserProfileByName(username);
                    profileCall.enqueue(new CustomCallBack<UserProfileBean>() {

                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                            mProgressCombineView.showContent();
                            UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                            // Here the id is taken from the response, since the link carried only
                            // the name.
                            userProfileItemBean.setUsr_id(response.getAccount().getUsr_id());
                            userProfileItemBean.setUsername(response.getAccount().getUsername());
                            userProfileItemBean.setAge(response.getAccount().getAge());
                            userProfileItemBean.setGender(response.getAccount().getGender() + "");
                            userProfileItemBean.setPicture(response.getPhoto());
                            IntentUtils.toUserProfile(mContext, userProfileItemBean, "OPEN_FROM_EMAIL_ACTIVITY");

                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call, Throwable t) {
                            super.onFailure(call, t);
                            mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                        }

                        @Override
                        public void onFinish(Call<UserProfileBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean data) {
                            mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                        }
                    });
                } else if (url.contains(containVerifyPhoto)) {
                    openPage("ActivityVerifyID");
                } else if (url.contains(containMy_account)) {
                    openPage("Settings");
                } else if (url.contains(containPay)) {
                    openPage("Purchase");
                } else if (url.contains(service_agreement)) {
                    // Both legal links open Settings with the same extra_target_page; they differ
                    // only in target_tab, 272 here and 273 below.
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_target_page", 274);
                    bundle.putInt("target_tab", 272);
                    ActivityUtils.getInstance().openPage(EmailActivity.this, "Settings", bundle);
                } else if (url.contains(privacy_policy)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_target_page", 274);
                    bundle.putInt("target_tab", 273);
                    ActivityUtils.getInstance().openPage(EmailActivity.this, "Settings", bundle);
                }
                return true;
            }
        });
        // The plain toolbar title is cleared so that only the centred title shows.
        mToolbar.setTitle("");
        this.setCenterTitle(R.string.label_email_upcase);
    }

    public void initAttachment() {
        // Sends the email id and receiver flag exactly as read from the intent; call is kept so
        // that onDestroy can cancel it.
        call = HttpApiClient.showMail(messageId, is_receiver);
        call.enqueue(new CustomCallBack<EmailBean>() {
            @Override
            public void onSuccess(Call<EmailBean> call, EmailBean response) {
                mProgressCombineView.showContent();
                // Putting the literal first tolerates a null flag. Any value other than "1" leaves
                // the attachment row as the layout defines it.
                if ("1".equals(response.getHas_attachment())) {
                    lnlAttachment.setVisibility(View.VISIBLE);
                }
                // loadData takes the HTML base64-encoded, as any other encoding would read "#" and
                // "%" as URL syntax; the email is rendered without a base URL.
                mWebView.loadData(Base64.encodeToString(response.getEmail_html().getBytes(StandardCharsets.UTF_8),
                        Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
            }

            @Override
            public void onFailure(Call<EmailBean> call, Throwable e) {
                super.onFailure(call, e);
                // Transport failures and error responses both show the empty state with the
                // network-unavailable message.
                mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
            }

            @Override
            public void onError(BaseBean data) {
                mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both fields are null-checked because call is set in initUI and profileCall only after a
        // profile link is tapped. Requests still in flight are cancelled before super.onDestroy
        // runs.
        if (call != null) {
            call.cancel();
        }
        if (profileCall != null) {
            profileCall.cancel();
        }
        super.onDestroy();
    }
}
