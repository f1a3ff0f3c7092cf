package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

import org.jivesoftware.smack.packet.IQ;

import java.util.List;

/**
 * The chat server's answer with the unread messages (UnreadMsgProvider).
 */
public class UnreadMsgListResultIQ extends IQ {
    private List<MsgServerBean> list;

    public UnreadMsgListResultIQ() {
        super("unread", "urn:xmpp:archive");
    }

    public List<MsgServerBean> getList() {
        return list;
    }

    public void setList(List<MsgServerBean> list) {
        this.list = list;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}
