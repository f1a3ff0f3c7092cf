/*
 * Keeps a block tip view for one member and sends block and unblock requests for that member. Each
 * instance registers itself on the event bus when built, so unregisterEventBus must be called when
 * the screen goes away. A successful request does not change the tip directly. It posts a
 * UserBlockEvent, and onUserBlockEvent then updates the tip, the item bean and the listener, in
 * this instance and in any other registered one for that member.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The "you blocked this member" tip of a profile screen, shown in the screen's container, with
 * the block and unblock requests. The listener hears every change of the block state, also one
 * made elsewhere (a {@link UserBlockEvent} for this member).
 */
public class ProfileBlockTip {

    public interface UserProfileBlockLegoListener {
        void onBlockStatusChanged(boolean blocked);
    }

    private final Context context;
    private final ViewGroup container;
    private final View blockTip;
    private UserProfileItemBean itemBean;
    private UserProfileBlockLegoListener listener;
    /**
     * Whether the tip should show. It starts from the item bean and decides whether an incoming
     * event is a real change.
     */
    private boolean blocked;

    private ProfileBlockTip(Context context, UserProfileItemBean itemBean, ViewGroup container) {
        this.context = context;
        this.itemBean = itemBean;
        this.container = container;
        // A null item bean starts as unblocked.
        this.blocked = itemBean != null && itemBean.isBlocked();
        // Inflated without attaching; addBlockTip puts it into the container when needed.
        blockTip = LayoutInflater.from(context).inflate(R.layout.layout_profile_block_tip, container, false);
        blockTip.findViewById(R.id.btnBlockTipUnblock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null profile makes send take the member id from the item bean.
                unBlock(null);
            }
        });
        EventUtils.registerEventBus(this);
    }

    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean itemBean, ViewGroup container) {
        return new ProfileBlockTip(context, itemBean, container);
    }

    public void setBlockLegoListener(UserProfileBlockLegoListener listener) {
        this.listener = listener;
    }

    public void setUserProfileItemBean(UserProfileItemBean itemBean) {
        this.itemBean = itemBean;
    }

    public View getBlockTip() {
        return blockTip;
    }

    /** Shows the tip: the member is blocked. */
    public void addBlockTip() {
        blocked = true;
        // Checking the parent keeps a repeated call from adding the same view twice, which would
        // throw.
        if (blockTip.getParent() == null) {
            container.addView(blockTip);
        }
    }

    /**
     * The server's block flag: "1" shows the tip, anything else takes it away.
     */
    public void setBlockState(String isBlocked) {
        if ("1".equals(isBlocked)) {
            addBlockTip();
        } else {
            blocked = false;
            container.removeView(blockTip);
        }
    }

    public void blockUser(UserProfileBean bean) {
        send("block", true, bean);
    }

    public void unBlock(UserProfileBean bean) {
        send("un_block", false, bean);
    }

    public void showUnblockDialog(final UserProfileBean bean) {
        CustomAlertDialogUtil.getUnblockedDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBlock(bean);
            }
        }).show();
    }

    public void unregisterEventBus() {
        EventUtils.unregisterEventBus(this);
    }

    private void send(String action, final boolean block, final UserProfileBean bean) {
        // The id comes from the given profile's account when there is one, otherwise from the item
        // bean, which must then be set.
        final String userId = bean != null && bean.getAccount() != null ? bean.getAccount().getUsr_id() : itemBean.getUsr_id();
        RestClient.block(action, userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean result) {
                if (bean != null && bean.getStatus() != null) {
                    // Updates the given profile's status flag in place to "1" or "0", when both
                    // the profile and its status are present.
                    bean.getStatus().setIsBlocked(block ? "1" : "0");
                }
                if (!block) {
                    ToastUtils.textToast(context, context.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                // Broadcasts the change so every registered tip for this member, this one
                // included, updates through onUserBlockEvent.
                EventUtils.post(new UserBlockEvent(userId, block ? "1" : "0"));
            }

            @Override
            public void onError(BaseBean baseBean) {
                // On failure nothing changes, and only the server's message is shown.
                ToastUtils.textToast(context, baseBean.getErrmsg());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBlockEvent(UserBlockEvent event) {
        // Ignores events for other members and events that match the current state, so a repeated
        // event does not call the listener again. Example: blocked is false and the event carries
        // "1", so false == true is false, and the tip is shown.
        if (itemBean == null || !event.userId.equals(itemBean.getUsr_id()) || blocked == "1".equals(event.blockState)) {
            return;
        }
        setBlockState(event.blockState);
        // setBlockState has already updated blocked, so the item bean receives the new state.
        itemBean.setBlocked(blocked);
        if (listener != null) {
            listener.onBlockStatusChanged(blocked);
        }
    }
}
