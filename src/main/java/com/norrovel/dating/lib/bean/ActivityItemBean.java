/*
 * Holds one moment with its text, pictures, author, counters and the lists of likes and comments
 * attached to it. It only stores values: nothing here keeps like_cnt equal to the size of
 * like_list, or comment_cnt equal to the size of comment_list, so the count fields and the lists
 * can differ. Every field type is Serializable, so a whole item can be serialized at once.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One moment with its counters and the first likes and comments.
 */
public class ActivityItemBean implements Serializable {
    private String activity_id;
    private String usr_id;
    /**
     * The timestamp is kept as a string; its format and unit come from whoever sets it and are not
     * checked here.
     */
    private String timestamp;
    private String viewd_times;
    /**
     * liked is a string while commented below is a boolean, so the two flags are tested in
     * different ways.
     */
    private String liked;
    /**
     * Both counts are strings; parse them before any arithmetic, where a null or empty value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String like_cnt;
    private String comment_cnt;
    private boolean commented;
    private List<MomentCommentBean> comment_list;
    private List<MomentLikeBean> like_list;
    private UserItemBean user_item;
    private String text;
    /**
     * pictures stays null until set, so check it before iterating.
     */
    private List<PictureBean> pictures;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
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

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public String getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(String comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    public List<MomentCommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<MomentCommentBean> comment_list) {
        this.comment_list = comment_list;
    }

    public List<MomentLikeBean> getLike_list() {
        return like_list;
    }

    public void setLike_list(List<MomentLikeBean> like_list) {
        this.like_list = like_list;
    }

    /** The author. */
    public UserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserItemBean user_item) {
        this.user_item = user_item;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<PictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureBean> pictures) {
        this.pictures = pictures;
    }
}
