/*
 * Binds a list of member profiles to the rows of a RecyclerView, followed by one footer row when
 * the base class's hasBottom flag is set and the list is not empty. Each bound row keeps its
 * member, so a tap can open that profile. The distance and the income badge appear only when the
 * setters have turned them on and the member's data carries them.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.List;

/**
 * One member a row (avatar, name, age and place, optionally the distance and the income badge);
 * a tap opens the member's profile.
 */
public class NearbyAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    /**
     * Any position past the last member is the footer, which binds nothing.
     */
    private static final int TYPE_FOOTER = 1;
    private final Context mContext;
    private final List<UserProfileItemBean> userProfileItemList;
    /**
     * Both flags start false, so the distance and the badge stay hidden unless a caller sets them;
     * rows already bound change only when they are bound again.
     */
    private boolean supportDistance;
    private boolean supportIncomeVerify;

    public NearbyAdapter(Context context, List<UserProfileItemBean> userProfileItemList, boolean hasBottom) {
        this.mContext = context;
        // The caller's list is kept, not copied, so the caller fills or changes it and then
        // notifies this adapter.
        this.userProfileItemList = userProfileItemList;
        setHasBottom(hasBottom);
    }

    /** Whether a row shows how far the member is. */
    public void setSupportDistance(boolean supportDistance) {
        this.supportDistance = supportDistance;
    }

    /** Whether a row shows the income-verified badge. */
    public void setSupportIncomeVerify(boolean supportIncomeVerify) {
        this.supportIncomeVerify = supportIncomeVerify;
    }

    @Override
    public int getItemCount() {
        int size = userProfileItemList.size();
        // With 20 members and a footer the count is 21; with no members it is 0 even when
        // hasBottom is set, so an empty list shows no footer.
        return size > 0 && isHasBottom() ? size + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        return position < userProfileItemList.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(inflater.inflate(R.layout.item_foot_view, parent, false));
        }
        return new ItemViewHolder(inflater.inflate(R.layout.item_nearby, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders carry no data to bind.
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        ItemViewHolder vh = (ItemViewHolder) holder;
        UserProfileItemBean bean = userProfileItemList.get(position);
        // The holder keeps the bound member because its click listener, set once in the
        // constructor, must open whichever member the row shows now.
        vh.bean = bean;
        PhotoLoader.setUserAvatar(vh.sdv_header, bean.getGender(), bean.getPicture());
        vh.tv_username.setText(bean.getUsername());
        vh.tv_info.setText(bean.getAge() + " · " + StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
        boolean showDistance = supportDistance && !TextUtils.isEmpty(bean.getDistance());
        vh.tv_distance.setVisibility(showDistance ? View.VISIBLE : View.GONE);
        // The text is cleared when hidden, so a recycled row never keeps another member's
        // distance.
        vh.tv_distance.setText(showDistance ? ViewUtils.getString(R.string.browse_distance_miles, bean.getDistance()) : "");
        // The badge shows only when the member's income_verify is exactly "1".
        vh.iv_income_verify.setVisibility(supportIncomeVerify && "1".equals(bean.getIncome_verify()) ? View.VISIBLE : View.GONE);
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        private UserProfileItemBean bean;
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private TextView tv_username;
        @BindViewById
        private TextView tv_info;
        @BindViewById
        private TextView tv_distance;
        @BindViewById
        private ImageView iv_income_verify;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ViewUtils.isFastClick flags are dropped; any other tap opens the
                    // bound member's profile, passing "Browse" along.
                    if (!ViewUtils.isFastClick()) {
                        IntentUtils.toUserProfile(mContext, bean, "Browse");
                    }
                }
            });
        }
    }
}
