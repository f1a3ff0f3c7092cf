/*
 * Shows a moment's comments in a RecyclerView, one "username: text" row each, optionally with the
 * commenter's avatar. getItemCount limits how many of the first comments appear, and
 * onBindViewHolder fills the rows. Each ItemViewHolder opens the moment's detail page on a tap
 * unless the adapter is on that page, hides comments or has no moment.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;

import java.util.List;

/**
 * The comments of a moment: "name: text" rows, with the commenter's avatar when isShowAvatar. At
 * most mCommentLen rows (all of them when 0). Outside the detail page a tapped row opens the
 * moment's detail page; on it, and with hideComment, rows open nothing.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told when a comment of the list has been deleted.
     */
    public interface MomentCommentDeletListener {
        void onDelete();
    }

    /**
     * Construction sets every field, and openDetail reads activityItem, isDetailsPage and
     * hideComment at tap time.
     */
    protected Context mContext;
    protected ActivityItemBean activityItem;
    protected List<MomentCommentBean> commentList;
    /**
     * A value of 0 or below means no limit; getItemCount applies it.
     */
    protected int mCommentLen;
    protected boolean isShowAvatar;
    protected boolean isDetailsPage;
    protected boolean hideComment;
    protected MomentCommentDeletListener mDeletListener;

    public CommentsAdapter(Context mContext, ActivityItemBean activityItem, List<MomentCommentBean> commentList, int mCommentLen,
                           boolean isShowAvatar, boolean isDetailsPage, boolean hideComment) {
        this.mContext = mContext;
        this.activityItem = activityItem;
        this.commentList = commentList;
        this.mCommentLen = mCommentLen;
        this.isShowAvatar = isShowAvatar;
        this.isDetailsPage = isDetailsPage;
        this.hideComment = hideComment;
    }

    public void setMomentCommentDeletListener(MomentCommentDeletListener listener) {
        mDeletListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_moments_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        MomentCommentBean comment = commentList.get(position);
        // The holder keeps the bound comment, so code that runs on the row later can reach it.
        viewHolder.mMomentCommentBean = comment;
        // The row text needs a non-null user_item on every comment, because getUsername is called
        // on it directly.
        viewHolder.tvNameDetail.setText(comment.getUser_item().getUsername() + ": " + comment.getText());
        // Both visibilities are set because recycled holders may come from a row with the other
        // setting.
        viewHolder.ivAvatar.setVisibility(isShowAvatar ? View.VISIBLE : View.GONE);
        if (isShowAvatar) {
            PhotoLoader.setUserAvatar(viewHolder.ivAvatar, comment.getUser_item().getGender(), comment.getProfileHidden(),
                    comment.getUser_item().getPicture());
        }
    }

    @Override
    public int getItemCount() {
        int size = commentList == null ? 0 : commentList.size();
        // For example, with 5 comments, mCommentLen 3 gives 3 rows and mCommentLen 0 gives 5. A
        // null list gives 0 rows, so onBindViewHolder is never called on it. Rows are always the
        // first positions of commentList.
        return mCommentLen > 0 ? Math.min(mCommentLen, size) : size;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        public MomentCommentBean mMomentCommentBean;
        @BindViewById
        public SimpleDraweeView ivAvatar;
        @BindViewById
        public View lnlCommentRootView;
        @BindViewById
        public TextView tvNameDetail;

        public ItemViewHolder(View view) {
            super(view);
        }

        @OnClickEvent(ids = {"lnlCommentRootView"})
        public void openDetail(View view) {
            // A tap does nothing on the detail page itself, when comments are hidden, or when no
            // moment was given, since the page would then have nothing to open.
            if (isDetailsPage || hideComment || activityItem == null) {
                return;
            }
            Bundle bundle = new Bundle();
            // putSerializable passes the whole moment in the bundle, so ActivityItemBean must stay
            // Serializable.
            bundle.putSerializable("activity_item_bean", activityItem);
            ActivityUtils.getInstance().openPage(mContext, "MomentDetails", bundle);
        }
    }
}
