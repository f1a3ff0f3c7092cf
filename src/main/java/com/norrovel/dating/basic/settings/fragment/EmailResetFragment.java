package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * Page "EmailReset" (263): changes the account's email, confirmed with the current password;
 * when saved it goes back.
 */
public class EmailResetFragment extends BaseFragment {

    private OnPageChangeListener mListener;

    @BindViewById
    private EditText etNewEmail;

    @BindViewById
    private EditText etPassword;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_reset, container, false);
    }

    @OnClickEvent(ids = "btnSave")
    public void onSaveClick(View view) {
        RestClient.changeEmail(etNewEmail.getText().toString().trim(), etPassword.getText().toString())
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean bean) {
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
