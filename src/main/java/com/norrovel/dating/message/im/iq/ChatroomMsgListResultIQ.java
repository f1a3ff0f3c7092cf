package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

/**
 * The chat server's answer with the chat room's history (ChatroomHistoryProvider).
 */
public class ChatroomMsgListResultIQ extends ListResultIQ<MsgServerBean> {

    public ChatroomMsgListResultIQ() {
        // Same element as MsgListResultIQ; the provider set for the request decides which class is
        // built.
        super("history");
    }
}
