package com.norrovel.dating.lib.callback;

/**
 * Told when a member has been unblocked.
 */
public interface UnBlockCallBack {
    /**
     * Called only after the unblock succeeded; this interface has no way to report a failure.
     */
    void onSuccess();
}
