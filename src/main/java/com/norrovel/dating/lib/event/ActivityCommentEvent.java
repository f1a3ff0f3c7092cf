/*
 * A BaseEvent that carries one MomentCommentBean and an activity id string. Both are set in the
 * constructor and kept in public fields.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentCommentBean;

public class ActivityCommentEvent implements BaseEvent {
    public MomentCommentBean commentBean;
    public String activityId;

    public ActivityCommentEvent(MomentCommentBean commentBean, String activityId) {
        this.commentBean = commentBean;
        this.activityId = activityId;
    }
}
