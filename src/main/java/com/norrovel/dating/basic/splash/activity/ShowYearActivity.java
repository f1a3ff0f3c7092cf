/*
 * Short interstitial screen that waits 500 ms, then opens the main page with two flags: whether it
 * was reached from login, and whether the pattern-lock resource is enabled. It then closes itself
 * with a fade.
 */
package com.norrovel.dating.basic.splash.activity;

import android.os.Handler;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_show_year")
public class ShowYearActivity extends BaseActivity {
    private boolean isFromLogin = false;
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void getExtraData() {
        if (getIntent() != null) {
            // is_from_login defaults to false when the extra is absent.
            isFromLogin = getIntent().getBooleanExtra("is_from_login", false);
        }
    }

    @Override
    protected void initUI() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                boolean openPin = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                ActivityUtils.getInstance().openPageMain(mContext, isFromLogin, openPin);
                finish();
            }
        };
        // onDestroy removes this runnable, so leaving the screen within the 500 ms keeps the main
        // page from opening afterwards.
        handler.postDelayed(runnable, 500);
    }

    @Override
    protected void onDestroy() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The fade is used for every finish call, including the one from the delayed runnable.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
