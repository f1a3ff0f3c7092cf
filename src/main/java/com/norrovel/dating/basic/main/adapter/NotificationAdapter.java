/*
 * Fills one notification row from its bean: the head picture, a sentence built from the user name
 * and the notification's kind, and a preview picture for moment kinds only. It also shows the
 * unseen count on the head picture and picks a divider by whether the row is last.
 */
package com.norrovel.dating.basic.main.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;

import java.util.List;

/**
 * The notification rows, of moments and of blogs: who did what, on which post, unseen ones marked.
 */
public class NotificationAdapter extends NotificationBaseAdapter {

    public NotificationAdapter(Context mContext, List<ActivityBlogNotificationBean> list) {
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
        // The three moment kinds take the moment text and may show its picture. Every other kind
        // is handled as a blog notification, with the preview hidden.
        if (NOTIFICATION_LIKE_ACTIVITY.equals(type) || NOTIFICATION_COMMENT_ACTIVITY.equals(type) || NOTIFICATION_NEW_MOMENTS.equals(type)) {
            String text = getMomentsTypeString(getMomentsContent(bean), name, type);
            // The new-moments text names the user itself.
            holder.tvContent.setText(NOTIFICATION_NEW_MOMENTS.equals(type) ? text : name + " " + text);
            sePicureVisible(bean, holder.ivPreview);
        } else {
            holder.tvContent.setText(name + " " + getBlogTypeString(bean, getBlogContent(bean, ""), type));
            holder.ivPreview.setVisibility(View.GONE);
        }
        showRedPoint(holder.ivHeader, getRedCount(bean));
        // The last row swaps vDivideLine for vDivideLineNoMargin; for example, with 3 rows,
        // position 2 shows only vDivideLineNoMargin.
        boolean last = position == getItemCount() - 1;
        holder.vDivideLine.setVisibility(last ? View.GONE : View.VISIBLE);
        holder.vDivideLineNoMargin.setVisibility(last ? View.VISIBLE : View.GONE);
    }
}
