package com.norrovel.dating.lib.dialog;

import androidx.fragment.app.DialogFragment;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;

/**
 * Base of the app's full dialogs: asks for runtime permissions through the host BaseActivity.
 */
public class BaseDailogFragment extends DialogFragment {

    /**
     * As {@link BaseActivity#requestRunTimePermission}; the host activity asks and tells the
     * listener.
     */
    public void requestRunTimePermission(String[] permissions, PermissionListener listener, PermissionEnum type) {
        ((BaseActivity) requireActivity()).requestRunTimePermission(permissions, listener, type);
    }
}
