package com.norrovel.dating.payment.model;

/**
 * A page of the payment feature pager: drawable, title and text resource ids.
 */
public class PageInfo {

    /**
     * These are resource ids, so the text is looked up in the device's language. The fields are
     * final, so a page never changes.
     */
    public final int drawable;
    public final int title;
    public final int content;

    public PageInfo(int drawable, int title, int content) {
        this.drawable = drawable;
        this.title = title;
        this.content = content;
    }
}
