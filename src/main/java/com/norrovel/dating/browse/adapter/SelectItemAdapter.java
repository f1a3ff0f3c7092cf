/*
 * Shows string-keyed options as rows of an AdapterView and ticks and colours the row whose key
 * equals selectedKey. Choosing a row, by a tap or through setValue, stores its key, hands the
 * entry to the ChooseItem callback and redraws the rows so the tick moves.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;
import java.util.Map;

/**
 * A single-choice list of options (key to label); the chosen one is ticked and handed to
 * {@link ChooseItem}.
 */
public class SelectItemAdapter extends android.widget.BaseAdapter {

    public interface ChooseItem {
        void chooseItem(Map.Entry<String, String> value);
    }

    private final Context mContext;
    private final List<Map.Entry<String, String>> items;
    private final ChooseItem chooseItem;
    /** The key of the ticked option, or null. */
    private String selectedKey;

    public SelectItemAdapter(Context context, List<Map.Entry<String, String>> items, ChooseItem chooseItem, String value) {
        this.mContext = context;
        this.items = items;
        this.chooseItem = chooseItem;
        // The starting key may match no option, and then no row is ticked.
        this.selectedKey = value;
    }

    /**
     * Hands the ticked option to ChooseItem again (after another choice cleared it), or the first
     * option when none is ticked.
     */
    public void setValue() {
        // Starts from the first option and replaces it with any option whose key matches. With
        // keys "10", "25" and "50", a selectedKey of "25" picks "25", one of "99" picks "10", and
        // an empty list picks nothing.
        Map.Entry<String, String> chosen = items.isEmpty() ? null : items.get(0);
        for (Map.Entry<String, String> item : items) {
            if (item.getKey().equals(selectedKey)) {
                chosen = item;
            }
        }
        if (chosen != null) {
            choose(chosen);
        }
    }

    private void choose(Map.Entry<String, String> item) {
        // The key is stored before the callback runs, so the redraw ticks the new row even when
        // the callback acts at once.
        selectedKey = item.getKey();
        chooseItem.chooseItem(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_picker_choose_item_view, parent, false);
            // Hidden only when a row is first inflated; recycled rows keep it hidden.
            convertView.findViewById(R.id.ivLevel).setVisibility(View.GONE);
        }
        final Map.Entry<String, String> item = items.get(position);
        boolean selected = item.getKey().equals(selectedKey);
        TextView text = convertView.findViewById(R.id.select_picker_choose_item_text);
        text.setText(item.getValue());
        text.setTextColor(ViewUtils.getColor(selected ? R.color.text_theme : R.color.location_item_normal));
        ImageView tick = convertView.findViewById(R.id.select_picker_choose_item_selected_img);
        // INVISIBLE rather than GONE keeps the tick's space, so the labels line up whether or not
        // a row is ticked.
        tick.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // The listener is set on every bind because a recycled row may now show another option.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(item);
            }
        });
        return convertView;
    }
}
