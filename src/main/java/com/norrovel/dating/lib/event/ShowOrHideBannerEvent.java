package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.widget.SimpleImageBanner;

import java.util.List;

/**
 * Shows the main screen's banner with these items, or hides it.
 */
public class ShowOrHideBannerEvent implements BaseEvent {
    public boolean isShow;
    public List<SimpleImageBanner.BannerBean> banners;

    /**
     * The list is stored as given, not copied, so later changes to it show through to receivers.
     */
    public ShowOrHideBannerEvent(boolean isShow, List<SimpleImageBanner.BannerBean> banners) {
        this.isShow = isShow;
        this.banners = banners;
    }
}
