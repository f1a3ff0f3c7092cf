package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;

/**
 * The alerts that several screens share.
 */
public class CustomAlertDialogUtil {

    /**
     * Asks to unblock a member the user has blocked; Unblock runs the listener.
     */
    public static CustomAlertDialog getUnblockedDialog(Context context, View.OnClickListener onUnblock) {
        return new CustomAlertDialog(context).builder()
                .setMsg(R.string.lib_unblock_to_continue)
                .setNegativeButton(R.string.pub_cancel, null)
                .setPositiveButton(R.string.Unblock_user, onUnblock);
    }

    /**
     * Asks a user whose profile is hidden to show it. Yes makes the profile visible (the
     * LetsMeetOpenProfileEvent that asks the server to) and then runs the runnable, if any.
     * The caller sets the message.
     */
    public static CustomAlertDialog getOpenProfileDialog(Context context, final Runnable afterOpen) {
        return new CustomAlertDialog(context).builder()
                .setMsg(R.string.open_profile_to_use_feature)
                .setNegativeButton(R.string.No, null)
                .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // afterOpen runs right after the post, without waiting for the profile to
                        // be opened.
                        EventUtils.post(new LetsMeetOpenProfileEvent(true));
                        if (afterOpen != null) {
                            afterOpen.run();
                        }
                    }
                });
    }

    /**
     * Tells that the member accepts no winks.
     */
    public static CustomAlertDialog getBlockWinkDialog(Context context, UserProfileItemBean bean) {
        // bean must not be null; its username is filled into the message.
        return new CustomAlertDialog(context).builder()
                .setMsg(context.getString(R.string.lib_not_accepting_winks, bean.getUsername()))
                .setPositiveButton(R.string.label_ok, null);
    }

    /**
     * Offers the gold membership for a feature: Upgrade opens the payment page (the half-price one
     * while the user's discount runs), naming from as the source.
     */
    public static CustomAlertDialog getGoldenUpgradeDialog(final Context context, String title, String msg,
                                                           final String from, boolean cancelOutside) {
        return new CustomAlertDialog(context).builder()
                .setTitle(title)
                .setMsg(msg)
                .setCanceledOnTouchOutside(cancelOutside)
                .setNegativeButton(R.string.pub_cancel, null)
                .setPositiveButton(R.string.upgrade_now, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The source is logged before either page opens.
                        AnalyticsHelper.logEvent(from);
                        Bundle bundle = new Bundle();
                        bundle.putString("masonPayItFrom", from);
                        // Needs a signed-in user whose profile info and status are loaded.
                        UserProfileStatusBean status = App.getCurrentUser().getComplete_profile_info().getStatus();
                        // All three must hold: the discount is allowed (1), its countdown is above
                        // 0, and the build has the half-price page. Otherwise the full Upgrade
                        // page opens.
                        if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0
                                && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                            ActivityUtils.getInstance().openPage(context, "HalfPricePayment", bundle);
                        } else {
                            ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);
                        }
                    }
                });
    }
}
