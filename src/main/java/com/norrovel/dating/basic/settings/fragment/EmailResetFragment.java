/*
 * Checks the trimmed new email locally. Only if it passes does it send the email with the current
 * password through send, which shows the outcome and goes back on success.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Page "EmailReset" (263): changes the account's email, confirmed with the current password;
 * when saved it goes back.
 */
public class EmailResetFragment extends SaveChangeFragment {

    @BindViewById
    private EditText etNewEmail;

    @BindViewById
    private EditText etPassword;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_reset, container, false);
    }

    @OnClickEvent(ids = "btnSave")
    public void onSaveClick(View view) {
        String email = etNewEmail.getText().toString().trim();
        // checkEmail gives "" for a valid address and an error text otherwise, so an empty result
        // means the request may go on.
        String error = AccountController.checkEmail(email);
        if (!TextUtils.isEmpty(error)) {
            showErrorPrompt(error);
            return;
        }
        // The password is sent untrimmed. Null as the callback means nothing extra runs before the
        // saved toast and the return.
        send(RestClient.changeEmail(email, etPassword.getText().toString()), null);
    }
}
