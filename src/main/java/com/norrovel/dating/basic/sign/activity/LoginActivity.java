/*
 * On a login click, it ignores rapid repeats and checks the account field, as an email when it
 * holds "@" and as a user name otherwise. It then checks the password and toasts the first error.
 * Valid input is sent to the server, and a returned user goes to AccountController.signedIn, which
 * stores it and opens the next page. An error answer or a network failure shows a toast.
 */
package com.norrovel.dating.basic.sign.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * Page "Login": signs in with a user name or email and the password, then goes on to the main page.
 */
@BindLayoutById(layoutId = "activity_login")
public class LoginActivity extends ToolbarActivity {

    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;

    @Override
    protected void initUI() {
        setCenterTitle(R.string.label_login);
    }

    @Override
    @OnClickEvent(ids = {"btnLogin"})
    public void onClick(View v) {
        // Drops a tap that follows the previous one too closely, so a double tap sends one login
        // request.
        if (ViewUtils.isFastClick()) {
            return;
        }
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        String error = account.contains("@") ? AccountController.checkEmail(account) : AccountController.checkUserName(account);
        if (TextUtils.isEmpty(error)) {
            // The password is checked only when the account passed, so just one error shows at a
            // time. The password is not trimmed.
            error = AccountController.checkPassword(password);
        }
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.textToast(error);
            return;
        }
        RestClient.login(account, password).enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean userBean) {
                AccountController.signedIn(LoginActivity.this, userBean);
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(baseBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {
                // The super call runs first, then the network message is shown.
                super.onFailure(call, t);
                ToastUtils.textToast(R.string.network_unavailable);
            }
        });
    }
}
