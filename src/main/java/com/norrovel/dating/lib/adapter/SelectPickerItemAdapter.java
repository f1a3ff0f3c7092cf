/*
 * Backs a single-choice picker list whose rows show each MustacheBean's value and mark the one
 * matching the current selection. getView decides the mark by comparing each row's key with the
 * stored key, or, only when that key is empty, its value with the stored value, and records the
 * matching bean for getSelectBean. A row click goes through setSelectItem, which stores the
 * clicked key, reports the bean to the ChooseItem callback, may cancel the dialog, and redraws so
 * the mark moves. reSetDate and setDefaultValue change data or key without redrawing, so their
 * effect shows only on the next redraw.
 */
package com.norrovel.dating.lib.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ViewUtils;

public class SelectPickerItemAdapter extends android.widget.BaseAdapter {
    private MustacheBean[] mListBean;
    private Context mContext;
    /**
     * Selection criteria: key is checked first, and value is consulted only when key is empty.
     */
    private String key;
    private String value;
    private ChooseItem chooseItem;

    public interface ChooseItem {
        public void chooseItem(MustacheBean bean);
    }

    /**
     * Assigned only inside getView when a drawn row matches, so it stays null until such a row is
     * rendered and is not cleared when the selection changes.
     */
    private MustacheBean mSelectBean;
    /**
     * When true, a click that reaches a non-null callback also cancels mDialog.
     */
    private boolean isAutoCancel;
    private Dialog mDialog;

    public SelectPickerItemAdapter(Context mContext, MustacheBean[] mListBean,
                                   ChooseItem chooseItem, String key, String value, Dialog dialog, boolean rightNow) {
        this.mContext = mContext;
        this.mListBean = mListBean;
        this.chooseItem = chooseItem;
        this.key = key;
        this.value = value;
        this.mDialog = dialog;
        this.isAutoCancel = rightNow;
    }

    @Override
    public int getCount() {
        // A null array yields an empty list rather than a failure.
        return mListBean == null ? 0 : mListBean.length;
    }

    @Override
    public Object getItem(int position) {
        return mListBean[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces data and criteria without notifyDataSetChanged, so visible rows keep their old
     * content until the list is redrawn.
     */
    public void reSetDate(MustacheBean[] listBeans, String key, String value) {
        this.mListBean = listBeans;
        this.key = key;
        this.value = value;
    }

    // ViewHolder内部类
    private class ViewHolder {
        TextView mItemText;
        ImageView mSelectImg, mIvlevel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is cached in the view's tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.select_picker_choose_item_view, null);
            holder = new ViewHolder();
            holder.mItemText = convertView
                    .findViewById(R.id.select_picker_choose_item_text);
            holder.mSelectImg = convertView
                    .findViewById(R.id.select_picker_choose_item_selected_img);
            holder.mIvlevel = convertView
                    .findViewById(R.id.ivLevel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MustacheBean mData = mListBean[position];
        holder.mItemText.setText(mListBean[position].getValue());
        // Reset to the normal color first because a recycled view may still carry the highlight
        // color of a previously selected row.
        holder.mItemText.setTextColor(ViewUtils.getColor(R.color.location_item_normal));
        // Example: with key "3" and value "Paris", only the row whose key is "3" is marked; with
        // key empty, the row whose value equals "Paris" is marked.
        if (!TextUtils.isEmpty(key)) {
            if (mListBean[position].getKey() != null
                    && mListBean[position].getKey().equals(key)) {
                holder.mSelectImg.setVisibility(View.VISIBLE);
                holder.mSelectImg.setSelected(true);
                mSelectBean = mData;

                holder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
            } else {
                holder.mSelectImg.setVisibility(View.INVISIBLE);
            }
        } else if (!TextUtils.isEmpty(value)) {
            if (mListBean[position].getValue() != null
                    && mListBean[position].getValue().equals(value)) {
                holder.mSelectImg.setVisibility(View.VISIBLE);
                holder.mSelectImg.setSelected(true);
                mSelectBean = mData;

                holder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
            } else {
                holder.mSelectImg.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mSelectImg.setVisibility(View.INVISIBLE);
        }
        // Exact, case-sensitive match on the literal value shows the ivLevel badge; every other
        // value hides it with GONE.
        if (mListBean[position].getValue().equals("Invisible")) {
            holder.mIvlevel.setVisibility(View.VISIBLE);
        } else
            holder.mIvlevel.setVisibility(View.GONE);

        // The listener is set on every bind so it captures this position's bean, not the one a
        // recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectItem(mData);
            }
        });

        return convertView;
    }

    public void setSelectItem(MustacheBean mustacheBean) {
        // Storing the clicked key means the key branch decides the mark on the next redraw, even
        // if the list was first matched by value.
        key = mustacheBean.getKey();
        if (chooseItem != null) {
            chooseItem.chooseItem(mustacheBean);
            if (isAutoCancel && mDialog != null)
                mDialog.cancel();
        }
        // Redrawing reruns getView for visible rows, moving the mark and updating mSelectBean.
        notifyDataSetChanged();
    }

    public void setListBean(MustacheBean[] listBeans) {
        this.mListBean = listBeans;
        notifyDataSetChanged();
    }

    /**
     * Sets only the key criterion and does not redraw; after a click, getDefaultValue returns the
     * clicked bean's key.
     */
    public void setDefaultValue(String key) {
        this.key = key;
    }

    public String getDefaultValue() {
        return key;
    }

    public MustacheBean getSelectBean() {
        return mSelectBean;
    }

}
