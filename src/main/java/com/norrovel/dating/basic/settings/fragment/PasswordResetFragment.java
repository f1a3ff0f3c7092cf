/*
 * Sends the current and new passwords, both as typed and untrimmed, through send. A saved change
 * shows the toast and goes back, and an error answer is shown.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Page "PasswordReset" (262): changes the password, given the current one; when saved it goes back.
 */
public class PasswordResetFragment extends SaveChangeFragment {

    @BindViewById
    private EditText etOldPassword;

    @BindViewById
    private EditText etNewPassword;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password_reset, container, false);
    }

    @OnClickEvent(ids = "btnSave")
    public void onSaveClick(View view) {
        // No local check runs first, so empty fields are still sent.
        send(RestClient.changePassword(etOldPassword.getText().toString(), etNewPassword.getText().toString()), null);
    }
}
