package com.norrovel.dating.spark.adapter;

import android.content.Context;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.spark.adapter.leo.LetsmeetLastRoundAdapterLeo;

import java.util.List;

/**
 * A list of members who liked the user, each shown like a last-round member, never blurred.
 */
public class ItemLikeAdapter extends LetsmeetLastRoundAdapterLeo {

    /**
     * type names the list (1: the mutual matches).
     */
    public ItemLikeAdapter(Context context, List<UserProfileItemBean> list, int type) {
        // The base constructor gets false for every list built here, whatever the type.
        super(context, list, false);
    }
}
