/*
 * Second registration step that collects an email, a username and a password and passes them to
 * the inherited doRegister once the checks pass. Typing goes through onTextChanged, which filters
 * the text, resets the normal colour and updates the shared flags isEmailRight, isUserNameRight
 * and isPasswordNone. canContinue is reached from the confirm menu item or the keyboard's Go/Done
 * action. It runs the inherited checkEmail, checkUserName and checkPassword in that order, and the
 * onXxxError methods turn a field to the highlight colour and clear its flag, which blocks
 * registration until the field is edited again.
 */
package com.norrovel.dating.basic.sign.fragment.virgo;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.google.android.material.textfield.TextInputLayout;

public class StepTwoFragmentVirgo extends AccountController {

    /**
     * Tags that pair each field with its CustomTextWatcher in initUI; onTextChanged branches on
     * these values to tell which field changed.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_USER_NAME = 1;
    public static final int TYPE_PASSWORD = 2;

    @BindViewById
    private EditText etEmail;
    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private TextView tvAgreement;
    @BindViewById
    private CheckBox cbAgreement;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_account_virgo, container, false);
    }

    @Override
    public void initUI() {
        new CustomTextWatcher(etEmail, TYPE_EMAIL);
        new CustomTextWatcher(etAccount, TYPE_USER_NAME);
        new CustomTextWatcher(etPassword, TYPE_PASSWORD);
        // The username is limited by the inherited userNameFilter and capped at userNameMaxLen
        // characters; LengthFilter drops anything typed or pasted past that limit.
        etAccount.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        // Only the password field gets this fragment as its editor-action listener here, so Go or
        // Done on that field runs canContinue.
        etPassword.setOnEditorActionListener(this);
        initAgreement(tvAgreement, ViewUtils.getColor(R.color.color_register_highlight));
        // The agreement counts as accepted from the start; cbAgreement is not read anywhere in
        // this class.
        isAgreedAgreement = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the email or username field still has focus on return, its cursor is moved to the
        // end of its text; email focus is then cleared in every case.
        if (getActivity().getCurrentFocus() != null) {
            int focusedId = getActivity().getCurrentFocus().getId();
            if (focusedId == R.id.etEmail) {
                etEmail.setSelection(etEmail.getText().length());
            } else if (focusedId == R.id.etAccount) {
                etAccount.setSelection(etAccount.getText().length());
            }
        }
        etEmail.clearFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_register_virgo, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The confirm item validates and may register; the boolean from canContinue is ignored and
        // the item is always reported as handled.
        if (item.getItemId() == R.id.action_confirm) {
            canContinue();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        // Email input is stripped of characters by StringFilterNameSpace; when the cleaned text
        // differs it is written back, which fires this callback again with the cleaned value, and
        // the cursor is moved to its end as for the username.
        String text = s.toString();
        if (type == TYPE_EMAIL) {
            String emailName = StringUtils.StringFilterNameSpace(text);
            if (!text.equals(emailName)) {
                etEmail.setText(emailName);
                etEmail.setSelection(emailName.length());
            }
            isEmailRight = !TextUtils.isEmpty(s.toString());
            if (isEmailRight) {
                etEmail.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
                // When the inherited isEmailAndNameSame flag is set, the cleaned email is checked
                // against the current username again through checkEmailAndNameIsSame.
                if (isEmailAndNameSame)
                    checkEmailAndNameIsSame(emailName, etAccount.getText().toString());
            }
            // Any email edit also marks the username valid again when the username field is not
            // empty, not only edits to the username itself.
            if (!TextUtils.isEmpty(etAccount.getText().toString()))
                isUserNameRight = true;
        } else if (TYPE_USER_NAME == type) {
            // The username is reduced by StringFilterNumAndChar and written back with the cursor
            // at its end, in the same pattern as the email branch.
            String userName = StringUtils.StringFilterNumAndChar(text);
            if (!text.equals(userName)) {
                etAccount.setText(userName);
                etAccount.setSelection(userName.length());
            }
            isUserNameRight = !TextUtils.isEmpty(text);
            if (isUserNameRight) {
                etAccount.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
                if (isEmailAndNameSame)
                    checkEmailAndNameIsSame(etEmail.getText().toString(), userName);
            }
        } else if (TYPE_PASSWORD == type) {
            // isPasswordNone is true for an empty password; the normal text colour is restored
            // only once some text is present.
            isPasswordNone = TextUtils.isEmpty(text);
            if (!isPasswordNone)
                etPassword.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
        }
    }

    /**
     * Highlights both email and username and moves focus to email; the error text and the validity
     * flags are left unchanged.
     */
    @Override
    public void onUserNameAndEmailError(String error) {
        etEmail.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        etAccount.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        etEmail.requestFocus();
    }

    /**
     * The error text is ignored; clearing isEmailRight keeps canContinue from registering until
     * onTextChanged sets it again on the next email edit.
     */
    @Override
    public void onEmailError(String error) {
        etEmail.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        isEmailRight = false;
    }

    @Override
    public void onUserNameError(String error) {
        etAccount.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        isUserNameRight = false;
    }

    @Override
    public void onPasswordError(String error) {
        // Here the flag is inverted: setting isPasswordNone to true, rather than clearing a flag,
        // is what blocks registration.
        etPassword.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        isPasswordNone = true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Go and Done hide the keyboard, then validate and possibly register.
        if (actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_DONE) {
            ScreenUtils.closeInputMethod(mActivity);
            canContinue();
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // Next expects the view's tag to be an EditText whose parent is a TextInputLayout; the
            // cursor is moved to the end of that field's text and focus goes to the layout.
            EditText editText = (EditText) v.getTag();
            Editable editable = editText.getText();
            if (!TextUtils.isEmpty(editable))
                editText.setSelection(editable.length());
            TextInputLayout last = (TextInputLayout) editText.getParent();
            last.requestFocus();
            return true;
        }
        // Returning false leaves every other action to the default handling.
        return false;
    }

    @Override
    @OnClickEvent(ids = {"etEmail", "etAccount", "etPassword"})
    public void onClick(View v) {
        int id = v.getId();
        if (mActivity == null || ViewUtils.isFastClick())
            return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops at the first failing check, in the order email, username, password; a non-empty string
     * from the check method is shown through showErrorPrompt, and its field is marked by the
     * matching onXxxError.
     */
    public boolean canContinue() {
        String email = etEmail.getText().toString();
        String emailStr = checkEmail(email);
        if (!TextUtils.isEmpty(emailStr)) {
            showErrorPrompt(emailStr);
            onEmailError("");
            return false;
        }
        String account = etAccount.getText().toString();
        String usernameStr = checkUserName(account);
        if (!TextUtils.isEmpty(usernameStr)) {
            showErrorPrompt(usernameStr);
            onUserNameError("");
            return false;
        }
        String password = etPassword.getText().toString();
        String passwordStr = checkPassword(password);
        if (!TextUtils.isEmpty(passwordStr)) {
            showErrorPrompt(passwordStr);
            onPasswordError("");
            return false;
        }
        // Even when all three checks pass, doRegister also needs the flags kept by onTextChanged
        // and the error handlers, and it gets null as its last argument.
        if (isEmailRight && isUserNameRight && !isPasswordNone) {
            doRegister(email, account, password, null);
        }
        return false;
    }

}
