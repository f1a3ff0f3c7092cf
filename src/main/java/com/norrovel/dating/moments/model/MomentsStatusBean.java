package com.norrovel.dating.moments.model;

/**
 * A moment being published from this device, with its upload state: status 3 uploading, 4 waiting
 * for another upload, 1 failed, 2 done; progress in percent.
 */
public class MomentsStatusBean extends com.norrovel.dating.lib.bean.MomentsStatusBean {

    /**
     * The codes are given in the class comment; MomentsService compares them with ==.
     */
    private int status;
    /**
     * This lets one stored list hold the moments of several accounts while MomentsService returns
     * only the signed-in user's.
     */
    private String userId;
    private boolean isLuxuryShow;
    /**
     * Percent, from 0 to 100.
     */
    private int progress;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsLuxuryShow(boolean isLuxuryShow) {
        this.isLuxuryShow = isLuxuryShow;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
