/*
 * Shows the moment filter's sort orders as checkable rows, one per key and label entry from
 * MustacheManager. The row whose key equals selectedKey is checked. A tap reports the row's
 * position and key to the listener and does not change selectedKey itself.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.moments.R;

import java.util.List;
import java.util.Map;

/**
 * The sort orders of the moments filter (moments_filter_sort_by.mustache), the selected one
 * checked; a tap tells the listener its position and key.
 */
public class SortByAdapter extends BaseAdapter {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position, String key);
    }

    private final Context mContext;
    private final List<Map.Entry<String, String>> options;
    private String selectedKey;
    private OnOptionSelectedListener mListener;

    public SortByAdapter(Context context, String selectedKey) {
        mContext = context;
        this.selectedKey = selectedKey;
        // The option list is read once here, and getCount, getItem and getView all index into this
        // same list.
        options = MustacheManager.getInstance().getMomentsFilterSortBy().getCacheDataList();
    }

    public void setListener(OnOptionSelectedListener listener) {
        mListener = listener;
    }

    /**
     * The new key changes the checks only on rows bound by getView after this call.
     */
    public void setSelectedKey(String key) {
        selectedKey = key;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Map.Entry<String, String> getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast needs the root of item_moments_sort_by to be a CheckedTextView.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_moments_sort_by, parent, false));
        final String key = options.get(position).getKey();
        view.setText(options.get(position).getValue());
        // A null selectedKey checks no row, and if two entries share the key, both are checked.
        view.setChecked(key.equals(selectedKey));
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOptionSelected(position, key);
            }
        });
        return view;
    }
}
