/*
 * Shows the number the code went to in a tip and, on verify, sends that number with the trimmed
 * code the user typed. A success clears the stored user's suspension, saves the user, opens the
 * main page and finishes the host activity; an error shows the server's message. setPhoneNum must
 * run before the view is created and before verify, because the tip and the request both read
 * phoneNum.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * The code step of the check: the code sent to the number of the phone step. The right code lifts
 * the user's suspension and opens the main page.
 */
public class StepEnterCodeFragment extends BaseFragment {

    /**
     * Filled only by setPhoneNum, not from the arguments bundle, and null until then.
     */
    private String phoneNum;

    @BindViewById
    private TextView tvCodeTip;

    @BindViewById
    private EditText etCode;

    public static StepEnterCodeFragment newInstance(Bundle bundle) {
        StepEnterCodeFragment fragment = new StepEnterCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Takes the number the phone step sent the code to.
     */
    public void setPhoneNum() {
        // Copies the static value that the phone step sets once its send succeeds, so it holds the
        // last number a code went to.
        phoneNum = StepEnterPhoneNumFragment.sentPhoneNum;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_enter_code, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        tvCodeTip.setText(ViewUtils.getString(R.string.tips_code_sent, phoneNum));
    }

    @OnClickEvent(ids = "btnVerify")
    public void onVerifyClick(View view) {
        // The typed code is trimmed here; the number goes as stored, since the phone step already
        // trimmed it.
        HttpApiClient.verifyPhoneCode(phoneNum, etCode.getText().toString().trim()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                getUser().setSuspended(false);
                App.saveUser();
                openPage("Main");
                // Finishing the host keeps this check off the back stack under the main page.
                mActivity.finish();
            }

            @Override
            public void onError(BaseBean bean) {
                showErrorPrompt(bean.getErrmsg());
            }
        });
    }
}
