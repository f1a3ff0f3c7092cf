/*
 * Binds moment beans into cards in a RecyclerView, one card layout per item, each with its own
 * nested CommentsAdapter for its comments. Configuration comes either from the long constructor or
 * from the setters after the empty one. Most setters only change fields read at the next bind or
 * click, while setBlock also refreshes the list. Clicks go through CardHolder, and opening the
 * detail page packs this adapter's flags into a Bundle keyed by DetailActivity's constants and two
 * plain strings.
 */
package com.norrovel.dating.moments.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.UserItemBean;
import com.norrovel.dating.lib.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.activity.LikeListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The moment card: the author, the text, the first picture, the like and comment counts and the
 * first comments. Tapping the card opens the moment's detail page (not on that page itself), the
 * like count its like list, the picture and the comment button go to {@link #mListener} (the
 * comment button opens the detail page with the keyboard when there is none). While the author is
 * blocked the comment button asks to unblock instead.
 */
public class ActivityAdapter extends BaseMomentsAdapter {

    public OnActivityItemOperateListener mListener;
    /**
     * When true, comment taps do nothing, and the flag is passed on to each card's CommentsAdapter
     * and to the detail page.
     */
    public boolean isPreviewMyProfile;
    private boolean isMoments;
    /**
     * True when the adapter sits on the detail page itself; then a card tap does nothing, and the
     * flag is passed on to CommentsAdapter.
     */
    private boolean isDetailPage;
    /**
     * Set once by hideAllComments and never reset here, so from then on every card binds an empty
     * comment list and hides it.
     */
    private boolean hideComments;
    private boolean isFromProfile;
    /**
     * Sent to the detail page and read on comment taps; change it through setBlock so the cards
     * rebind.
     */
    private boolean isBlock;
    private String notificationId;
    /**
     * Compared with each comment id while binding; while null, TextUtils.equals drops only
     * comments whose id is also null.
     */
    private String commentId;
    private onClickBlockUserListener mBlockUserListener;

    /**
     * For pages that create the adapter by name and set it up through the setters.
     */
    public ActivityAdapter() {
    }

    /**
     * Sets the base-class context, inflater, list and page flags first, so binding works without
     * the setters the empty constructor relies on.
     */
    public ActivityAdapter(Activity activity, boolean isMoments, int pageTag, List<ActivityItemBean> activityList, String profileID,
                           boolean isAvatar, boolean isUserProfile, boolean ifNeedTitle, boolean showRegion, Toolbar toolbar) {
        setContext(activity);
        setLayoutInflater(LayoutInflater.from(activity));
        setActivityList(activityList);
        setProfileID(profileID);
        setPageTag(pageTag);
        setIfNeedTitle(ifNeedTitle);
        setShowRegion(showRegion);
        this.isMoments = isMoments;
        this.isAvatar = isAvatar;
        this.isUserProfile = isUserProfile;
    }

    public void setDetailPageAble(boolean detailPage) {
        isDetailPage = detailPage;
    }

