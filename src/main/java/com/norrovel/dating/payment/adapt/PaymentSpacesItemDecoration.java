/*
 * Adds a left gap of space pixels before every item of a RecyclerView except the first one.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given pixels before every item but the first.
 */
public class PaymentSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public PaymentSpacesItemDecoration(Context context, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // For example, with space 12, position 0 gets 0 and positions 1, 2 and so on get 12. A
        // view without an adapter position gets -1 from getChildAdapterPosition, which also gives
        // 0.
        outRect.left = parent.getChildAdapterPosition(view) > 0 ? space : 0;
    }
}
