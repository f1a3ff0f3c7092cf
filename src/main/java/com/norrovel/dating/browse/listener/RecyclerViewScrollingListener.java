package com.norrovel.dating.browse.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Pauses image loading while the list flings away from its first row, and resumes it when the list
 * comes to rest or back to the top.
 */
public class RecyclerViewScrollingListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public RecyclerViewScrollingListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Only a fling that has already left the first row pauses loading. Idle, dragging, and an
        // empty list (position -1) all resume it.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING && layoutManager.findFirstVisibleItemPosition() > 0) {
            // Paused requests are not lost. They continue on the next resume.
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }
}
