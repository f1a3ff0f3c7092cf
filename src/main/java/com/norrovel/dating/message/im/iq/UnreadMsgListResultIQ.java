package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

/**
 * The chat server's answer with the unread messages (UnreadMsgProvider).
 */
public class UnreadMsgListResultIQ extends ListResultIQ<MsgServerBean> {

    public UnreadMsgListResultIQ() {
        // Parsed by UnreadMsgProvider, which IMManager registers for this element.
        super("unread");
    }
}
