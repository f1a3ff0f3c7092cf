package com.norrovel.dating.browse.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the browse lists; a list may end with a footer row.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only asks for a footer; each subclass decides when to add it.
     */
    private boolean hasBottom;

    /** The holder of the footer row. */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public boolean isHasBottom() {
        return hasBottom;
    }

    /**
     * Does not notify the list; the caller refreshes it.
     */
    public void setHasBottom(boolean hasBottom) {
        this.hasBottom = hasBottom;
    }
}
