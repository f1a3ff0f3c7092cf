/*
 * Shows each plan's avgStr in a horizontal RecyclerView, one bare TextView per item. The list can
 * be replaced through setmItemInfos, which redraws every row.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.payment.model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The plans in a row, each showing its average price per month.
 */
public class PaymentItemHoriAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private List<ItemInfo> mItemInfos;

    public PaymentItemHoriAdapter(Context context) {
        this(new ArrayList<>(), context);
    }

    public PaymentItemHoriAdapter(List<ItemInfo> itemInfos, Context context) {
        mItemInfos = itemInfos;
        mContext = context;
    }

    public void setmItemInfos(List<ItemInfo> itemInfos) {
        // A null list becomes empty, so getItemCount never runs on null.
        mItemInfos = itemInfos == null ? new ArrayList<>() : itemInfos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the TextView,
        // and onBindViewHolder reads that TextView back from itemView.
        return new RecyclerView.ViewHolder(new TextView(mContext)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mItemInfos.get(position).avgStr);
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }
}
