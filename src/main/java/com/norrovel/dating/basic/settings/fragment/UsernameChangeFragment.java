/*
 * Prefills the field with the signed-in user's name and, on save, sends the trimmed name through
 * send. The runnable given to send updates the in-memory user and then persists it, before the
 * saved toast and the return.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Settings page 275: changes the user name; the signed-in user keeps the new one, and the page
 * goes back.
 */
public class UsernameChangeFragment extends SaveChangeFragment {

    @BindViewById
    private EditText etUsername;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_username_change, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        etUsername.setText(getUser().getUsername());
    }

    @OnClickEvent(ids = "btnSave")
    public void onSaveClick(View view) {
        final String username = etUsername.getText().toString().trim();
        // The local user changes only in this success callback, so a rejected name leaves the
        // stored name unchanged.
        send(RestClient.changeUsername(username), () -> {
            getUser().setUsername(username);
            App.saveUser();
        });
    }
}
