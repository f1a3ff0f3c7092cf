package com.norrovel.dating.spark.model;

/**
 * The cooling state worked out by the Spark page: type 0 none, 1 the gold countdown (remainTime
 * ms left), 2 the day-long cooling.
 */
public class MyStatus {
    public int type;
    public boolean isCooling;
    /**
     * Only meaningful with type 1; in ms.
     */
    public long remainTime;
}