    public void hideAllComments() {
        hideComments = true;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setFromProfile(boolean fromProfile) {
        isFromProfile = fromProfile;
    }

    /**
     * Calls notifyDataSetChanged so every card rebinds; the click handler reads the new value
     * directly.
     */
    public void setBlock(boolean block) {
        isBlock = block;
        notifyDataSetChanged();
    }

    /**
     * A comment that has been deleted: the card no longer shows it.
     */
    public void setCommentId(String commentId) {
        // No notify happens here, so cards already bound drop the comment only when they are bound
        // again.
        this.commentId = commentId;
    }

    public void setOnclickBlockUserListener(onClickBlockUserListener listener) {
        mBlockUserListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to inflating from mContext when no inflater was set, as after the empty
        // constructor.
        LayoutInflater inflater = mInflater != null ? mInflater : LayoutInflater.from(mContext);
        return new CardHolder(inflater.inflate(R.layout.item_moments_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardHolder card = (CardHolder) holder;
        ActivityItemBean item = activityList.get(position);
        // Kept on the holder so clicks act on the item bound last, even after the holder is
        // recycled.
        card.item = item;
        UserItemBean user = item.getUser_item();
        // Visibility and content are reset on every bind because holders are reused for other
        // items.
        card.ivAvatar.setVisibility(isAvatar ? View.VISIBLE : View.GONE);
        if (isAvatar && user != null) {
            // is_profile_hidden equal to 1 becomes the hidden flag for the avatar loader.
            PhotoLoader.setUserAvatar(card.ivAvatar, user.getGender(), user.getIs_profile_hidden() == 1, user.getPicture());
        }
        card.tvName.setText(user == null ? "" : user.getUsername());
        card.tvText.setText(item.getText());
        card.tvText.setVisibility(TextUtils.isEmpty(item.getText()) ? View.GONE : View.VISIBLE);
        boolean hasPicture = item.getPictures() != null && !item.getPictures().isEmpty();
        card.sdvPicture.setVisibility(hasPicture ? View.VISIBLE : View.GONE);
        if (hasPicture) {
            // Only the first picture is shown, even when the moment has several.
            card.sdvPicture.setImageURI(item.getPictures().get(0).getPicture());
        }
        // count turns an empty or null count into "0", e.g. a null like_cnt shows the string with
        // 0.
        card.tvLikeCnt.setText(mContext.getString(R.string.moments_like_count, count(item.getLike_cnt())));
        // Selected only when liked is exactly the string "1".
        card.tvLikeCnt.setSelected("1".equals(item.getLiked()));
        card.tvCommentCnt.setText(mContext.getString(R.string.moments_comment_count, count(item.getComment_cnt())));
        card.tvCommentCnt.setSelected(item.isCommented());
        List<MomentCommentBean> comments = new ArrayList<>();
        if (!hideComments && item.getComment_list() != null) {
            for (MomentCommentBean comment : item.getComment_list()) {
                // Drops the deleted comment: commentId "c7" hides the comment with id "c7" and
                // keeps the rest.
                if (!TextUtils.equals(commentId, comment.getId())) {
                    comments.add(comment);
                }
            }
        }
        card.rvComments.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
        // A new layout manager and CommentsAdapter are created on each bind, so the nested list
        // always shows the current item's comments.
        card.rvComments.setLayoutManager(new LinearLayoutManager(mContext));
        // limitCommentCnt from the base class is passed through unchanged.
        card.rvComments.setAdapter(new CommentsAdapter(mContext, item, comments, limitCommentCnt, false, isDetailPage, isPreviewMyProfile));
    }

    private static String count(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    @Override
    public int getItemCount() {
        // Zero while no list has been set, so an adapter made by the empty constructor can be
        // attached early.
        return activityList == null ? 0 : activityList.size();
    }

    /**
     * Opens the detail page through ActivityUtils by the page name "MomentDetails"; openKeyboard
     * is true only on the comment-button path without a listener.
     */
    private void openDetail(ActivityItemBean item, boolean openKeyboard) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DetailActivity.EXTRA_ACTIVITY_ITEM_BEAN, item);
        bundle.putBoolean(DetailActivity.EXTRA_OPEN_KEYBOARD, openKeyboard);
        bundle.putBoolean(DetailActivity.EXTRA_IS_MOMENTS, isMoments);
        bundle.putInt(DetailActivity.EXTRA_IS_FROMME, pageTag);
        // True when either the setter flag or the constructor's isUserProfile says the page came
        // from a profile.
        bundle.putBoolean(DetailActivity.EXTRA_FROM_PROFILE_TOMOMENTSDETAIL, isFromProfile || isUserProfile);
        bundle.putBoolean(DetailActivity.EXTRA_USER_IS_BLOCK, isBlock);
        // Plain string keys rather than DetailActivity constants, so the receiving page must read
        // these exact names.
        bundle.putString("notification_id", notificationId);
        bundle.putBoolean("extra_is_preview_my_profile", isPreviewMyProfile);
        ActivityUtils.getInstance().openPage(mContext, "MomentDetails", bundle);
    }

    class CardHolder extends RecycleBaseViewHolder {
        ActivityItemBean item;
        @BindViewById
        SimpleDraweeView ivAvatar;
        @BindViewById
        TextView tvName;
        @BindViewById
        TextView tvText;
        @BindViewById
        SimpleDraweeView sdvPicture;
        @BindViewById
        TextView tvLikeCnt;
        @BindViewById
        TextView tvCommentCnt;
        @BindViewById
        RecyclerView rvComments;

        CardHolder(View view) {
            super(view);
        }

        /**
         * Bound by view id name; the last else branch therefore handles tvCommentCnt, the only id
         * left.
         */
        @OnClickEvent(ids = {"lnlActivityRoot", "sdvPicture", "tvLikeCnt", "tvCommentCnt"})
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.lnlActivityRoot) {
                if (!isDetailPage) {
                    openDetail(item, false);
                }
            } else if (id == R.id.sdvPicture) {
                if (mListener != null) {
                    mListener.onPictureClick(view);
                }
            } else if (id == R.id.tvLikeCnt) {
                mContext.startActivity(new Intent(mContext, LikeListActivity.class)
                        .putExtra(LikeListActivity.EXTRA_ACTIVITY_ID, item.getActivity_id()));
            } else if (!isPreviewMyProfile) {
                // A blocked author takes priority over both the listener and the detail page.
                if (isBlock) {
                    if (mBlockUserListener != null) {
                        mBlockUserListener.onClickBlockUser();
                    }
                } else if (mListener != null) {
                    mListener.onActivityComment(view, item);
                } else {
                    openDetail(item, true);
                }
            }
        }
    }
}
