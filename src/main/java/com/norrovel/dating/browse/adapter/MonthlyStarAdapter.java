package com.norrovel.dating.browse.adapter;

import android.content.Context;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * The month's stars, one a row as in the nearby list; a tap opens the member's profile.
 */
public class MonthlyStarAdapter extends NearbyAdapter {

    /**
     * Same rows, footer and tap as NearbyAdapter; distance and badge stay off unless set.
     */
    public MonthlyStarAdapter(Context context, List<UserProfileItemBean> stars, boolean hasBottom) {
        super(context, stars, hasBottom);
    }
}
