package com.norrovel.dating.basic.sign.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Base of the account forms: the checks of email, user name and password (each gives its error
 * text, "" when the value is fine), the terms links, and the sign-up itself.
 */
public class AccountController extends BaseFragment implements TextView.OnEditorActionListener {

    /**
     * Shorter passwords fail checkPassword; e.g. "abc12" (5 characters) does.
     */
    private static final int PASSWORD_MIN_LEN = 6;

    /**
     * A user name holds letters and digits only.
     */
    protected InputFilter userNameFilter = (source, start, end, dest, dstart, dend) -> {
        // Runs on each inserted piece, not the whole field.
        String kept = StringUtils.StringFilterNumAndChar(source.subSequence(start, end).toString());
        // null keeps the input as typed; otherwise only the kept characters go in, e.g. pasting
        // "ab-12" inserts "ab12".
        return kept.length() == end - start ? null : kept;
    };
    /**
     * Upper bound on user name length for the subclass forms.
     */
    protected int userNameMaxLen = 20;
    protected boolean isAgreedAgreement;
    protected boolean isEmailRight;
    protected boolean isUserNameRight;
    /**
     * Starts true: no password typed yet.
     */
    protected boolean isPasswordNone = true;
    /**
     * Set while the user name is the name part of the email; the form checks again as they change.
     */
    protected boolean isEmailAndNameSame;

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Set before initUI so subclasses may rely on the options menu there.
        setHasOptionsMenu(true);
        initUI();
    }

    /**
     * Empty hook; subclass forms build their fields here.
     */
    public void initUI() {
    }

    /**
     * The text of a field watched by a {@link CustomTextWatcher} changed.
     */
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
    }

    public void onUserNameAndEmailError(String error) {
    }

    public void onEmailError(String error) {
    }

    public void onUserNameError(String error) {
    }

    public void onPasswordError(String error) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // false leaves the default handling of the editor action in place.
        return false;
    }

    /**
     * "" means valid; callers test the result with TextUtils.isEmpty. Empty input gives the
     * "required" text.
     */
    public static String checkEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_email));
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches() ? "" : ViewUtils.getString(R.string.tips_email_invalid);
    }

    /**
     * Only emptiness is checked; the allowed characters are limited by userNameFilter.
     */
    public static String checkUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_user_name));
        }
        return "";
    }

    public static String checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_password));
        }
        // Under 6 characters gives the "too short" text with 6 filled in.
        return password.length() < PASSWORD_MIN_LEN ? ViewUtils.getString(R.string.tips_password_short, PASSWORD_MIN_LEN) : "";
    }

    /**
     * Whether the user name is the name part of the email (case aside); if so, both fields are
     * marked.
     */
    public boolean checkEmailAndNameIsSame(String email, String userName) {
        String emailName = email == null ? "" : email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        isEmailAndNameSame = !TextUtils.isEmpty(userName) && emailName.equalsIgnoreCase(userName);
        if (isEmailAndNameSame) {
            onUserNameAndEmailError(ViewUtils.getString(R.string.tips_email_and_name_same));
        }
        return isEmailAndNameSame;
    }

    /**
     * Makes the terms and privacy labels inside the view's text open their pages.
     */
    public void initAgreement(TextView tv, int highlightColor) {
        String wholeStr = tv.getText().toString();
        SpannableString spanStr = new SpannableString(wholeStr);
        // 272 and 273 are passed as the target_tab of the page that opens.
        setLink(spanStr, ViewUtils.getString(R.string.label_term_of_service), 272, highlightColor);
        setLink(spanStr, ViewUtils.getString(R.string.label_Privacy_Policy), 273, highlightColor);
        tv.setText(spanStr);
        // Without this movement method, taps never reach the spans' onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Transparent so a tapped link is not painted with a highlight box.
        tv.setHighlightColor(ViewUtils.getColor(R.color.transparent));
    }

    private void setLink(SpannableString spanStr, String label, final int targetTab, int color) {
        // Only the first occurrence is linked; an absent label leaves the text plain.
        int start = spanStr.toString().indexOf(label);
        if (start < 0) {
            return;
        }
        spanStr.setSpan(new Clickable(v -> {
            Bundle bundle = new Bundle();
            // Both links open page 274 of "Settings"; target_tab tells which text.
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", targetTab);
            openPage("Settings", bundle);
        }, color, true), start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Creates the account from the form and the picks of the earlier steps; on success the new
     * user is signed in and the app goes on to the main page.
     *
     * @param phoneNum the number of the phone step, null without one
     */
    public void doRegister(String email, String userName, String password, String phoneNum) {
        // Nothing is sent until the terms are accepted.
        if (!isAgreedAgreement) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_accept_agreement));
            return;
        }
        // Also sets isEmailAndNameSame and calls onUserNameAndEmailError.
        if (checkEmailAndNameIsSame(email, userName)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_email_and_name_same));
            return;
        }
        // The picks of the earlier steps come from the RegisterBean instance.
        RegisterBean bean = RegisterBean.getInstance();
        Map<String, Object> profile = new HashMap<>();
        profile.put("gender", bean.getGender());
        profile.put("match_gender", bean.getLookingfor());
        profile.put("age", bean.getAge());
        profile.put("match_min_age", bean.getMinage());
        profile.put("match_max_age", bean.getMaxage());
        // Put even when null, i.e. when there was no phone step.
        profile.put("phone_num", phoneNum);
        RestClient.register(email, userName, password, profile).enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean userBean) {
                signedIn(mActivity, userBean);
            }

            @Override
            public void onError(BaseBean baseBean) {
                showErrorPrompt(baseBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_unavailable));
            }
        });
    }

    /**
     * Keeps the user as the signed-in one and goes on to the main page (through "ShowYear").
     */
    public static void signedIn(Activity activity, UserBean user) {
        // The user is kept before the activity check, so sign-in holds even if the activity is
        // closing.
        App.setCurrentUser(user);
        App.saveUser();
        // A closing or absent activity gets no navigation.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_login", true);
        ActivityUtils.getInstance().openPage(activity, "ShowYear", bundle);
        // Finished so back from the main page does not return to the sign-in form.
        activity.finish();
    }

    /**
     * Hands the text changes of a field to {@link #onTextChanged}, with the field's type.
     */
    public class CustomTextWatcher implements TextWatcher {
        private final int type;

        public CustomTextWatcher(EditText editText, int type) {
            this.type = type;
            // Registers itself, so creating the watcher is enough to hook the field.
            editText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AccountController.this.onTextChanged(type, s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * A link inside a text: drawn in the color (underlined if asked) and handled by the listener.
     */
    public static class Clickable extends ClickableSpan {
        private final View.OnClickListener listener;
        private final int color;
        private final boolean underline;

        public Clickable(View.OnClickListener listener, int color, boolean underline) {
            this.listener = listener;
            this.color = color;
            this.underline = underline;
        }

        @Override
        public void onClick(@NonNull View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(color);
            // Underline follows the flag rather than the default link style.
            ds.setUnderlineText(underline);
        }
    }
}
