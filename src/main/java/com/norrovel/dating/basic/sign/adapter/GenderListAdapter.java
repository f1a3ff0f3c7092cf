/*
 * Shows a list of key/value gender entries as tappable text rows and highlights the row whose key
 * equals the current selection. Each row displays the entry's value and carries its key as the
 * text view's tag. A tap records that row's key, rebinds every row so the highlight moves to it,
 * then passes the tapped position to the registered listener.
 */
package com.norrovel.dating.basic.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;
import java.util.Map;

public class GenderListAdapter extends RecyclerView.Adapter<GenderListAdapter.GenderListHolder> {
    private Context                                mContext;
    private List<Map.Entry<String, String>>        mGenderList;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Starts as the empty string and is changed only by a row tap; there is no setter, so callers
     * cannot choose which row starts highlighted.
     */
    private String selectedGender = "";
    /**
     * Keeps a reference to the caller's list rather than a copy, so later edits to that list
     * appear after the next notify call.
     */
    public GenderListAdapter(Context context, List<Map.Entry<String, String>> list) {
        mContext = context;
        mGenderList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public GenderListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_register_gender, parent, false);
        return new GenderListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GenderListHolder holder, int position) {
        // Refreshed on every bind because a recycled holder can be reused for another position,
        // and the click handler reads it to find the tapped entry.
        holder.position = position;
        Map.Entry<String, String> bean = mGenderList.get(position);
        holder.tvGender.setTag(bean.getKey());
        holder.tvGender.setText(bean.getValue());
        if (selectedGender.equals(bean.getKey())) {
            setChecked(holder.tvGender,true);
        }else {
            setChecked(holder.tvGender,false);
        }

    }

    private void setChecked(TextView textView,boolean isChecked){
        if (isChecked) {
            textView.setBackgroundResource(R.drawable.shape_gender_tag_activity);
            textView.setTextColor(ViewUtils.getColor(R.color.white));
        }else {
            textView.setBackgroundResource(R.drawable.shape_register_basic_info_normal);
            textView.setTextColor(ViewUtils.getColor(R.color.text_theme));
        }
    }

    @Override
    public int getItemCount() {
        return mGenderList.size();
    }

    /**
     * tvGender is never assigned in this class; it is filled only by the inject call in the
     * constructor.
     */
    public class GenderListHolder extends RecyclerView.ViewHolder {
        int position;
        @BindViewById
        TextView tvGender;

        public GenderListHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "tvGender")
        public void onClickEvent(View view) {
            // While no listener is set, or when ViewUtils.isFastClick() returns true, a tap does
            // nothing and the highlight does not move.
            if (onItemClickListener != null && !ViewUtils.isFastClick()){
                selectedGender = mGenderList.get(position).getKey();
                // Rebinding all rows redraws the previously selected row as unselected and the
                // tapped row as selected.
                notifyDataSetChanged();
                onItemClickListener.onItemClick(position);
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

}
