/*
 * Shows one avatar per gold member profile in a RecyclerView, using one layout and one row per
 * list entry. onBindViewHolder loads the avatar and stores the bound profile on the holder. The
 * click listener, set once in the holder's constructor, reads that field at click time, so a
 * reused holder opens whichever profile it currently shows.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class GoldMembersAdapter extends BaseAdapter {


    protected Context mContext;
    /**
     * The caller's list is kept by reference; a null list would throw in getItemCount.
     */
    protected List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private LayoutInflater mLayoutInflater;

    public GoldMembersAdapter
            (Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_gold_members, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Positions map one to one onto list indexes.
        UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);

        // The avatar is loaded from the profile's gender and picture.
        PhotoLoader.setUserAvatar(
                itemViewHolder.sd_header,
                userProfileItemBean.getGender(),
                userProfileItemBean.getPicture()
        );

        itemViewHolder.userProfileItemBean = userProfileItemBean;

    }

    @Override
    public int getItemCount() {
        return userProfileItemList.size();
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public SimpleDraweeView sd_header;
        @BindViewById
        private View flContent;
        private UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // Taps are ignored while isFastClick reports a repeat; otherwise the stored profile
            // opens with the browse source tag.
            flContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewUtils.isFastClick()) return;
                    IntentUtils.toUserProfile(mContext, userProfileItemBean, "OPEN_FROM_BROWSE");
                }
            });

        }


    }
}
