/*
 * Reserves a strip of the given thickness after each child of a list and paints it in one colour.
 * getItemOffsets makes the room, and onDraw paints exactly that room for each visible child. Both
 * methods must therefore agree on orientation and size. Any orientation other than VERTICAL is
 * treated as horizontal.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of one colour between the rows of a list. orientation is the list's
 * (LinearLayoutManager.VERTICAL draws lines under rows, HORIZONTAL beside them); size is the
 * line's thickness in pixels.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Compared only against LinearLayoutManager.VERTICAL.
     */
    private final int orientation;
    private final int size;
    /**
     * Its colour is set once in the constructor.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A one-pixel line.
     */
    public RecyclerViewDivider(Context context, int orientation, int colorRes) {
        this(context, orientation, 1, colorRes);
    }

    public RecyclerViewDivider(Context context, int orientation, int size, int colorRes) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(ContextCompat.getColor(context, colorRes));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The space goes after every item, including the last one.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The strip starts below the child's bottom margin, which is where the offset from
                // getItemOffsets begins.
                int top = child.getBottom() + lp.bottomMargin;
                // Spans the parent's width inside its horizontal padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                // Same layout turned sideways: starts after the right margin and spans the height
                // inside the vertical padding.
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
