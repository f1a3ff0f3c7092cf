package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.bean.ActivityItemBean;

import java.util.List;

/**
 * The base of the moments list adapters, which pages create by name with the no-arg constructor
 * and then set up through these setters.
 */
public abstract class BaseMomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told when the user taps to block the author of a moment.
     */
    public interface onClickBlockUserListener {
        void onClickBlockUser();
    }

    /** The list is a member's moments on their profile. */
    public boolean isUserProfile;
    /** Rows show the author's avatar. */
    public boolean isAvatar;

    /**
     * This and mInflater stay null until setContext and setLayoutInflater are called. The other
     * settings default to false, 0 or null.
     */
    protected Context mContext;
    protected List<ActivityItemBean> activityList;
    protected String profileID;
    protected int limitCommentCnt;
    protected boolean ifNeedTitle;
    protected boolean profileNeedShowTime;
    protected LayoutInflater mInflater;
    /**
     * The page tag is only stored here for subclasses to read.
     */
    protected int pageTag;
    protected boolean showRegion;

    /**
     * Required, since pages create adapters by name before calling the setters.
     */
    public BaseMomentsAdapter() {
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * The adapter keeps this list itself, so changes to it show after notifyDataSetChanged.
     */
    public void setActivityList(List<ActivityItemBean> activityList) {
        this.activityList = activityList;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    /** At most this many comments per moment. */
    public void setLimitCommentCnt(int limitCommentCnt) {
        this.limitCommentCnt = limitCommentCnt;
    }

    public void setIfNeedTitle(boolean ifNeedTitle) {
        this.ifNeedTitle = ifNeedTitle;
    }

    /**
     * The setter is named setProfileneedshowTime, but it sets profileNeedShowTime.
     */
    public void setProfileneedshowTime(boolean profileNeedShowTime) {
        this.profileNeedShowTime = profileNeedShowTime;
    }

    public void setLayoutInflater(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public void setPageTag(int pageTag) {
        this.pageTag = pageTag;
    }

    public void setShowRegion(boolean showRegion) {
        this.showRegion = showRegion;
    }
}
