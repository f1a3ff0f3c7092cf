package com.norrovel.dating.payment.bean;

/**
 * One slide of the payment page's banner: an icon, a title and a text.
 */
public class PaymentBannerBean {

    private int bannerIcon;
    /**
     * Title and content hold the text itself, unlike PageInfo, which holds resource ids.
     */
    private String title;
    private String content;

    public int getBannerIcon() {
        return bannerIcon;
    }

    public void setBannerIcon(int bannerIcon) {
        this.bannerIcon = bannerIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
