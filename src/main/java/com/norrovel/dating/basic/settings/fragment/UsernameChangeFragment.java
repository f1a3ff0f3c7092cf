package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * Settings page 275: changes the user name; the signed-in user keeps the new one, and the page
 * goes back.
 */
public class UsernameChangeFragment extends BaseFragment {

    private OnPageChangeListener mListener;

    @BindViewById
    private EditText etUsername;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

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
        RestClient.changeUsername(username).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                getUser().setUsername(username);
                App.saveUser();
                ToastUtils.textToast(R.string.tips_saved, ToastUtils.TOAST_LEVEL_SUCCESS);
                if (mListener != null) {
                    mListener.backClick();
                }
            }

            @Override
            public void onError(BaseBean bean) {
                showErrorPrompt(bean.getErrmsg());
            }
        });
    }
}
