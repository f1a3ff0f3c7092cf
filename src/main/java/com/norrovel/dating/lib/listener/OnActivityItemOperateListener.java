package com.norrovel.dating.lib.listener;

import android.view.View;

import com.norrovel.dating.lib.bean.ActivityItemBean;

/**
 * The page that shows a moment card: told when its comment button or a picture is tapped, and
 * after the moment was reported.
 */
public interface OnActivityItemOperateListener {

    void onActivityComment(View view, ActivityItemBean item);

    /**
     * Only the tapped view is passed, not the moment.
     */
    void onPictureClick(View view);

    /**
     * Nothing about the reported moment is passed.
     */
    void onReport();
}
