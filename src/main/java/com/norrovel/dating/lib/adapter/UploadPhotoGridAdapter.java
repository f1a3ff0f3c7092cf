/*
 * Fills a grid of photo-import actions: each entry of photoType is a fixed action string that
 * getView turns into a label and icon from the app resources. Rows are recycled through an
 * ActionHolder kept in the view's tag. getItem gives null and getItemId gives 0, so a position can
 * be resolved only through the photoType list. setPhotoType swaps the list without notifying, so
 * the grid changes only when next redrawn.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.List;

public class UploadPhotoGridAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private List<String> photoType;

    public UploadPhotoGridAdapter(Context context, List<String> photoType) {
        mContext = context;
        this.photoType = photoType;
    }

    public void setPhotoType(List<String> photoType) {
        this.photoType = photoType;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero cells.
        if (photoType != null && photoType.size() > 0) {
            return photoType.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionHolder holder = null;
        // A new view gets a fresh holder stored as its tag; a recycled view reuses the holder
        // already attached.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_grid_uploadphoto, null);
            holder = new ActionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ActionHolder) convertView.getTag();
        }
        String type = photoType.get(position);
        // String switch compares with equals, so matching is exact and case-sensitive:
        // "chooselibrary" is lowercase, so "ChooseLibrary" would match no case. A string matching
        // no case leaves the text and icon as the view already had them.
        switch (type) {
            case "ChooseInstagram":
                holder.tv_text.setText(ViewUtils.getString(R.string.import_photo_instagram));
                holder.iv_picture.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_instagram));
                break;
            case "chooselibrary":
                holder.tv_text.setText(ViewUtils.getString(R.string.import_photo_gallery));
                holder.iv_picture.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_gallery));
                break;
            case "TakePhoto":
                holder.tv_text.setText(ViewUtils.getString(R.string.import_photo_camara));
                holder.iv_picture.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_camera));
                break;
            case "ChooseFacebook":
                holder.tv_text.setText(ViewUtils.getString(R.string.import_photo_facebook));
                holder.iv_picture.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_facesbook));
                break;
            case "Upload_Video":
                holder.tv_text.setText(ViewUtils.getString(R.string.import_video));
                holder.iv_picture.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_upload_video));
                break;
            case "Upload_ID":
                holder.tv_text.setText(ViewUtils.getString(R.string.import_id));
                holder.iv_picture.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_upload_id));
                break;
        }
        return convertView;
    }

    class ActionHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "tv_text")
        public TextView tv_text;
        @BindViewById(id = "iv_picture")
        public ImageView iv_picture;

        ActionHolder(View v) {
            super(v);
        }
    }
}
