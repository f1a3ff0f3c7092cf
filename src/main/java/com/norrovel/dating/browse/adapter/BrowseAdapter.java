/*
 * Lays out a browse list of user profiles two to a row in a RecyclerView, mixing in upgrade
 * banners for non-golden users, an optional rate-the-app card for golden users and an optional
 * footer row. getItemCount, getItemViewType and onBindViewHolder must agree on the same position
 * arithmetic. Banners sit at position 3 and every 13th position after it, and the rate card sits
 * at position 5. onBindViewHolder maps each item position back to a data row by subtracting the
 * extra rows before it. Banner and item clicks open an upgrade or half-price payment page, and the
 * rate card's buttons clear needRateUs, which redraws the list without that row.
 */
package com.norrovel.dating.browse.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.widget.BrowseItemView;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.sharedpreference.RateUsPreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Collections;
import java.util.List;

public class BrowseAdapter extends BaseAdapter {

    private static final String TAG = "BrowseAdapter";
    /**
     * View type codes returned by getItemViewType and dispatched in onCreateViewHolder; any code
     * other than ITEM, UPGRADE or RATE builds a footer.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_UPGRADE = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_RATE = 4;
    /**
     * Also cast to BaseActivity when an upgrade banner is clicked, so the adapter needs a
     * BaseActivity context for that path.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, and the same list is handed to every BrowseItemView through
     * setStatisticsData.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private LayoutInflater mLayoutInflater;
    /**
     * Only consulted for golden users; changed through setNeedRateUs, which refreshes the whole
     * list.
     */
    private boolean needRateUs = false;

