package com.norrovel.dating.basic.settings.fragment;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;

import retrofit2.Call;

/**
 * A settings page that sends one change of the account: once saved it says so and goes back; an
 * error answer is shown.
 */
abstract class SaveChangeFragment extends BaseFragment {

    /**
     * May stay unset; then a save still shows the toast but the page does not go back.
     */
    private OnPageChangeListener mListener;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Sends the change; saved (may be null) runs when the server took it, before the page goes back.
     */
    protected void send(Call<BaseBean> call, final Runnable saved) {
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // Runs before the toast and going back, so local state is updated before the page
                // leaves.
                if (saved != null) {
                    saved.run();
                }
                ToastUtils.textToast(R.string.tips_saved, ToastUtils.TOAST_LEVEL_SUCCESS);
                if (mListener != null) {
                    mListener.backClick();
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // On an error the page stays with its input so the user can correct it.
                showErrorPrompt(bean.getErrmsg());
            }
        });
    }
}
