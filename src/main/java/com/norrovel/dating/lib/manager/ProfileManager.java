/*
 * Shared profile actions bound to a context that is used for dialogs. Unblocking shows a
 * confirmation dialog; only confirming sends the "un_block" request, whose result ends in a toast
 * and, on success, the optional callback.
 */
package com.norrovel.dating.lib.manager;

import android.content.Context;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.callback.UnBlockCallBack;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;

import retrofit2.Call;

/**
 * Actions on another member's profile that pages share.
 */
public class ProfileManager {

    private final Context mContext;

    private ProfileManager(Context context) {
        mContext = context;
    }

    /**
     * No instance is cached; each call builds a new manager for the given context.
     */
    public static ProfileManager getInstance(Context context) {
        return new ProfileManager(context);
    }

    /**
     * Asks to unblock the member; on yes unblocks them on the server, then tells the callback.
     */
    public void showUnblockDialog(final String userId, final UnBlockCallBack callBack) {
        // The dialog is shown at once, but the request goes out only from the confirm click.
        CustomAlertDialogUtil.getUnblockedDialog(mContext, v -> RestClient.block("un_block", userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                ToastUtils.textToast(R.string.unblock_success);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // On failure the callback is not called; only the server's message is shown.
                ToastUtils.textToast(bean.getErrmsg());
            }
        })).show();
    }
}