    public BrowseAdapter(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Applied to every view type except the profile row, which keeps the parameters inflate
        // produced from its own layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (viewType == TYPE_ITEM) {
            View view = mLayoutInflater.inflate(R.layout.item_browse, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_UPGRADE) {
            View view = mLayoutInflater.inflate(R.layout.item_browse_upgrade, parent, false);
            view.setLayoutParams(layoutParams);
            holder = new UpgradeViewHolder(view);
        } else if (viewType == TYPE_RATE) {
            View view = mLayoutInflater.inflate(R.layout.item_browse_rate, parent, false);
            view.setLayoutParams(layoutParams);
            holder = new RateViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_foot_view, parent, false);
            view.setLayoutParams(layoutParams);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    /**
     * Counts upgrade banners at or before an adapter position for non-golden users: one from
     * position 3 onward, plus one more per 13 positions past 3. Java division truncates toward
     * zero, so positions 0 to 2 give (-3..-1)/13 = 0 and no banner. Example: position 17 gives
     * 14/13 + 1 = 2, so it shows data row 15.
     */
    private int getBeforeUpgradeCount(int position) {
        int upgradeCount = position > 2 ? 1 : 0;
        return (position - 3) / 13 + upgradeCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no data to bind.
        if (holder instanceof FooterViewHolder) {
            return;
        }


        if (holder instanceof UpgradeViewHolder) {
            UpgradeViewHolder vh = ((UpgradeViewHolder) holder);
            TextView tvUpgradeTitle = vh.tvUpgradeTitle;
            // Banner text alternates, so neighbouring banners show different upgrade prompts.
            if (isBrowseBannerOne(position)) {
                tvUpgradeTitle.setText(R.string.tips_upgrade_for_more_browse_one);
            } else {
                tvUpgradeTitle.setText(R.string.tips_upgrade_for_more_browse_two);
            }
        } else if (holder instanceof RateViewHolder) {
            ((RateViewHolder) holder).tv_title.setText(ViewUtils.getString(R.string.do_you_like_app, ViewUtils.getString(R.string.mason_app_name)));
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // Banners are extra adapter rows for non-golden users, so the number of banners up to
            // this position is subtracted to get the data row.
            if (!App.getCurrentUser().isGolden()) {
                position -= getBeforeUpgradeCount(position);
            }

            // For golden users the rate card occupies adapter position 5, so rows after it shift
            // back by one.
            if (needRateUs && App.getCurrentUser().isGolden() && position > 5) {
                position -= 1;
            }

            // A data row below zero has no profiles, so the holder is left as it is.
            if (position < 0) {
                return;
            }

            // Row r shows list items 2r and 2r+1 side by side, e.g. row 15 shows items 30 and 31;
            // on the last row either index may run past the list end.
            int leftPosition = position * 2;
            UserProfileItemBean userProfileItemLeft = null;
            if (leftPosition < userProfileItemList.size()) {
                userProfileItemLeft = userProfileItemList.get(leftPosition);
            }
            UserProfileItemBean userProfileItemRight = null;
            if ((leftPosition + 1) < userProfileItemList.size()) {
                userProfileItemRight = userProfileItemList.get(leftPosition + 1);
            }
            if (userProfileItemLeft != null) {
                itemViewHolder.upiLeft.bindView(userProfileItemLeft, itemViewHolder.upiRight);
            }

            if (userProfileItemRight != null) {
                // Holders are reused, so visibility is set back to VISIBLE in case an earlier bind
                // hid this slot.
                itemViewHolder.upiRight.setVisibility(View.VISIBLE);
                itemViewHolder.upiRight.bindView(userProfileItemRight, itemViewHolder.upiLeft);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot taking its space in the row when
                // the profile count is odd.
                itemViewHolder.upiRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 是否是面板1
     *
     * @param position {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}中的position
     * @return 是面板1返回true，否则false
     */
    private boolean isBrowseBannerOne(int position) {
        boolean isBannerOne = false;
        // Position 3 is the first banner; past it the banner's index (position-3)/13 picks the
        // text by parity, so positions 3, 29 and 55 give true while 16 and 42 give false.
        // Positions below 3 give false.
        if (position == 3) {
            isBannerOne = true;
        } else if (position > 3) {
            int span = 13;
            isBannerOne = ((position - 3) / span) % 2 == 0;
        }
        return isBannerOne;
    }


    @Override
    public int getItemCount() {
        // A null or empty list yields no rows at all, not even a footer.
        if (userProfileItemList != null && userProfileItemList.size() > 0) {
            // Rows are half the profile count rounded up, so 7 profiles make 4 rows.
            int count = userProfileItemList.size() / 2;
            if (userProfileItemList.size() % 2 != 0) {
                count += 1;
            }
            // With at least 3 rows, non-golden users get one banner after row 2 and one more per
            // 13 positions past position 3. Example: 30 profiles make 15 rows, 16 with the first
            // banner, then 16 + 13/13 = 17, with banners at positions 3 and 16.
            if (!App.getCurrentUser().isGolden() && count > 2) {
                count += 1;
                count += ((count - 3) / 13);
            }
            // isHasBottom comes from the base adapter; when it is true, getItemViewType gives this
            // last row the footer type.
            if (isHasBottom()) {
                count += 1;
            }
            // Golden users get the rate card only when more than 5 rows exist. This uses the same
            // rule as getItemViewType and the position check in onBindViewHolder.
            if (needRateUs && App.getCurrentUser().isGolden() && count > 5) {
                count += 1;
            }
            return count;
        }
        return 0;

    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first, so the last row is a footer even where the banner or rate
        // rule would also match.
        if (isHasBottom() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        if (!App.getCurrentUser().isGolden()) {
            // Banners fall at positions 3, 16, 29 and so on; positions 0 to 2 give a negative
            // remainder and stay items.
            return position == 3 || (position - 3) % 13 == 0 ? TYPE_UPGRADE : TYPE_ITEM;
        } else {
            if (needRateUs && position == 5) {
                return TYPE_RATE;
            } else {
                return TYPE_ITEM;
            }
        }

    }


    /**
     * Holds one upgrade banner; onBindViewHolder sets its title, and both the card and its button
     * lead to the payment flow.
     */
    public class UpgradeViewHolder extends RecycleBaseViewHolder {
        TextView tvUpgradeTitle;

        public UpgradeViewHolder(View itemView) {
            super(itemView);
            tvUpgradeTitle = itemView.findViewById(R.id.tvUpgradeTitle);
        }

        @OnClickEvent(ids = {"cvUpgrade", "btnUpgrade"})
        public void onClickEvent(View view) {
            int position = getAdapterPosition();
            Log.d(TAG, "onClickEvent: " + position);
            AnalyticsHelper.logEvent("Browse_Learn_More_Upgrade");
            Bundle bundle = new Bundle();
            // This source key is overwritten just below by the banner-specific value, so only that
            // value reaches the opened page.
            bundle.putString("masonPayItFrom", "Browse_Learn_More_Upgrade");
            // The banner test is run on the position one before this holder's adapter position to
            // choose the analytics event and source key.
            if (isBrowseBannerOne(position - 1)) {
                AnalyticsHelper.logEvent("Browse_Upgrade_banner 1_Standard");
                bundle.putString("masonPayItFrom", "Browse_Upgrade_Banner 1_Payment_Page");
            } else {
                AnalyticsHelper.logEvent("Browse_Upgrade_banner 2_Standard");
                bundle.putString("masonPayItFrom", "Browse_Upgrade_Banner 2_Payment_Page");
            }
            // The half-price page opens only when the status allows a discount, its countdown is
            // still positive and the resource flag enables the offer; otherwise the standard
            // upgrade page opens.
            UserProfileStatusBean status = App.getCurrentUser().getComplete_profile_info().getStatus();
            if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                ((BaseActivity) mContext).openPage("HalfPricePayment", bundle);
            } else {
                ((BaseActivity) mContext).openPage("Upgrade", bundle);
            }
        }
    }

    /**
     * Holds one row of two BrowseItemViews; the constructor uses them straight after
     * super(itemView), so the annotated fields must already be filled by then.
     */
    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public BrowseItemView upiLeft;
        @BindViewById
        public BrowseItemView upiRight;
        @BindViewById
        private CardView cvUpgrade;

        public ItemViewHolder(View itemView) {
            super(itemView);
            upiLeft.setStatisticsData(userProfileItemList);
            upiRight.setStatisticsData(userProfileItemList);
        }

        @OnClickEvent(ids = {"cvUpgrade", "btnUpgrade"})
        public void onClickEvent(View view) {
            // Rapid repeat taps are dropped.
            if (ViewUtils.isFastClick()) return;
            int id = view.getId();
            if (id == R.id.cvUpgrade || id == R.id.btnUpgrade) {
                // A web-pay value of 0 keeps the in-app flow with the same discount rule as the
                // banner; any other value opens the web upgrade page with no bundle.
                int webPay = CacheUtils.getInstance().getWebPay();
                if (webPay == 0) {
                    AnalyticsHelper.logEvent("Browse_Learn_More_Upgrade");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "Browse_Learn_More_Upgrade");
                    UserProfileStatusBean status = App.getCurrentUser().getComplete_profile_info().getStatus();
                    if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                        ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", bundle);
                    } else {
                        ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                    }
                } else {
                    ActivityUtils.getInstance().openPage(mContext, "UpgradeWeb");
                }
            }
        }

    }

    /**
     * Two-step rate card: the first yes press changes the question and button labels, and the
     * second yes press opens the store listing.
     */
    public class RateViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        private Button bt_no;
        @BindViewById
        private TextView tv_title;
        @BindViewById
        private FrameLayout fl_yes;
        @BindViewById
        private TextView tv_yes_up;
        @BindViewById
        private TextView tv_yes_bottom;
        @BindViewById
        private CardView rate_us;

        public RateViewHolder(View itemView) {
            super(itemView);
        }


        @OnClickEvent(ids = {"bt_no", "fl_yes"})
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) return;
            int id = view.getId();
            if (id == R.id.bt_no) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isbelong_advice", true);
                ActivityUtils.getInstance().openPage(mContext, "Feedback", bundle);
                // Declining hides the card, records the choice and clears the flag, which takes the
                // card's row out of the list.
                itemView.setVisibility(View.GONE);
                RateUsPreferences.store(mContext);
                setNeedRateUs(false);
            } else if (id == R.id.fl_yes) {
                // The title text is the card's only state; until it reads the rating question, a
                // yes press only relabels the card.
                if (!tv_title.getText().toString().equals(ViewUtils.getString(R.string.would_you_mind_rating_us))) {
                    tv_title.setText(R.string.would_you_mind_rating_us);
                    bt_no.setText(R.string.no__thank);
                    tv_yes_bottom.setText(R.string.no__thank);
                    tv_yes_up.setText(R.string.OK);
                } else {
                    // Builds a store link for this app's own package name.
                    String url = "market://details?id=" + mContext.getPackageName();
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    marketIntent = marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mContext.startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        // No app store on the device to open the link; the card closes all the same.
                    }
                    itemView.setVisibility(View.GONE);
                    RateUsPreferences.store(mContext);
                    setNeedRateUs(false);
                }
            }
        }


    }

    /** Whether the rate card is offered; the rows after it move, so the list is told. */
    public void setNeedRateUs(boolean needRateUs) {
        this.needRateUs = needRateUs;
        notifyDataSetChanged();
    }
}
