/*
 * A RecyclerView adapter over two parallel lists owned by the caller: reasons gives each row's
 * text and checks its tick. The adapter never changes checks itself. The listener gets the tapped
 * position, updates checks, and must refresh the adapter for the new tick to show. getSelectItem
 * joins the ticked reasons for sending.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons of a report, one row each with a tick. The ticks are the caller's list (same order
 * as the reasons); a tap is handed to the listener, which flips the tick.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReasonHolder> {

    public interface ReportItemClickListener {
        void onClick(int position);
    }

    private final Context mContext;
    private final List<String> reasons;
    /**
     * Needs an entry for every reason, in the same order; a shorter list throws when a row is
     * bound or in getSelectItem.
     */
    private final List<Boolean> checks;
    private final ReportItemClickListener listener;

    public ReportAdapter(Context context, List<String> reasons, List<Boolean> checks, ReportItemClickListener listener) {
        mContext = context;
        this.reasons = reasons;
        this.checks = checks;
        this.listener = listener;
    }

    /**
     * The ticked reasons, comma-separated, in list order.
     */
    public String getSelectItem() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < reasons.size(); i++) {
            if (checks.get(i)) {
                selected.add(reasons.get(i));
            }
        }
        // For reasons Spam, Fake, Rude with ticks true, false, true this gives "Spam,Rude"; with
        // nothing ticked it is the empty string.
        return TextUtils.join(",", selected);
    }

    @NonNull
    @Override
    public ReasonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReasonHolder(LayoutInflater.from(mContext).inflate(R.layout.lib_item_report_reason, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ReasonHolder holder, int position) {
        holder.tvReportReason.setText(reasons.get(position));
        // INVISIBLE rather than GONE keeps the tick's space, so the text does not shift when a row
        // is ticked.
        holder.ivReportCheck.setVisibility(checks.get(position) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it is the row's current place rather
                    // than the one it was bound at.
                    listener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows reasons alone.
        return reasons.size();
    }

    static class ReasonHolder extends RecycleBaseViewHolder {
        @BindViewById
        TextView tvReportReason;
        @BindViewById
        ImageView ivReportCheck;

        ReasonHolder(View itemView) {
            super(itemView);
        }
    }
}
