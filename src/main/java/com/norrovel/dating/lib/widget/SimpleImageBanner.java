/*
 * Builds a horizontal row of equal-width text items from a list of beans and routes taps to one
 * listener. setSource rebuilds the row on each call. The listener can be set before or after
 * setSource, because each tap reads the field at the moment of the tap.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

/**
 * A strip of banner items side by side; a tap on an item hands its bean to the listener.
 */
public class SimpleImageBanner extends LinearLayout {

    /**
     * One item: its type tells what a tap on it does, its title is shown.
     */
    public static class BannerBean {
        /**
         * Passed back to the listener unchanged; the banner itself never reads it.
         */
        private final int type;
        private final String title;

        public BannerBean(int type, String title) {
            this.type = type;
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BannerBean bean);
    }

    /**
     * While null, taps do nothing.
     */
    private OnItemClickListener listener;

    public SimpleImageBanner(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ViewUtils.getColor(R.color.activity_bg));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSource(List<BannerBean> beans) {
        // Drops the items of an earlier call, so repeated calls replace the row rather than append
        // to it.
        removeAllViews();
        for (final BannerBean bean : beans) {
            TextView item = new TextView(getContext());
            item.setText(bean.getTitle());
            item.setTextColor(ViewUtils.getColor(R.color.text_theme));
            item.setGravity(Gravity.CENTER);
            item.setPadding(16, 24, 16, 24);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            });
            // Width 0 with weight 1 splits the row evenly: with three beans, each item gets a
            // third of the width.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
