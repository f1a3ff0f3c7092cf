package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;

/**
 * Blocks a member from a report through the profile screens' block tip
 * ({@link com.norrovel.dating.basic.profile.widget.ProfileBlockTip}), shown against the report's
 * root layout. Once the block is done it also tells the app (UserProfileBlockEvent) and the user,
 * and refreshes the moments list it was given, if any.
 */
public class ProfileBlockTip {

    /**
     * Fully qualified because the widget has the same simple name as this class.
     */
    private final com.norrovel.dating.basic.profile.widget.ProfileBlockTip tip;

    private ProfileBlockTip(Context context, final UserProfileItemBean userProfileItemBean, LinearLayout rootLayout,
                            final BaseMomentsAdapter momentsAdapter) {
        tip = com.norrovel.dating.basic.profile.widget.ProfileBlockTip.getInstance(context, userProfileItemBean, rootLayout);
        // The tip stops hearing events before the rest of the work, so it reacts to this block
        // only once.
        tip.setBlockLegoListener(blocked -> {
            tip.unregisterEventBus();
            EventUtils.post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
            if (momentsAdapter != null) {
                momentsAdapter.notifyDataSetChanged();
            }
            ToastUtils.textToast(R.string.lib_user_blocked);
        });
    }

    /**
     * A new tip on each call; nothing is shared between instances.
     */
    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean userProfileItemBean, LinearLayout rootLayout, BaseMomentsAdapter momentsAdapter) {
        return new ProfileBlockTip(context, userProfileItemBean, rootLayout, momentsAdapter);
    }

    public void doBlock() {
        // The outcome comes back through the listener set in the constructor, not from this call.
        tip.blockUser(null);
    }
}
