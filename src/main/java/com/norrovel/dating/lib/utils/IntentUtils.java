package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.os.Bundle;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * Opens the pages that show one member.
 */
public class IntentUtils {

    private static final String EXTRA_USER_PROFILE = "user_profile";
    private static final String EXTRA_PROFILE_FROM = "profile_from";

    /**
     * The member's profile page; from names the screen it was opened from.
     */
    public static void toUserProfile(Context context, UserProfileItemBean bean, String from) {
        Bundle bundle = new Bundle();
        // Passed as Serializable, so UserProfileItemBean must stay serializable.
        bundle.putSerializable(EXTRA_USER_PROFILE, bean);
        bundle.putString(EXTRA_PROFILE_FROM, from);
        ActivityUtils.getInstance().openPage(context, "UserProfile", bundle);
    }

    /**
     * The chat with the member.
     */
    public static void toChat(Context context, UserProfileItemBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_USER_PROFILE, bean);
        // Same key as the profile page, but no source is passed.
        ActivityUtils.getInstance().openPage(context, "Chat", bundle);
    }
}
