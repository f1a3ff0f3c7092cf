/*
 * Adds the main screen's extras around the given toolbar and left menu view. The banner is a view
 * inserted into the toolbar's parent and afterwards only toggled in visibility. The tips and
 * approval notices are separate panel windows, added through the WindowManager at the toolbar's
 * bottom edge. Each window is kept in a field so it is shown at most once and can be removed
 * later. initBanner has to run before showOrHideBanner, and the windows need the activity's window
 * to be attached.
 */
package com.norrovel.dating.basic.main.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.SimpleImageBanner;

/**
 * The main screen's extras: the banner under the toolbar, the floating tips and approval windows,
 * and the prompts (complete profile, offline, upload failed).
 */
public class MainActivityHelper {

    public interface OnBannerClickListener {
        void onBannerClick(SimpleImageBanner.BannerBean data);
    }

    private final WindowManager mWindowManager;
    private final Activity mActivity;
    private final Toolbar mToolbar;
    private final View mLeftMenuView;
    private SimpleImageBanner mBanner;
    private OnBannerClickListener mListener;
    private View mTipsView;
    private View mApprovalView;

    public MainActivityHelper(WindowManager windowManager, Activity activity, Toolbar toolbar, View leftMenuView) {
        mWindowManager = windowManager;
        mActivity = activity;
        mToolbar = toolbar;
        mLeftMenuView = leftMenuView;
    }

    /**
     * A suspended user may only see the own profile.
     */
    public static boolean isUserSuspended() {
        // False when nobody is signed in.
        return App.getCurrentUser() != null && App.getCurrentUser().isSuspended();
    }

    /**
     * Puts the (hidden) banner right under the toolbar.
     */
    public void initBanner() {
        mBanner = new SimpleImageBanner(mActivity);
        mBanner.setId(R.id.sibMainBanner);
        mBanner.setVisibility(View.GONE);
        mBanner.setOnItemClickListener(bean -> {
            if (mListener != null) {
                mListener.onBannerClick(bean);
            }
        });
        ViewGroup parent = (ViewGroup) mToolbar.getParent();
        // Index plus one places the banner directly after the toolbar in the parent, so in a
        // vertical parent it sits right below it.
        parent.addView(mBanner, parent.indexOfChild(mToolbar) + 1,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setListener(OnBannerClickListener listener) {
        mListener = listener;
    }

    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        // A show event with a null or empty list hides the banner instead of showing an empty one.
        if (event.isShow && event.banners != null && !event.banners.isEmpty()) {
            mBanner.setSource(event.banners);
            mBanner.setVisibility(View.VISIBLE);
        } else {
            dismissBanner();
        }
    }

    public void dismissBanner() {
        // The null check lets this run before initBanner has been called.
        if (mBanner != null) {
            mBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the user to fill in the profile; the button opens the own profile where it is to be
     * filled.
     */
    public void showCompleteProfileDialog(UserProfileBean profile) {
        // A profile without an account puts an empty name in the title.
        String name = profile.getAccount() == null ? "" : profile.getAccount().getUsername();
        new CustomAlertDialog(mActivity).builder()
                .setTitle(ViewUtils.getString(R.string.main_complete_profile_title, name))
                .setMsg(R.string.main_complete_profile_msg)
                .setNegativeButton(R.string.pub_cancel, null)
                .setPositiveButton(R.string.main_complete_profile_now,
                        v -> EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE_WITH_SCROLL)))
                .show();
    }

    /**
     * A tip beside the left menu; a tap closes it.
     */
    public void showTips() {
        // While a tip window is up, a second call adds nothing. x is the menu's laid-out width, so
        // the tip starts at the menu's right edge, or at 0 before layout.
        if (mTipsView == null) {
            mTipsView = addWindow(R.string.main_tips_menu, Gravity.START | Gravity.TOP, mLeftMenuView.getWidth());
            mTipsView.setOnClickListener(v -> dismissTips());
        }
    }

    public void dismissTips() {
        // removeWindow returns null, which clears the field so the next showTips adds a new
        // window.
        mTipsView = removeWindow(mTipsView);
    }

    public void showNetWorkTip() {
        ToastUtils.textToast(R.string.network_offline_msg);
    }

    public void showUploadFailed() {
        ToastUtils.textToast(R.string.main_photo_upload_failed);
    }

    /**
     * Shows a notice while the user's photos wait for approval and removes it when they no
     * longer do; a tap also removes it.
     */
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        // A repeated waiting event does nothing while the notice is up. A not-waiting event
        // removes the notice, or does nothing if none is shown.
        if (event.isWaitForApproval && mApprovalView == null) {
            mApprovalView = addWindow(R.string.main_wait_for_approval, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0);
            // The tap listener clears the field too, so a later waiting event can show the notice
            // again.
            mApprovalView.setOnClickListener(v -> mApprovalView = removeWindow(mApprovalView));
        } else if (!event.isWaitForApproval) {
            mApprovalView = removeWindow(mApprovalView);
        }
    }

    private View addWindow(int textRes, int gravity, int x) {
        TextView view = new TextView(mActivity);
        view.setText(textRes);
        view.setTextColor(ViewUtils.getColor(R.color.white));
        view.setBackgroundColor(ViewUtils.getColor(R.color.color_53));
        view.setPadding(24, 16, 24, 16);
        int[] location = new int[2];
        mToolbar.getLocationOnScreen(location);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The decor view's token ties the panel to the activity's window. The token is null until
        // that window is attached, and adding the panel then fails.
        params.token = mActivity.getWindow().getDecorView().getWindowToken();
        params.gravity = gravity;
        params.x = x;
        // y is the toolbar's top on screen plus its height; for example, a toolbar at 72 px that
        // is 112 px tall puts the window at 184 px.
        params.y = location[1] + mToolbar.getHeight();
        mWindowManager.addView(view, params);
        return view;
    }

    private View removeWindow(View view) {
        if (view != null) {
            // A null view is skipped, so calling this a second time for the same field is allowed.
            mWindowManager.removeView(view);
        }
        return null;
    }
}
