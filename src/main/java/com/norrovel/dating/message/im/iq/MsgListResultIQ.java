package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

/**
 * The chat server's answer with a conversation's history (MsgHistoryProvider).
 */
public class MsgListResultIQ extends ListResultIQ<MsgServerBean> {

    public MsgListResultIQ() {
        // Same element as ChatroomMsgListResultIQ; the provider set for the request decides which
        // class is built.
        super("history");
    }
}
