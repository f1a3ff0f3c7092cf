package com.norrovel.dating.moments.model;

import com.norrovel.dating.lib.bean.MomentCommentBean;

import java.util.List;

/**
 * Posted on the event bus after a comment of a moment was deleted: the moment's counters and its
 * first four comments, for lists that show a copy of the moment.
 */
public class Last4CommentBean {

    private String activity_id;
    private boolean commented;
    private String timestamp;
    private String viewd_times;
    private List<MomentCommentBean> comment_list;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getViewd_times() {
        return viewd_times;
    }

    public void setViewd_times(String viewd_times) {
        this.viewd_times = viewd_times;
    }

    public List<MomentCommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<MomentCommentBean> comment_list) {
        this.comment_list = comment_list;
    }
}
