package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

import java.util.List;

/**
 * An answer of the chat server in urn:xmpp:archive that carries a list, as its provider parsed it.
 */
public abstract class ListResultIQ<T> extends IQ {
    /**
     * Null until the provider calls setList.
     */
    private List<T> list;

    protected ListResultIQ(String element) {
        super(element, "urn:xmpp:archive");
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Written as an empty element. The list is only parsed from answers, never sent.
        xml.setEmptyElement();
        return xml;
    }
}
