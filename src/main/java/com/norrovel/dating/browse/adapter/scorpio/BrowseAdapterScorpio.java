/*
 * Binds a list of user profiles to grid cells of a RecyclerView, each sized from a width the owner
 * supplies through setItemWidth. onCreateViewHolder gives every new cell that width, a
 * proportionally smaller height and a narrower name label. onBindViewHolder fills the avatar,
 * name, gold badge and online dot for one profile and makes the cell open that user's profile. The
 * current user's own cell gets a different foreground mask and their own avatar. Sizes are read
 * when holders are created, so setItemWidth has to run before the list first lays out its cells.
 */
package com.norrovel.dating.browse.adapter.scorpio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class BrowseAdapterScorpio extends BaseAdapter {
    /**
     * Starts as an empty list, but the constructor replaces it with whatever is passed, including
     * null, which getItemCount treats as zero items.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private Context mContext;

    /**
     * Cell width in pixels; it stays 0 until setItemWidth is called, and a holder created while it
     * is 0 gets a zero-sized cell.
     */
    private int itemWidth;

    private LayoutInflater mLayoutInflater;

    public BrowseAdapterScorpio(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Height is the width times a fixed factor, truncated to int: a width of 200 gives a
        // height of 190.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 0.95105651629));
        View itemView = mLayoutInflater.inflate(R.layout.item_browse_scorpio, parent, false);
        itemView.setLayoutParams(layoutParams);
        ItemViewHolder holder = new ItemViewHolder(itemView);

        FrameLayout.LayoutParams nameLayoutParams = (FrameLayout.LayoutParams) holder.tv_username.getLayoutParams();
        // The name label gets the width divided by 1.6, truncated: a width of 200 gives 125. The
        // label's existing params object is edited directly.
        nameLayoutParams.width = (int) (itemWidth / 1.6);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        // A profile whose id matches the logged-in user's id is drawn as the user's own cell.
        if (userProfileItemBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
            itemHolder.v_mask.setBackground(ViewUtils.getDrawable(R.drawable.item_browse_foreground_me));
            PhotoLoader.setMyAvatar(itemHolder.sdv_header);
        } else {
            itemHolder.v_mask.setBackground(ViewUtils.getDrawable(R.drawable.item_browse_foreground));
            PhotoLoader.setUserAvatar(itemHolder.sdv_header, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), false);
        }
        itemHolder.tv_username.setText(userProfileItemBean.getUsername());
        if (userProfileItemBean.isGolden()) {
            itemHolder.fl_gold.setVisibility(View.VISIBLE);
        } else {
            itemHolder.fl_gold.setVisibility(View.GONE);
        }
        // Only the exact string "1" counts as online; any other value hides the dot.
        if (userProfileItemBean.getOnline().equals("1")) {
            itemHolder.v_online.setVisibility(View.VISIBLE);
        } else {
            itemHolder.v_online.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled cell always opens the profile it
        // currently shows.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
            }
        });
    }

    @Override
    public int getItemCount() {
        return userProfileItemList == null ? 0 : userProfileItemList.size();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private View v_mask;
        @BindViewById
        private TextView tv_username;
        @BindViewById
        private FrameLayout fl_gold;
        @BindViewById
        private View v_online;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
