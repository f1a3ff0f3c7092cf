package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

/**
 * Blocks a member from a report: asks the server, then tells the app (UserBlockEvent,
 * UserProfileBlockEvent) and the user, and refreshes the moments list it was given, if any.
 */
public class ProfileBlockTip {

    private final UserProfileItemBean userProfileItemBean;
    private final BaseMomentsAdapter momentsAdapter;

    private ProfileBlockTip(UserProfileItemBean userProfileItemBean, BaseMomentsAdapter momentsAdapter) {
        this.userProfileItemBean = userProfileItemBean;
        this.momentsAdapter = momentsAdapter;
    }

    /**
     * The root layout is where the report form shows; the outcome is told in a toast, since the
     * form closes as the block starts.
     */
    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean userProfileItemBean, LinearLayout rootLayout, BaseMomentsAdapter momentsAdapter) {
        return new ProfileBlockTip(userProfileItemBean, momentsAdapter);
    }

    public void doBlock() {
        final String userId = userProfileItemBean.getUsr_id();
        RestClient.block("block", userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                userProfileItemBean.setBlocked(true);
                EventUtils.post(new UserBlockEvent(userId, "1"));
                EventUtils.post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
                if (momentsAdapter != null) {
                    momentsAdapter.notifyDataSetChanged();
                }
                ToastUtils.textToast(R.string.lib_user_blocked);
            }

            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(bean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.textToast(R.string.network_offline);
            }
        });
    }
}
