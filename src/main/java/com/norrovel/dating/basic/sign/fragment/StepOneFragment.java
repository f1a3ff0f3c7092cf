/*
 * Runs the first sign-up step. It collects the user's own gender, the gender they seek and an age
 * range into the shared RegisterBean singleton, then tells the hosting activity through
 * OnStepChangeListener which step comes next. viewCreated fills the three fields from resource
 * defaults, from any gender in FacebookBean and from values RegisterBean already holds, and sets
 * the isGenderNone, isMatchGenderNone and isAgeNone flags that the Continue button checks. Field
 * clicks open picker dialogs. Picking an own gender also derives a sought gender and then chains
 * on to the next field or to the age dialog. The screen may also show a one-time Facebook login
 * tip and a member count that is fetched with Retrofit and cached in ACache.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.dialog.FacebookLoginTipsDialog;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StepOneFragment extends BaseFragment implements ActivityIntentConfig, IntentExtraDataKeyConfig {
    /**
     * ACache key for the Facebook tip. The value "false" is stored just before the tip is shown,
     * so the tip does not appear again while that value stays cached.
     */
    private static final String IS_SHOW_FACEBOOK_LOGIN_TIPS="is_show_facebook_login_tips";
    @BindViewById
    private TextView tvNoteMembers;
    @BindViewById
    private BeautyTextView btvOwnGender;
    @BindViewById
    private BeautyTextView btvSeekingGender;
    @BindViewById
    private BeautyTextView btvAge;
    @BindViewById
    private Button btnContinue;
    @BindViewById
    private TextView btnHaveAccount;
    @BindViewById
    private LinearLayout lnlTips;
    /**
     * These three strings hold the display text last put into the seeking, own-gender and age
     * fields. The age text has the form "min-max".
     */
    private String tempMatchGender;
    private String tempGender;
    private String tempMatchAge;
    private OnStepChangeListener callBack;
    private Call call;
    /**
     * Set false just before the age dialog is shown. It is set back to true when an age is set,
     * when previous is pressed or when the dialog is dismissed. While it is false, taps on the
     * three fields open nothing.
     */
    private Boolean CanShowDialog = true;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Each flag is true while its field has no value. Continue checks them in the order gender,
     * seeking, age and reports only the first one still true. After a pick they take the return
     * value of showContent or noContent on the field.
     */
    private boolean isGenderNone = true;
    private boolean isMatchGenderNone = true;
    private boolean isAgeNone = true;

    /**
     * The flag is stored under "extra_is_from_facebook_re" and read in viewCreated. When it is
     * true, the Facebook login tip is never offered.
     */
    public static StepOneFragment newInstance(boolean isFromFacebookRe) {

        Bundle args = new Bundle();
        StepOneFragment fragment = new StepOneFragment();
        args.putBoolean("extra_is_from_facebook_re", isFromFacebookRe);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnStepChangeListener. If it does not, the
        // ClassCastException is only printed and callBack stays null.
        try {
            callBack = (OnStepChangeListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_register_step_one, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // This flavour flag removes the layout margins of all three fields.
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            btvOwnGender.clearLayoutMargin();
            btvSeekingGender.clearLayoutMargin();
            btvAge.clearLayoutMargin();
        }

        lnlTips.setVisibility(ViewUtils.getBoolean(R.bool.show_payment_increased_tip) ? View.VISIBLE : View.GONE);
        RegisterBean registerBean = RegisterBean.getInstance();

        // These resource defaults overwrite whatever RegisterBean already holds. They run before
        // anything is displayed, so the display block below shows them.
        if (ViewUtils.getBoolean(R.bool.auto_gender_when_register)) {
            registerBean.setGender(ViewUtils.getInteger(R.integer.register_default_gender));
            registerBean.setLookingfor(ViewUtils.getInteger(R.integer.register_default_looking_for));
        }

        // The default range takes its lower bound from the picker's own minimum age resource and
        // its upper bound from register_default_max_age.
        if (ViewUtils.getBoolean(R.bool.app_has_default_age_rang)) {
            registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            registerBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));
        }
        // When seeking cannot be clicked, pickGender opens the age dialog directly instead of
        // moving on to this field.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            //设置seek不能点击跳转.
            btvSeekingGender.setEnableClick(false);
        }


        // A non-empty Facebook gender replaces the defaults above. "male" sets own gender to
        // matchGenderForMaleFromFB and looking-for to matchGenderForFemaleFromFB, and any other
        // value swaps the two. getData turns the stored numeric code, via toString, into display
        // text.
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getGender())) {
            isGenderNone = false;
            isMatchGenderNone = false;
            if (FacebookBean.getInstance().getGender().equals("male")) {
                RegisterBean.getInstance().setGender(mMustacheManager.getGender().matchGenderForMaleFromFB);
                RegisterBean.getInstance().setLookingfor(mMustacheManager.getGender().matchGenderForFemaleFromFB);
            } else {
                RegisterBean.getInstance().setGender(mMustacheManager.getGender().matchGenderForFemaleFromFB);
                RegisterBean.getInstance().setLookingfor(mMustacheManager.getGender().matchGenderForMaleFromFB);
            }
            tempGender = mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString());
            isGenderNone = false;
            btvOwnGender.showContent(tempGender, false);
            tempMatchGender = mMustacheManager.getMatchGender().getData(RegisterBean.getInstance().getLookingfor().toString());
            isMatchGenderNone = false;
            btvSeekingGender.showContent(tempMatchGender, false);
        } else {
            // With no Facebook gender, own gender stays marked empty unless the next block finds a
            // value in RegisterBean.
            btvOwnGender.setVisibility(View.VISIBLE);
            isGenderNone = true;
        }

        // Shows whatever RegisterBean now holds, whether it came from resource defaults, from
        // Facebook or from an earlier visit to this step. Each field is handled on its own. Age is
        // shown only when both bounds are set, so 18 and 35 become "18-35".
        if (null != registerBean && !"".equals(registerBean)) {

            if (registerBean.getGender() != null) {
                tempGender = mMustacheManager.getGender().getData(RegisterBean.getInstance().getGender().toString());
                isGenderNone = false;
                btvOwnGender.showContent(tempGender, false);
            }

            if (RegisterBean.getInstance().getLookingfor() != null) {
                tempMatchGender = mMustacheManager.getMatchGender().getData(registerBean.getLookingfor().toString());
                isMatchGenderNone = false;
                btvSeekingGender.showContent(tempMatchGender, false);
            }

            if (registerBean.getMinage() != null && registerBean.getMaxage() != null) {
                tempMatchAge = registerBean.getMinage() + "-" + registerBean.getMaxage();
                isAgeNone = btvAge.showContent(tempMatchAge, false);
            }
        }

        // Arguments may be absent when the fragment was not built through newInstance, and the
        // flag then defaults to false.
        boolean isFromFacebookRe = false;
        if (null != getArguments()) {
            isFromFacebookRe = getArguments().getBoolean("extra_is_from_facebook_re", false);

        }
        boolean hasFacebookButton = ViewUtils.getBoolean(R.bool.splash_has_face_book_button);
        // The tip is offered only when there is no phone-number step, the splash screen has a
        // Facebook button and the user did not come from Facebook re-registration. An empty or
        // "true" token means it has not been shown yet.
        if (!ViewUtils.getBoolean(R.bool.register_has_phone_number_input) && hasFacebookButton && !isFromFacebookRe) {
            String token = ACache.get(mContext).getAsString(IS_SHOW_FACEBOOK_LOGIN_TIPS);
            if (TextUtils.isEmpty(token) || token.equals("true")) {
                ACache.get(mContext).put(IS_SHOW_FACEBOOK_LOGIN_TIPS, "false");
                FacebookLoginTipsDialog mFacebookLoginTipsDialog = new FacebookLoginTipsDialog(mContext);
                mFacebookLoginTipsDialog.show();
                mFacebookLoginTipsDialog.setOnFacebookLoginClick(new FacebookLoginTipsDialog.OnFacebookLoginClick() {
                    @Override
                    public void onFacebookLoginClick() {
                        // Choosing Facebook login finishes the current activity and opens the
                        // Splash page with is_use_facebook_login set to true.
                        if (null != mActivity) {
                            mActivity.finish();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_use_facebook_login", true);
                        openPage("Splash", bundle);
                    }
                });
            }
        }
        setCanClickable();

        // A cached member count is shown at once with no request. Only when the cache is empty is
        // the count fetched, and it is then shown with an animation.
        if (ViewUtils.getBoolean(R.bool.is_need_request_register_count)) {
            String registerCount = ACache.get(App.getInstance()).getAsString("REGISTER_COUNT_CACHE");
            if (TextUtils.isEmpty(registerCount)) {
                requestRegisterCount();
            } else {
                tvNoteMembers.setText(ViewUtils.getString(R.string.label_sign_up_member, registerCount));
                tvNoteMembers.setVisibility(View.VISIBLE);
            }
        } else {
            // When no count is requested, this flag only toggles the note's visibility. Its text
            // is whatever the layout supplies.
            if (ViewUtils.getBoolean(R.bool.is_payment_page_need_tips)) {
                tvNoteMembers.setVisibility(View.VISIBLE);
            } else {
                tvNoteMembers.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void requestRegisterCount() {
        // The call is kept in a field so that onDestroy can cancel it.
        call = RestClient.requestRegisterCount();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Reads res.members_count from the body. Retrofit gives a null body for
                // non-success responses, and nothing happens then. The value is cached first. It
                // is then shown and faded in only if it is non-empty and the activity is not
                // finishing.
                JSONObject responseBody = response.body();
                if (responseBody != null) {
                    JSONObject json = responseBody.getJSONObject("res");
                    if (json != null) {
                        String registerCount = json.getString("members_count");
                        ACache.get(App.getInstance()).put("REGISTER_COUNT_CACHE", registerCount);
                        if (!TextUtils.isEmpty(registerCount) && !mActivity.isFinishing()) {
                            tvNoteMembers.setText(String.format(getString(R.string.label_sign_up_member), registerCount));
                            tvNoteMembers.setVisibility(View.VISIBLE);
                            Animation showAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.register_note_alpha);
                            tvNoteMembers.startAnimation(showAnim);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });

    }

    /**
     * Bound to the five views through OnClickEvent. Taps are dropped when the fragment has no
     * activity or when ViewUtils reports a fast repeated click.
     */
    @Override
    @OnClickEvent(ids = {"btnContinue", "btnHaveAccount", "btvOwnGender", "btvAge", "btvSeekingGender"})
    public void onClick(View view) {
        if (null == mActivity) {
            return;
        }
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        // Continue reports the first missing field, in the order own gender, seeking gender, age.
        // If none is missing, it asks the host for step 2 when a phone-number step exists,
        // otherwise step 0. The listener decides what those numbers mean.
        if (id == R.id.btnContinue) {
            if (isGenderNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_own_gender)));
            } else if (isMatchGenderNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_seeking_gender)));
            } else if (isAgeNone) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_age_range)));
            } else {
                if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input)) {
                    callBack.onStepChange(2);
                } else {
                    callBack.onStepChange(0);
                }
            }
        } else if (id == R.id.btnHaveAccount) {
            // "Have account" opens the Login page in normal login mode and marks it as opened from
            // Register with target tab 1.
            Bundle bundle = new Bundle();
            bundle.putCharSequence("login_type", "login_type_normal");
            bundle.putCharSequence("extra_open_from", "Register");
            bundle.putInt("target_tab", 1);
            openPage("Login", bundle);
        } else if (id == R.id.btvAge) {
            if (CanShowDialog){
                pickAge();
            }
        } else if (id == R.id.btvOwnGender) {
            if (CanShowDialog){
                pickGender();
            }
        } else if (id == R.id.btvSeekingGender) {
            if (CanShowDialog){
                pickSeekingGender();
            }
        }

    }


    private void pickAge() {

        // The picker spans from age_picker_min_age to age_picker_max_age. Its handles start at the
        // saved bounds, or at the default start and end ages when either bound is missing.
        final AgePickerDialog dialog = new AgePickerDialog(mContext, R.style.AppTheme_MustacheDialog);
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
        final RegisterBean registerBean = RegisterBean.getInstance();
        if ("".equals(String.valueOf(registerBean.getMinage())) || null == registerBean.getMinage() ||
                null == registerBean.getMaxage() || "".equals(String.valueOf(registerBean.getMaxage()))) {
            dialog.mAgePicker.setCurrentLowAgeValue(ViewUtils.getInteger(R.integer.default_age_picker_start_age));
            dialog.mAgePicker.setCurrentHighAgeValue(ViewUtils.getInteger(R.integer.default_age_picker_end_age));
        } else {
            dialog.mAgePicker.setCurrentLowAgeValue(registerBean.getMinage());
            dialog.mAgePicker.setCurrentHighAgeValue(registerBean.getMaxage());

        }


        // Stores both bounds in RegisterBean and shows them joined by a dash, so 25 and 40 display
        // as "25-40". It then re-enables field clicks.
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker picker, int minAge, int maxAge) {
                HashMap<String, String> map = new HashMap<>(16);
                HashMap<String, String> mapValue = new HashMap<>(16);
                registerBean.setMinage(minAge);
                registerBean.setMaxage(maxAge);

                if (!"".equals(String.valueOf(registerBean.getMaxage()))
                        && !"".equals(String.valueOf(registerBean.getMinage()))) {
                    tempMatchAge = registerBean.getMinage() + "-" + registerBean.getMaxage();
                    isAgeNone = btvAge.showContent(tempMatchAge, false);
                } else {
                    isAgeNone = btvAge.noContent();
                }

                setCanClickable();
                CanShowDialog = true;
            }
        });

        // The previous button dismisses the dialog and asks the host to go back from the age
        // field.
        dialog.setHasPrevious(true);
        dialog.setOnPreviousClickListener((new AgePickerDialog.OnPreviousClickListener() {
            @Override
            public void OnPreviousClick() {
                dialog.dismiss();

                CanShowDialog = true;
                //回到上一个setpon
                callBack.callPreviousViewClick(btvAge);
            }
        }));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CanShowDialog = true;
            }
        });
        // The flag is cleared before show(), so taps that arrive while the dialog is open are
        // ignored.
        CanShowDialog = false;
        dialog.show();
    }

    /**
     *“我的性别”的点击回调.
     * */
    private void pickGender() {
        // Preselects the current gender code in the picker, or "" when none is set yet.
        mMustacheManager.getGender().selected = RegisterBean.getInstance().getGender() == null ? "" : RegisterBean.getInstance().getGender().toString();

        mMustacheManager.getGender().showDataPickDialog(getFragmentManager(), R.string.label_own_gender, false, new OnMustacheDataPickedListener() {

            @Override
            public void back() {
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectedToShow, String selected, String selectedShow, int selectedIndex) {
                // A non-empty picked key is stored in RegisterBean as an int, and the key is
                // logged as an analytics event.
                mMustacheManager.getGender().selected = selected;
                if (!TextUtils.isEmpty(selected)) {
                    RegisterBean.getInstance().setGender(StringUtils.toInt(selected));
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("key_gender", selected);
                AnalyticsHelper.logEvent("event_pick_gender_in_register_one", map);

                if (RegisterBean.getInstance().getGender() != null) {
                    tempGender = selectedShow;
                    isGenderNone = btvOwnGender.showContent(tempGender, false);

                    // keysOfFemale, keysOfMale and keysOfCouple are comma-separated key lists
                    // aligned by position. The picked key's index in its own list selects the key
                    // at the same index in the target list: male to female, female to male, couple
                    // to couple. With keysOfMale "1,3" and keysOfFemale "2,4", picking "3" gives
                    // index 1 and seeking "4". If the key is not found, index stays 0.
                    String[] matchFimale = mMustacheManager.getGender().keysOfFemale.split(",");
                    String[] matchMale = mMustacheManager.getGender().keysOfMale.split(",");
                    String[] matchCouple = mMustacheManager.getGender().keysOfCouple.split(",");
                    int index = 0;
                    if (mMustacheManager.getGender().isMale(selected)) {
                        for (int i = 0; i < matchMale.length; i++) {
                            if (selected.equals(matchMale[i])) {
                                index = i;
                                break;
                            }
                        }
                        tempMatchGender = mMustacheManager.getMatchGender().getData(matchFimale[index]);
                        isMatchGenderNone = btvSeekingGender.showContent(tempMatchGender, false);

                        RegisterBean.getInstance().setLookingfor(StringUtils.toInt(matchFimale[index]));
                    }
                    // These are separate checks rather than else-if, so a key that belongs to
                    // several groups runs each matching branch. The last match then sets the
                    // seeking value.
                    if (mMustacheManager.getGender().isFemale(selected)) {
                        for (int i = 0; i < matchFimale.length; i++) {
                            if (selected.equals(matchFimale[i])) {
                                index = i;
                                break;
                            }
                        }
                        tempMatchGender = mMustacheManager.getMatchGender().getData(matchMale[index]);
                        isMatchGenderNone = btvSeekingGender.showContent(tempMatchGender, false);
                        RegisterBean.getInstance().setLookingfor(StringUtils.toInt(matchMale[index]));
                    }
                    if (mMustacheManager.getGender().isCouple(selected)) {
                        for (int i = 0; i < matchCouple.length; i++) {
                            if (selected.equals(matchCouple[i])) {
                                index = i;
                                break;
                            }
                        }
                        tempMatchGender = mMustacheManager.getMatchGender().getData(matchCouple[index]);
                        isMatchGenderNone = btvSeekingGender.showContent(tempMatchGender, false);

                        RegisterBean.getInstance().setLookingfor(StringUtils.toInt(matchCouple[index]));
                    }
                    // After a gender is chosen, the host advances from the own-gender field when
                    // seeking is clickable. Otherwise the age dialog opens straight away.
                    setCanClickable();
                    if (ViewUtils.getBoolean(R.bool.can_click_seek)) {
                        callBack.callNextViewClick(btvOwnGender);
                    } else {
                        pickAge();
                    }

                } else {
                    // With no gender in RegisterBean, the field is cleared and the empty flag
                    // comes from noContent.
                    isGenderNone = btvOwnGender.noContent();
                    setCanClickable();
                }
            }
        }, false, true);
    }


    private void pickSeekingGender() {
        // Preselects the current looking-for code, or "", in the seeking picker. Its back action
        // asks the host to go back from the seeking field.
        mMustacheManager.getMatchGender().selected = RegisterBean.getInstance().getLookingfor() == null ? "" : RegisterBean.getInstance().getLookingfor().toString();
        mMustacheManager.getMatchGender().showDataPickDialog(getFragmentManager(), R.string.label_seeking_gender, true, new OnMustacheDataPickedListener() {

            @Override
            public void back() {
                callBack.callPreviousViewClick(btvSeekingGender);
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectedToShow, String selected,
                                             String selectedShow, int selectedIndex) {
                // A non-empty pick is stored as an int. The host is then always asked to advance
                // from the seeking field, even when nothing was stored.
                mMustacheManager.getMatchGender().selected = selected;
                if (!TextUtils.isEmpty(selected)) {
                    RegisterBean.getInstance().setLookingfor(StringUtils.toInt(selected));
                }

                if (RegisterBean.getInstance().getLookingfor() != null) {
                    tempMatchGender = selectedShow;
                    isMatchGenderNone = btvSeekingGender.showContent(tempMatchGender, false);
                } else {
                    isMatchGenderNone = btvSeekingGender.noContent();
                }
                setCanClickable();
                //注意这里是seeking页面的点击回调.
                callBack.callNextViewClick(btvSeekingGender);

            }
        }, true, true);

    }

    @Override
    public void onDestroy() {
        // Drops the host reference and cancels any pending member-count request, so onResponse
        // does not update views after destruction. Retrofit reports the cancellation through
        // onFailure, which does nothing here.
        callBack = null;
        if (null != call) {
            call.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        // Clears the host reference again so the fragment keeps no activity after it detaches.
        callBack = null;
        super.onDetach();
    }

    /**
     * Called from viewCreated and after every pick, once the empty flags have been updated.
     */
    public void setCanClickable() {

    }

}
