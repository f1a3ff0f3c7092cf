/*
 * Shows the gender entries cached by MustacheManager as tappable rows in this screen's style, with
 * the starting selection passed in by the caller. Binding shows each entry's value, tags the row
 * with its key, and highlights the row whose key equals the selection. A tap stores the tapped
 * key, rebinds every row so the highlight moves, then hands the key, not the position, to the
 * listener if one is set.
 */
package com.norrovel.dating.basic.sign.adapter.taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;
import java.util.Map;

public class GenderAdapterTaurus extends RecyclerView.Adapter<GenderAdapterTaurus.ViewHolder> {

    private Context mContext;
    private List<Map.Entry<String, String>> mGenderList;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener onItemClickListener;
    /**
     * Must be non-null, because onBindViewHolder calls equals on it for every row.
     */
    private String selectedGender;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public GenderAdapterTaurus(Context context, String gender) {
        mContext = context;
        selectedGender = gender;
        // The list is fetched once, in the constructor; binding and getItemCount use this same
        // reference afterwards.
        mGenderList = MustacheManager.getInstance().getGender().getCacheDataList();
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_register_taurus_gender, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Stored on each bind because holders are recycled, and the click handler uses it to look
        // up the tapped entry.
        holder.position = position;
        Map.Entry<String, String> entry = mGenderList.get(position);
        holder.tvGender.setTag(entry.getKey());
        holder.tvGender.setText(entry.getValue());
        if (selectedGender.equals(entry.getKey())) {
            setChecked(holder.tvGender, true);
        } else {
            setChecked(holder.tvGender, false);
        }

    }

    private void setChecked(TextView textView, boolean isChecked) {
        if (isChecked) {
            textView.setBackgroundResource(R.drawable.bg_register_taurus_gender_activity);
            textView.setTextColor(ViewUtils.getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.bg_register_taurus_gender_normal);
            textView.setTextColor(ViewUtils.getColor(R.color.color_register_taurus_gender_text));
        }
    }

    @Override
    public int getItemCount() {
        return mGenderList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        int position;
        @BindViewById
        TextView tvGender;

        public ViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "tvGender")
        public void onClickEvent(View view) {
            // Quick repeat taps are dropped before any state changes; otherwise the selection
            // moves even when no listener is registered.
            if (ViewUtils.isFastClick()) return;
            selectedGender = mGenderList.get(position).getKey();
            // Rebinds every row so the old highlight is cleared and the tapped row is drawn as
            // selected.
            notifyDataSetChanged();
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(selectedGender);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the key of the tapped entry, which is the value stored in the row's tag, not
         * its display text.
         */
        void onItemClick(String gender);
    }
}
