/*
 * Base of the app's activities: onCreate runs a fixed setup, and helpers open pages through
 * ActivityUtils and ask for runtime permissions. requestRunTimePermission keeps the listener of
 * one pending request. onRequestPermissionsResult splits the answer into granted and denied before
 * calling that listener back. isFinished and the static user helpers defer to lifecycle state and
 * to App.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.baseenum.PermissionEnum;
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
    /**
     * Only answers carrying this code reach the stored listener; results of other requests pass
     * through untouched.
     */
    private static final int REQUEST_RUNTIME_PERMISSION = 0x1f1;
    /**
     * Holds the listener of the request in flight; a new request made before the answer replaces
     * it.
     */
    private PermissionListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mResources = getResources();
        // Extras are read first, so subclass fields are set before the layout and initUI use them.
        getExtraData();
        setContentBefore();
        int layoutId = MasonViewUtils.getInstance(this).getLayoutId(getClass());
        // With layoutId 0 neither setContentView nor inject runs, so the subclass sets its own
        // content.
        if (layoutId != 0) {
            setContentView(layoutId);
            MasonViewUtils.getInstance(this).inject(this, getWindow().getDecorView());
        }
        initTopBar();
        // initUI comes after injection, so views bound by annotation are ready inside it.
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

    public static UserBean getCurrentUser() {
        return App.getCurrentUser();
    }

    public static void saveUser() {
        App.saveUser();
    }

    public boolean isFinished() {
        // Covers a page that is closing as well as one already destroyed.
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

    /**
     * Asks for the permissions not yet granted. The listener hears onLessTarget before Android 6,
     * onGranted() when all are granted (at once or after asking), else onGranted(list) for those
     * granted, if any, then onDenied with the others. The type tells what the permissions are for.
     */
    public void requestRunTimePermission(String[] permissions, PermissionListener listener, PermissionEnum type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6 permissions are granted at install, so nothing is asked.
            listener.onLessTarget();
            return;
        }
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When all are already granted, onGranted runs at once and no dialog appears.
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        mPermissionListener = listener;
        // Only the missing permissions are asked for, so the result lists only those.
        requestPermissions(missing.toArray(new String[0]), REQUEST_RUNTIME_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionListener listener = mPermissionListener;
        if (requestCode != REQUEST_RUNTIME_PERMISSION || listener == null) {
            return;
        }
        // Cleared before calling back, so each request's listener is called once.
        mPermissionListener = null;
        java.util.List<String> granted = new java.util.ArrayList<>();
        java.util.List<String> denied = new java.util.ArrayList<>();
        // grantResults runs parallel to permissions.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty()) {
            listener.onGranted();
            return;
        }
        if (!granted.isEmpty()) {
            // E.g. CAMERA granted and RECORD_AUDIO denied gives onGranted([CAMERA]) and then
            // onDenied([RECORD_AUDIO]).
            listener.onGranted(granted);
        }
        listener.onDenied(denied);
    }
}
