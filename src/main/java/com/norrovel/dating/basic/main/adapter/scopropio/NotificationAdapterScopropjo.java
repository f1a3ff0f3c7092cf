package com.norrovel.dating.basic.main.adapter.scopropio;

import android.content.Context;

import com.norrovel.dating.basic.main.adapter.NotificationAdapter;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;

import java.util.List;

/**
 * The notification rows of the moments-only list: those of {@link NotificationAdapter}, which
 * shows each moment notification with the moment's picture.
 */
public class NotificationAdapterScopropjo extends NotificationAdapter {

    /**
     * It overrides nothing, so its rows are bound exactly as in NotificationAdapter.
     */
    public NotificationAdapterScopropjo(Context mContext, List<ActivityBlogNotificationBean> list) {
        super(mContext, list);
    }
}
