package com.norrovel.dating.basic.sign.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * The phone step of the check: a code is sent to the number entered, then the host
 * ({@link OnStepChangeListener}) goes on to the code step (0). Facebook can stand in for the
 * phone: its sign-in answers the host with request code 1.
 */
public class StepEnterPhoneNumFragment extends BaseFragment {

    /** The number the last code was sent to, read by the code step. */
    static String sentPhoneNum;

    @BindViewById
    private EditText etPhoneNum;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_enter_phone, container, false);
    }

    @OnClickEvent(ids = "btnSendCode")
    public void onSendCodeClick(View view) {
        // Final and captured here, so the callback records the number the code went to, not
        // whatever the field holds when the answer arrives.
        final String phoneNum = etPhoneNum.getText().toString().trim();
        HttpApiClient.sendPhoneCode(phoneNum).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // Set only on success: a failed send keeps the previous number for the code step.
                sentPhoneNum = phoneNum;
                ((OnStepChangeListener) mActivity).onStepChange(0);
            }

            @Override
            public void onError(BaseBean bean) {
                showErrorPrompt(bean.getErrmsg());
            }
        });
    }

    @OnClickEvent(ids = "btnFacebookVerify")
    public void onFacebookClick(View view) {
        // Started from the activity, so the result goes to the activity's onActivityResult, not to
        // this fragment; the host must handle request code 1.
        mActivity.startActivityForResult(new Intent(mActivity, FbOauthActivity.class), 1);
    }
}
