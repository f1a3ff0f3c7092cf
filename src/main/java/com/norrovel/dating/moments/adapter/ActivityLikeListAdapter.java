/*
 * Shows the likes of a moment as rows of avatar and name, one row layout per like, and opens a
 * profile on tap. Each holder keeps the user it was bound to, so the click builds a
 * UserProfileItemBean from that user and hands it to IntentUtils with the source tag
 * "moments_like_list".
 */
package com.norrovel.dating.moments.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.UserItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;

import java.util.List;

/**
 * The members who liked a moment: avatar and name; a tap opens the member's profile.
 */
public class ActivityLikeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Activity mActivity;
    protected List<MomentLikeBean> likeList;

    /**
     * Keeps the given list reference, so later changes to it show only after the caller notifies
     * the adapter.
     */
    public ActivityLikeListAdapter(Activity activity, List<MomentLikeBean> likeList) {
        mActivity = activity;
        this.likeList = likeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LikeHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_moments_like, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LikeHolder likeHolder = (LikeHolder) holder;
        // Assumes each like carries a non-null user item, since its fields are read right away.
        UserItemBean user = likeList.get(position).getUser_item();
        // Stored on the holder so a click uses the user bound last, not the one from when the
        // holder was created.
        likeHolder.user = user;
        likeHolder.tvName.setText(user.getUsername());
        PhotoLoader.setUserAvatar(likeHolder.ivAvatar, user.getGender(), user.getIs_profile_hidden() == 1, user.getPicture());
    }

    @Override
    public int getItemCount() {
        // likeList must not be null, since its size is read directly.
        return likeList.size();
    }

    class LikeHolder extends RecycleBaseViewHolder {
        UserItemBean user;
        @BindViewById
        SimpleDraweeView ivAvatar;
        @BindViewById
        TextView tvName;

        LikeHolder(View view) {
            super(view);
        }

        @OnClickEvent(ids = {"lnlLikeRoot"})
        public void onClick(View view) {
            // Copies only the id, name, gender and picture, so the profile page gets no other
            // fields from here.
            UserProfileItemBean bean = new UserProfileItemBean();
            bean.setUsr_id(user.getUsr_id());
            bean.setUsername(user.getUsername());
            bean.setGender(user.getGender());
            bean.setPicture(user.getPicture());
            IntentUtils.toUserProfile(mActivity, bean, "moments_like_list");
        }
    }
}
