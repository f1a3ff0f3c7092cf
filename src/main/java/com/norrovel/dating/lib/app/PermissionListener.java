package com.norrovel.dating.lib.app;

import java.util.List;

/**
 * The outcome of a runtime permission request.
 */
public interface PermissionListener {

    /**
     * The system asks for no runtime permission (before Android 6), so the work may go on.
     */
    void onLessTarget();

    /**
     * Every permission asked for is granted.
     */
    void onGranted();

    /**
     * Only these of the permissions asked for are granted; onDenied follows with the others.
     */
    void onGranted(List<String> grantedPermission);

    /**
     * Gets the permissions that were refused. After a partial grant it follows onGranted(List).
     */
    void onDenied(List<String> deniedPermission);
}
