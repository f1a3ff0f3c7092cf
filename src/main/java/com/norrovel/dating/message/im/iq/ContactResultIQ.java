package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.IMUserServerBean;

/**
 * The chat server's answer with the conversation list (ContactProvider).
 */
public class ContactResultIQ extends ListResultIQ<IMUserServerBean> {

    public ContactResultIQ() {
        // Parsed from <contact xmlns='urn:xmpp:archive'> by ContactProvider.
        super("contact");
    }
}
