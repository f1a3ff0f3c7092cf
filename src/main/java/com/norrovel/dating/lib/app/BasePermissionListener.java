package com.norrovel.dating.lib.app;

import android.content.Context;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ToastUtils;

import java.util.List;

/**
 * A PermissionListener that does nothing until overridden, except telling the user when a
 * permission was refused.
 */
public class BasePermissionListener implements PermissionListener {

    protected final Context mContext;

    public BasePermissionListener(Context context) {
        mContext = context;
    }

    @Override
    public void onLessTarget() {
    }

    @Override
    public void onGranted() {
    }

    @Override
    public void onGranted(List<String> grantedPermission) {
    }

    @Override
    public void onDenied(List<String> deniedPermission) {
        // Every denial shows the toast, even after a partial grant. An override keeps the toast
        // only by calling super.
        ToastUtils.textToast(mContext, R.string.lib_permission_denied);
    }
}
