package com.norrovel.dating.lib.listener;

/**
 * Told when a report has been sent.
 */
public interface OnReportListener {
    /**
     * Carries nothing about which report was sent.
     */
    void onReportSuccess();
}
