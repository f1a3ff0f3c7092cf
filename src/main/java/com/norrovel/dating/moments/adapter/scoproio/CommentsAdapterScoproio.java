/*
 * Binds a moment's comment rows into a RecyclerView, using the comment list, context and display
 * flags held by the parent CommentsAdapter. When avatars are shown, each row gets a circular
 * avatar: the viewer's own, the commenter's picture, or a default. On the details page, each row
 * also gets a single styled line holding the commenter's name and the text. Rows use a holder
 * whose openDetail override is empty.
 */
package com.norrovel.dating.moments.adapter.scoproio;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class CommentsAdapterScoproio extends CommentsAdapter {

    public CommentsAdapterScoproio(Context mContext, ActivityItemBean activityItem, List<MomentCommentBean> commentList, int mCommentLen, boolean isShowAvatar, boolean isDetailsPage, boolean hideComment) {
        super(mContext, activityItem, commentList, mCommentLen, isShowAvatar, isDetailsPage, hideComment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops any layout params from the layout's root, so explicit
        // full-width, wrap-height params are set right after.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_activity_commentscopropio, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inflate.setLayoutParams(params);
        return new detailViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder, which always builds a detailViewHolder.
        detailViewHolder viewHolder = (detailViewHolder) holder;//取得 mViewHolder实例
        MomentCommentBean momentCommentBean = commentList.get(position);
        viewHolder.mMomentCommentBean = momentCommentBean;

        PictureBean userPicture =viewHolder.mMomentCommentBean.getUser_item().getPicture();
        if(isShowAvatar) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            // A fresh hierarchy with circular rounding is set on each bind, before the image is
            // chosen below.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources()).build();
            hierarchy.setRoundingParams(roundingParams);
            viewHolder.ivAvatar.setHierarchy(hierarchy);
            // Avatar source order: the viewer's own avatar when the commenter is the current user,
            // else the commenter's picture, else a default picked from gender and the
            // profile-hidden flag.
            if (momentCommentBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                PhotoLoader.setMyAvatar(viewHolder.ivAvatar);
            } else if (userPicture != null) {
                PhotoLoader.setUserAvatar(viewHolder.ivAvatar, momentCommentBean.getUser_item().getGender(), momentCommentBean.getProfileHidden(), userPicture);
            } else {
                PhotoLoader.setDefaultAvatar(viewHolder.ivAvatar, momentCommentBean.getUser_item().getGender() ,momentCommentBean.getProfileHidden());
            }
        }


        if(isDetailsPage){
            // On the details page, rows get 12dp padding on the left, top and right but none at
            // the bottom.
            int dp12 = ScreenUtils.dip2px(mContext, 12);
            viewHolder.lnlCommentRootView.setPadding(dp12,dp12,dp12,0);

            String userName = viewHolder.mMomentCommentBean.getUser_item().getUsername();
            String content = userName+ ": " + momentCommentBean.getText();

            //准备sp
            SpannableString sps = new SpannableString(content);

            //准备ssp
            TextAppearanceSpan nameSpan =new TextAppearanceSpan(mContext, R.style.Theme_TitleText);
            TextAppearanceSpan textSpan =new TextAppearanceSpan(mContext, R.style.Theme_TextView);

            // Worked example: name "Ann" gives content "Ann: hi" of length 7. The title style
            // covers indexes 0 to 3 ("Ann:"), index 4 (the space) gets no span, and the body style
            // covers 5 to 6 ("hi").
            sps.setSpan(nameSpan,0, userName.length()+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sps.setSpan(textSpan,userName.length()+2,content.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvNameDetail.setText(sps);
        }
    }


    /**
     * Row holder whose openDetail is overridden with an empty body, so that action does nothing
     * for these rows.
     */
    class detailViewHolder extends ItemViewHolder {

        public detailViewHolder(View view) {
            super(view);
        }

        @Override
        public void openDetail(View view) {

        }
    }
}
