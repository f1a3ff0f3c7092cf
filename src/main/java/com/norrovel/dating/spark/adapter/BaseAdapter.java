package com.norrovel.dating.spark.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * Base of the Spark member lists: the members, and taps and long presses on an item handed to the
 * listener with the item's position.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<UserProfileItemBean> mDataList;
    /** The avatar view handed to the listener on a tap. */
    protected SimpleDraweeView simpleDraweeView;
    /** The content view of the screen that shows the list. */
    protected View mContentView;
    private OnRecyclerViewListener onRecyclerViewListener;

    public interface OnRecyclerViewListener {
        void onItemClick(int position, SimpleDraweeView simpleDraweeView);

        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        onRecyclerViewListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The position is read at tap time, not bind time, so a moved item reports where it is
        // now. An item already removed reports RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerViewListener != null) {
                    // This passes the adapter's simpleDraweeView field, not a view looked up from
                    // this holder.
                    onRecyclerViewListener.onItemClick(holder.getBindingAdapterPosition(), simpleDraweeView);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long press is not consumed.
                return onRecyclerViewListener != null && onRecyclerViewListener.onItemLongClick(holder.getBindingAdapterPosition());
            }
        });
    }
}
