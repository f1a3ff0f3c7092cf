/*
 * A list cell that inflates its own layout and fills the photo, name, age, gold badge and online
 * dot from a UserProfileItemBean in bindView. On a tap it logs a Browse_Open_Profile event with
 * the member's index in the list given to setStatisticsData, then opens the profile. bindView must
 * run before a tap does anything, because onClick needs the bound bean.
 */
package com.norrovel.dating.browse.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One member's cell of the browse list: photo, name, age, gold badge and online dot; a tap opens
 * the member's profile.
 */
public class BrowseItemView extends FrameLayout implements View.OnClickListener {

    private final SimpleDraweeView sdvAvatar;
    private final TextView tvName;
    private final TextView tvAge;
    private final View ivGold;
    private final View vOnline;
    private UserProfileItemBean bean;
    /**
     * Starts empty rather than null, so indexOf in onClick works before setStatisticsData is
     * called and gives -1.
     */
    private List<UserProfileItemBean> statisticsData = Collections.emptyList();

    public BrowseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view puts the layout's children inside the FrameLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_browse_item, this, true);
        sdvAvatar = findViewById(R.id.sdvBrowseAvatar);
        tvName = findViewById(R.id.tvBrowseName);
        tvAge = findViewById(R.id.tvBrowseAge);
        ivGold = findViewById(R.id.ivBrowseGold);
        vOnline = findViewById(R.id.vBrowseOnline);
        setOnClickListener(this);
    }

    /**
     * The whole list the cell is part of; a tap reports the member's place in it.
     */
    public void setStatisticsData(List<UserProfileItemBean> list) {
        statisticsData = list;
    }

    /**
     * Shows the member; partner is the other cell of the same row.
     */
    public void bindView(UserProfileItemBean bean, BrowseItemView partner) {
        this.bean = bean;
        PhotoLoader.setUserAvatar(sdvAvatar, bean.getGender(), bean.getPicture());
        tvName.setText(bean.getUsername());
        tvAge.setText(bean.getAge());
        ivGold.setVisibility(bean.isGolden() ? VISIBLE : GONE);
        // Only the string "1" counts as online; null or any other value hides the dot, and calling
        // equals on the literal never throws on null.
        vOnline.setVisibility("1".equals(bean.getOnline()) ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Nothing is bound before bindView, and ViewUtils.isFastClick drops quick repeat taps.
        if (bean == null || ViewUtils.isFastClick()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // indexOf matches by equals, so a member missing from the list is logged as position "-1".
        params.put("position", String.valueOf(statisticsData.indexOf(bean)));
        AnalyticsHelper.logEvent("Browse_Open_Profile", params);
        IntentUtils.toUserProfile(getContext(), bean, "Browse");
    }
}
