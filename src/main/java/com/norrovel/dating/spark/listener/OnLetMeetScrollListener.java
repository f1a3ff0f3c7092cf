package com.norrovel.dating.spark.listener;

import com.norrovel.dating.lib.listener.OnRecycleListener;

/**
 * The Spark lists' scroll listener: pauses image loading while scrolling or flinging.
 */
public class OnLetMeetScrollListener extends OnRecycleListener {

    /**
     * The two flags choose whether scrolling, flinging, or both pause image loading.
     */
    public OnLetMeetScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }
}
