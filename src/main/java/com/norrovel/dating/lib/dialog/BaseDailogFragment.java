package com.norrovel.dating.lib.dialog;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's full dialogs: asks for runtime permissions and tells a PermissionListener the
 * outcome.
 */
public class BaseDailogFragment extends DialogFragment {

    private static final int REQUEST_RUNTIME_PERMISSION = 0x1f0;

    private PermissionListener mPermissionListener;

    /**
     * Asks for the permissions not yet granted. The listener hears onLessTarget before Android 6,
     * onGranted() when all are granted (at once or after asking), else onGranted(list) for those
     * granted, if any, then onDenied with the others. The type tells what the permissions are for.
     */
    public void requestRunTimePermission(String[] permissions, PermissionListener listener, PermissionEnum type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onLessTarget();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        mPermissionListener = listener;
        requestPermissions(missing.toArray(new String[0]), REQUEST_RUNTIME_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionListener listener = mPermissionListener;
        if (requestCode != REQUEST_RUNTIME_PERMISSION || listener == null) {
            return;
        }
        mPermissionListener = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty()) {
            listener.onGranted();
            return;
        }
        if (!granted.isEmpty()) {
            listener.onGranted(granted);
        }
        listener.onDenied(denied);
    }
}
