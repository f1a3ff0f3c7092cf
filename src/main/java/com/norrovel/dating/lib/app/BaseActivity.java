package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Base of the app's activities: reads the extras, sets the layout named by
 * {@link com.norrovel.dating.lib.viewinject.annotation.BindLayoutById}, injects the views, then
 * lets the subclass build its screen.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;
    protected Resources mResources;
    private boolean isFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mResources = getResources();
        getExtraData();
        setContentBefore();
        int layoutId = MasonViewUtils.getInstance(this).getLayoutId(getClass());
        if (layoutId != 0) {
            setContentView(layoutId);
            MasonViewUtils.getInstance(this).inject(this, getWindow().getDecorView());
        }
        initTopBar();
        initUI();
        setStatusBar();
    }

    protected void getExtraData() {
    }

    protected void setContentBefore() {
    }

    protected void initTopBar() {
    }

    protected void initUI() {
    }

    public void setStatusBar() {
    }

    public void onClick(View v) {
    }

    public static UserBean getUser_2() {
        return App.getUser_2();
    }

    public static void saveUser() {
        App.saveUser();
    }

    public boolean isFinished() {
        return isFinished || isFinishing() || isDestroyed();
    }

    @Override
    protected void onDestroy() {
        isFinished = true;
        super.onDestroy();
    }

    public void openPage(String pageName) {
        ActivityUtils.getInstance().openPage(this, pageName);
    }

    public void openPage(String pageName, Bundle bundle) {
        ActivityUtils.getInstance().openPage(this, pageName, bundle);
    }

    public void openPage(String pageName, int flags) {
        ActivityUtils.getInstance().openPage(this, pageName, flags);
    }

    public void openPage(String pageName, Bundle bundle, int flags) {
        ActivityUtils.getInstance().openPage(this, pageName, bundle, flags);
    }

    public void openPageForResult(String pageName, int requestCode) {
        ActivityUtils.getInstance().openPageForResult(this, pageName, null, requestCode);
    }

    public void openPageForResult(String pageName, Bundle bundle, int requestCode) {
        ActivityUtils.getInstance().openPageForResult(this, pageName, bundle, requestCode);
    }
}
