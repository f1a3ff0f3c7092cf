package com.norrovel.dating.lib.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * A list row holder that fills its own @BindViewById fields (and click methods) from the row view.
 */
public class RecycleBaseViewHolder extends RecyclerView.ViewHolder {

    public RecycleBaseViewHolder(View itemView) {
        super(itemView);
        // Subclass field initializers run after this call, so an annotated field given an
        // initializer would lose its injected view.
        MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
    }
}
