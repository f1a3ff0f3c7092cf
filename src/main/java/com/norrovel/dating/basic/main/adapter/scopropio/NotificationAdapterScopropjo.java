package com.norrovel.dating.basic.main.adapter.scopropio;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;

import java.util.List;

/**
 * The notification rows of moments only (likes, comments, mentions), each with the moment's picture.
 */
public class NotificationAdapterScopropjo extends NotificationBaseAdapter {

    public NotificationAdapterScopropjo(Context mContext, List<ActivityBlogNotificationBean> list) {
        super(mContext, list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ActivityBlogNotificationBean bean = notificationList.get(position);
        holder.activityBlogNotificationBean = bean;
        holder.position = position;
        initHeadPicture(bean, holder.ivHeader);
        String type = bean.getNotification_type();
        String name = bean.getUser_item().getUsername();
        String text = getMomentsTypeString(getMomentsContent(bean), name, type);
        // The new-moments text names the user itself.
        holder.tvContent.setText(NOTIFICATION_NEW_MOMENTS.equals(type) ? text : name + " " + text);
        sePicureVisible(bean, holder.ivPreview);
        showRedPoint(holder.ivHeader, getRedCount(bean));
        holder.vDivideLine.setVisibility(View.GONE);
        holder.vDivideLineNoMargin.setVisibility(View.VISIBLE);
    }
}
