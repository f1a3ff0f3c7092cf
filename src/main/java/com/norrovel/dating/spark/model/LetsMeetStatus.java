package com.norrovel.dating.spark.model;

/**
 * What the Spark game keeps about the user between visits: the finished rounds, the time the
 * current cooling window was stamped (ms), and the first-use flags.
 */
public class LetsMeetStatus {
    /**
     * Starts true, so a new status counts as a first visit; the other flags start false.
     */
    public boolean isFirst = true;
    public boolean isFirstDislike;
    public boolean hasUndoTipShowed;
    public boolean isNeedOpenProfile;
    /**
     * The stamp is in ms; 0 until stamped.
     */
    public long time;
    public int round;
}
