package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.IMUserServerBean;

import org.jivesoftware.smack.packet.IQ;

import java.util.List;

/**
 * The chat server's answer with the conversation list (ContactProvider).
 */
public class ContactResultIQ extends IQ {
    private List<IMUserServerBean> list;

    public ContactResultIQ() {
        super("contact", "urn:xmpp:archive");
    }

    public List<IMUserServerBean> getList() {
        return list;
    }

    public void setList(List<IMUserServerBean> list) {
        this.list = list;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}
