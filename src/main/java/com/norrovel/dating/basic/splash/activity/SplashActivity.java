/*
 * Landing screen with an optional three-page pager and indicator dots, plus login, register and
 * Facebook buttons whose visibility and text come from boolean resources. Clicks go through
 * onClick. In debug builds that allow switching environments, the first click with no stored
 * environment shows a picker. Picking an entry saves it, schedules a relaunch and ends the
 * process, while backing out runs the normal action. Facebook login starts FbOauthActivity with
 * request code 1000 and is answered in onActivityResult. The terms and privacy spans in tvTip open
 * the Settings page.
 */
package com.norrovel.dating.basic.splash.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.splash.widget.FirstPageLayout;
import com.norrovel.dating.basic.splash.widget.SecondPageLayout;
import com.norrovel.dating.basic.splash.widget.ThirdPageLayout;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.jni.CheckCode;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_splash")
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ActivityIntentConfig, IntentExtraDataKeyConfig {

    @BindViewById
    private LinearLayout lnlIndicator;
    @BindViewById
    private ViewPager vpContent;
    @BindViewById(id = "custom_facebook_btn")
    private View mCustomFacebookBtn;
    @BindViewById(id = "facebook_tip")
    private View mFacebookTip;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private Button btnRegister;
    @BindViewById
    private TextView tvCode;
    @BindViewById
    private TextView tvTip;
    /**
     * One indicator dot per page, built only when there are at least two pages and lnlIndicator
     * exists; in every other case it stays null.
     */
    private ImageView[] tips;
    private List<View> mPageViews = new ArrayList<>();
    private String email;
    private String name;
    private String facebookId;
    private String birthday;
    private String gender;
    private String avator;
    /**
     * Read when Register is tapped: while it is false, any FacebookBean data is cleared before the
     * register page opens.
     */
    private boolean isFacebookLoginSuccess = false;
    private CustomProgressDialog loadingDialog;
    private Dialog mRestoreAccountDialog;
    private boolean isUseFacebookLogin = false;
    private boolean hasFacebookButton;
    private Call call;

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent == null) {
            isUseFacebookLogin = false;
        } else {
            isUseFacebookLogin = intent.getBooleanExtra("is_use_facebook_login", false);
        }
    }

    @Override
    protected void initUI() {
        // The status bar is made transparent with light(false); setStatusBar is overridden below
        // with an empty body, so this is the only status-bar setup in this class.
        UltimateBarX.with(this).transparent().light(false).applyStatusBar();
        checkHashKey();
        initView();
        // initView has already applied splash_has_signup_button, so only_facebook_sign_up wins by
        // hiding Register even when that flag shows it.
        if (ViewUtils.getBoolean(R.bool.only_facebook_sign_up)) {
            btnRegister.setVisibility(View.GONE);
        }
        if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input)) {
            btnRegister.setText(R.string.sign_up_with_phone_num);
        }
        // initView already ran initAgreement on tvTip with another colour. This second call
        // rebuilds the spans from the plain string, because toString drops the earlier spans, so
        // this colour is the one that stays.
        if (tvTip != null) {
            initAgreement(tvTip, ViewUtils.getColor(R.color.left_menu_text_color_activity), true);
        }
    }

    @Override
    public void setStatusBar() {
    }

    private void initView() {
        // Register's visibility is first decided by splash_has_signup_button; initUI may override
        // it afterwards.
        final boolean hasSignButton = ViewUtils.getBoolean(R.bool.splash_has_signup_button);
        btnRegister.setVisibility(hasSignButton ? View.VISIBLE : View.GONE);
        // Without app_support_multi_splash_page the list stays empty, so the adapter reports zero
        // pages and no indicator dots are built.
        if (ViewUtils.getBoolean(R.bool.app_support_multi_splash_page)) {
            mPageViews.add(new FirstPageLayout(this));
            mPageViews.add(new SecondPageLayout(this));
            mPageViews.add(new ThirdPageLayout(this));
        }
        PageAdapter adapter = new PageAdapter();
        vpContent.setAdapter(adapter);
        vpContent.addOnPageChangeListener(this);
        vpContent.setCurrentItem(0);
        // A long press on Register shows the CheckCode hash in tvCode; returning false leaves the
        // long press unconsumed.
        btnRegister.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CheckCode checkCode = new CheckCode(mActivity);
                long code = checkCode.getHash();
                tvCode.setText(code + "");
                tvCode.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // A layout without lnlIndicator skips the dots and the agreement setup in this method;
        // initUI still sets up the agreement.
        if (lnlIndicator == null) {
            return;
        }
        if (mPageViews.size() > 1) {
            tips = new ImageView[mPageViews.size()];
            for (int i = 0, size = mPageViews.size(); i < size; i++) {
                ImageView imageView = new ImageView(this);
                // These 16x16 params are replaced by the WRAP_CONTENT params passed to addView, so
                // each dot takes its drawable's size with 10 px margins on each side.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(16, 16));
                tips[i] = imageView;
                // The first dot starts focused to match setCurrentItem(0) above; onPageSelected
                // moves the focus afterwards.
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.splash_page_indicator_focused);
                } else {
                    imageView.setBackgroundResource(R.drawable.splash_page_indicator_normal);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 10;
                params.rightMargin = 10;
                lnlIndicator.addView(imageView, params);
            }
        } else {
            lnlIndicator.setVisibility(View.GONE);
        }
        if (tvTip != null) {
            initAgreement(tvTip, ViewUtils.getColor(R.color.main_tab_text_color_normol), true);
        }
    }

    /**
     * Links the first occurrence of the terms label and of the privacy label inside the TextView's
     * text. Both labels must occur in it, because indexOf returns -1 for a missing label and that
     * gives an invalid span range.
     */
    public void initAgreement(TextView tv, int highlightColor, boolean isUnderline) {
        String wholeStr = tv.getText().toString();
        SpannableString spanStr = new SpannableString(wholeStr);
        String strTos = ViewUtils.getString(R.string.label_term_of_service);
        String strPP = ViewUtils.getString(R.string.label_Privacy_Policy);
        spanStr.setSpan(new AccountController.Clickable(onServiceAgreementClick, highlightColor, isUnderline), wholeStr
                        .indexOf(strTos),
                wholeStr.indexOf(strTos) + strTos.length(),
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spanStr.setSpan(new AccountController.Clickable(onPrivacyPolicyClick, highlightColor, isUnderline), wholeStr.indexOf(strPP),
                wholeStr.indexOf(strPP) + strPP.length(),
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        tv.setText(spanStr);
        // LinkMovementMethod makes the Clickable spans react to taps, and the transparent
        // highlight colour hides the tap highlight.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(ViewUtils.getColor(R.color.transparent));
    }

    // 点击服务条款触发的方法
    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both agreement listeners open Settings with the same extra_target_page and differ
            // only in target_tab.
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 272);
            openPage("Settings", bundle);
        }
    };
    // 点击隐私政策触发的方法
    protected View.OnClickListener onPrivacyPolicyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 273);
            openPage("Settings", bundle);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The conflict is handled once per flag: after loginConflict runs, the flag is reset so
        // the next resume does not repeat it.
        if (App.getCurrentUser() != null && App.getCurrentUser().isConflict()) {
            HttpApiClient.loginConflict(this);
            App.getCurrentUser().setConflict(false);
        }
    }

    private void showDialogRestoreAccount() {
        mRestoreAccountDialog = new Dialog(mContext, R.style.Transparent);
        mRestoreAccountDialog.setContentView(R.layout.dialog_account_restore);
        mRestoreAccountDialog.show();
    }

    @Override
    @OnClickEvent(ids = {"btnLogin", "btnLoginWithFacebook", "btnRegister", "custom_facebook_btn"})
    public void onClick(View v) {
        // The picker only shows while mason_env is empty; once an entry is picked it is stored
        // there, so later clicks go straight to doClickAction.
        ACache cache = ACache.get(mContext);
        String env = cache.getAsString("mason_env");
        if (App.IS_DEBUG && App.IS_SUPPORT_CHANGE_ENV && TextUtils.isEmpty(env)) {
            setEnvironment(v);
        } else {
            doClickAction(v);
        }
    }

    private void doClickAction(View v) {
        int id = v.getId();
        // Login opens the Login page with the normal login type and tab 1, then closes the splash.
        if (id == R.id.btnLogin) {
            Bundle bundle = new Bundle();
            bundle.putCharSequence("extra_open_from", "Splash");
            bundle.putCharSequence("login_type", "login_type_normal");
            bundle.putInt("target_tab", 1);
            openPage("Login", bundle);
            finish();
        } else if (id == R.id.btnLoginWithFacebook) {
            loginWithFacebook();
        } else if (id == R.id.custom_facebook_btn) {
            loginWithFacebook();
        } else if (id == R.id.btnRegister) {
            // Register first clears the shared FacebookBean, unless a Facebook login succeeded,
            // and the RegisterBean, then opens Register on tab 0 and closes the splash.
            FacebookBean facebookBean = FacebookBean.getInstance();
            if (!isFacebookLoginSuccess && facebookBean != null) {
                facebookBean.clear();
            }
            RegisterBean registerBean = RegisterBean.getInstance();
            if (registerBean != null) {
                registerBean.clear();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("target_tab", 0);
            openPage("Register", bundle);
            finish();
        }
    }

    /**
     * Clears any RegisterBean data before the Facebook flow; the result comes back to
     * onActivityResult under request code 1000.
     */
    private void loginWithFacebook() {
        RegisterBean registerBean = RegisterBean.getInstance();
        if (registerBean != null) {
            registerBean.clear();
        }
        Bundle bundle = new Bundle();
        bundle.getInt("ImageSelectorCallFrom", -1);
        startActivityForResult(new Intent(this, FbOauthActivity.class).putExtras(bundle), 1000);
    }

    private void setEnvironment(final View v) {
        MustacheManager.MustacheEnvironment mustacheEnvironment = MustacheManager.getInstance().getEnvironment();
        // With no environment available, the click is dropped and no action runs.
        if (mustacheEnvironment == null) {
            return;
        }
        mustacheEnvironment.showDataPickDialog(getSupportFragmentManager(), R.string.label_choose_environment, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
                doClickAction(v);
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectData, String key, String value, int position) {
                // Schedules this app's launch intent 500 ms ahead through AlarmManager, then
                // stores the picked key and ends the process, so the app restarts with the new
                // mason_env. FLAG_IMMUTABLE is required for PendingIntents on recent Android
                // versions.
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                int mPendingIntentId = 0;
                PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(),
                        mPendingIntentId, mStartActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                int delay = 500;
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, mPendingIntent);
                ACache cache = ACache.get(mContext);
                cache.put("mason_env", key);
                System.exit(0);
            }
        });

    }

    /**
     * Serves the pre-built views in mPageViews: instantiateItem adds the stored view to the
     * container and returns it as the page key, and destroyItem removes it again.
     */
    public class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View mView = mPageViews.get(position);
            container.addView(mView);
            return mView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page rather than keep any.
            return POSITION_NONE;
        }

        /**
         * Identity comparison works because instantiateItem returns the page view itself as the
         * key.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
    }


    /**
     * Gives the focused drawable to the dot at selectId and the normal drawable to every other
     * dot.
     */
    private void setImageBackground(int selectId) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectId) {
                tips[i].setBackgroundResource(R.drawable.splash_page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.splash_page_indicator_normal);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Any pending request held in call is cancelled before the activity goes away.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    private void FBLogin() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code used in loginWithFacebook.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                FBLogin();
            } else if (resultCode == RESULT_CANCELED && data != null) {
                // A missing error extra defaults to 404; only that code shows the network-error
                // dialog, and a cancel without data shows nothing.
                int errCode = data.getIntExtra("extra_facebook_login_error_code", 404);
                if (errCode == 404) {
                    new CustomAlertDialog(SplashActivity.this).builder()
                            .setTitle(R.string.mason_app_name)
                            .setMsg(R.string.tips_network_error_with_facebook)
                            .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back exits the app through App.appExit instead of just closing this screen.
        App.appExit();
    }

    private void uploadPublicPhotos(String localPhotoPath) {
        // Shows a progress dialog, then uploads the photo at the given path.
        ProgressDialogUtil.getCustomProgressDialog(mContext).show();
        RestClient.uploadPhotoFromUrl(localPhotoPath).enqueue(new CustomCallBack<NewAllPhotosBean>() {

            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean dataBean) {
                // On success, the returned pictures are appended to the current user's profile and
                // the user is saved; AvatarUpdatedEvent is posted once the list holds at least one
                // picture.
                App.getCurrentUser().getComplete_profile_info().getPictures().addAll(dataBean.getPicture());
                App.saveUser();
                if (App.getCurrentUser().getComplete_profile_info().getPictures() != null && App.getCurrentUser().getComplete_profile_info().getPictures().size() >= 1) {
                    EventUtils.post(new AvatarUpdatedEvent(false));
                }
            }

            @Override
            public void onError(BaseBean data) {

            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {

            }
        });
    }

    /**
     * Reads this app's signing certificates and feeds each one into a SHA MessageDigest; a missing
     * package or algorithm only prints a stack trace.
     */
    private void checkHashKey() {
        try {
            PackageInfo info = getPackageManager().
                    getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

}
