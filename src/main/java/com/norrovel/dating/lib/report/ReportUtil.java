package com.norrovel.dating.lib.report;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.ReportDialog;
import com.norrovel.dating.lib.listener.OnReportListener;

/**
 * Opens the report form over a screen.
 */
public class ReportUtil {

    private static final String TAG = "ReportDialog";

    /**
     * Shows the report form for the member (or, with momentId, their moment or blog post) in the
     * activity, which must be a FragmentActivity. reportType is one of ReportDialog's
     * REPORT_TYPE_*; the block switch starts in the member's current block state.
     */
    public static void openReport(String reportType, UserProfileBean userProfileBean, Activity activity, String[] items, String userId,
                                  String momentId, OnReportListener listener, boolean marginStatusBar) {
        // Only status "1" counts as blocked. A null profile or a null status starts the switch
        // off.
        boolean isBlock = userProfileBean != null && userProfileBean.getStatus() != null
                && "1".equals(userProfileBean.getStatus().getIsBlocked());
        ReportDialog dialog = new ReportDialog.Builder().create(activity, isBlock, items, userId, momentId, listener, reportType, marginStatusBar);
        // An activity that is not a FragmentActivity throws ClassCastException here.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
    }
}
