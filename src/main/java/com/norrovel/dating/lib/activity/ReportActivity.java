package com.norrovel.dating.lib.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.dialog.ReportDialog;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.utils.EventUtils;

import java.io.File;
import java.util.List;

/**
 * The report form as a screen of its own, for a screen that can't host the form (e.g. a gallery
 * dialog). Extras: "user_profile_id", "reportType", "reportList" (the reasons). It sends nothing
 * itself: on Send it posts a {@link ReportSuccessEvent} with the type, the ticked reasons, the text
 * and the screenshots for the opener to send, and closes. Closing the form closes the screen.
 */
public class ReportActivity extends BaseActivity {

    /**
     * The fragment tag of the form.
     */
    private static final String TAG = "ReportDialog";

    private String reportType;
    private ReportDialog reportDialog;

    @Override
    protected void getExtraData() {
        // The type is not given to the form; it comes back only in the posted event.
        reportType = getIntent().getStringExtra("reportType");
    }

    @Override
    protected void initUI() {
        // Closing the form destroys its fragment, which closes this screen as well.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // A rotation also destroys the fragment, which is then recreated;
                // isChangingConfigurations keeps the screen open in that case.
                if (f instanceof ReportDialog && !isChangingConfigurations()) {
                    finish();
                }
            }
        }, false);
        reportDialog = new ReportDialog.Builder().create(this, getIntent().getStringArrayExtra("reportList"),
                getIntent().getStringExtra("user_profile_id"), null, new ReportDialog.OnReportItemClickListener() {
                    @Override
                    public void onClick(String type, String reason, List<File> files) {
                        ReportSuccessEvent event = new ReportSuccessEvent();
                        event.reportType = reportType;
                        event.selectItem = type;
                        event.moreDetail = reason;
                        event.files = files;
                        EventUtils.post(event);
                        // Allows state loss, so Send still closes the form after the state is
                        // saved. Its destruction then finishes the screen.
                        reportDialog.dismissAllowingStateLoss();
                    }
                });
        reportDialog.show(getSupportFragmentManager(), TAG);
    }
}
