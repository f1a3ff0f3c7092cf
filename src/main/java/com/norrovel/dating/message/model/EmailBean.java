/*
 * Holds one mailbox mail's HTML body and its attachment flag, both kept as the strings the server
 * sent, with plain getters and setters.
 */
package com.norrovel.dating.message.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * A mail of the site's mailbox, as showMail answers it.
 */
public class EmailBean extends BaseBean {
    private String email_html;
    /**
     * A string, not a boolean, so callers compare its text.
     */
    private String has_attachment;

    public String getEmail_html() {
        return email_html;
    }

    public void setEmail_html(String email_html) {
        this.email_html = email_html;
    }

    public String getHas_attachment() {
        return has_attachment;
    }

    public void setHas_attachment(String has_attachment) {
        this.has_attachment = has_attachment;
    }
}
