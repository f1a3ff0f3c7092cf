/*
 * Customises the notification screen: a tinted back icon with a centred title, its own adapter,
 * and a filter that keeps only notifications of types "21", "22" and "31" that still have new
 * images.
 */
package com.norrovel.dating.basic.main.activity.scoproio;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.NotificationActivity;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.basic.main.adapter.scopropio.NotificationAdapterScopropjo;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivityScoproio extends NotificationActivity{
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        Drawable drawable = mToolbar.getNavigationIcon();
        // SRC_IN replaces the icon's colours with the navigation colour and keeps its alpha shape.
        drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);

        mToolbar.setTitle("");
        setCenterTitle(R.string.Activity_notification_title);

        // The event bus is registered here, so registration happens whenever the top bar is set
        // up.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected NotificationBaseAdapter getAdapter() {
        return new NotificationAdapterScopropjo(mContext, notificationList);
    }

    @Override
    protected List<ActivityBlogNotificationBean> filterMomentsData(List<ActivityBlogNotificationBean> list) {
        // Null or empty input returns null, not an empty list, while non-empty input with nothing
        // kept returns an empty list.
        if (list == null || list.size() < 1)
            return null;

        List<ActivityBlogNotificationBean> filterList = new ArrayList<>();

        for (ActivityBlogNotificationBean data : list) {
            // Types outside the three listed are dropped; for example, "21" with two images, "31"
            // with none and "40" leave only the first entry.
            switch (data.getNotification_type()) {
                case "21":
                case "22":
                case "31":
                    List<PictureBean> images = data.getActivity_data().getNew_images();
                    if (images == null || images.size() <= 0) {
                        //表示对应的图片已被删除
                        continue;
                    }
                    filterList.add(data);
                    break;
            }
        }
        return filterList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
