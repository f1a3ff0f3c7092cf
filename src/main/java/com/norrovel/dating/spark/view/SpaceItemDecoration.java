package com.norrovel.dating.spark.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even space around the items of a grid: half of space on each side across the list, and space
 * after each item along it (orientation as in RecyclerView: 1 vertical, 0 horizontal).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int orientation;

    public SpaceItemDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Integer halving: an odd space loses a pixel, so space 9 gives 4 on each side. Items are
        // then 8 apart across the list but 9 apart along it.
        int half = space / 2;
        if (orientation == RecyclerView.VERTICAL) {
            // Each side gets half, so two neighbours add up to the full space, while the outer
            // edges get only half.
            outRect.set(half, 0, half, space);
        } else {
            outRect.set(0, half, space, half);
        }
    }
}
