/*
 * A grid adapter over the caller's two parallel lists: the Bitmaps to show and the Files behind
 * them. Each picture cell has a delete button that removes the entry from both lists and
 * refreshes. After the pictures comes an add cell, shown only while there are fewer than maxCount
 * pictures, and a tap on it goes to the listener.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovel.dating.lib.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The screenshots added to a report, then an "add" cell while there is room for more. The
 * pictures and their files are the caller's lists, same order; removing a screenshot takes it
 * from both.
 */
public class ScreenshotAdapter extends BaseAdapter {

    public interface onClickItemListener {
        /**
         * The "add" cell was tapped.
         */
        void onClickExtend();
    }

    private final Context mContext;
    private final ArrayList<Bitmap> pictures;
    private final ArrayList<File> files;
    private final int maxCount;
    private final onClickItemListener listener;

    public ScreenshotAdapter(Context context, ArrayList<Bitmap> pictures, ArrayList<File> files, int maxCount, onClickItemListener listener) {
        mContext = context;
        this.pictures = pictures;
        this.files = files;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // With maxCount 3, two pictures give 3 cells (two plus the add cell) and three give 3 with
        // no add cell; the count never goes above maxCount.
        return pictures.size() < maxCount ? pictures.size() + 1 : maxCount;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it returns null.
        return position < pictures.size() ? pictures.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lib_item_screenshot, parent, false);
        }
        ImageView ivScreenshot = convertView.findViewById(R.id.ivScreenshot);
        View ivScreenshotDelete = convertView.findViewById(R.id.ivScreenshotDelete);
        if (position < pictures.size()) {
            ivScreenshot.setImageBitmap(pictures.get(position));
            // A recycled view may still carry the add cell's listener; clearing it stops a tap on
            // a picture from opening the picker.
            ivScreenshot.setOnClickListener(null);
            ivScreenshotDelete.setVisibility(View.VISIBLE);
            ivScreenshotDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both lists lose the same index, so pictures and files stay paired;
                    // notifyDataSetChanged redraws with the shifted positions and brings back the
                    // add cell if it was hidden.
                    pictures.remove(position);
                    files.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else {
            ivScreenshot.setImageResource(R.drawable.lib_icon_add_screenshot);
            ivScreenshotDelete.setVisibility(View.GONE);
            ivScreenshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickExtend();
                    }
                }
            });
        }
        return convertView;
    }
}
