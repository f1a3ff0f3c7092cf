package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * Tells the chat server that the user read every message from another user:
 * &lt;read xmlns='urn:xmpp:archive' contact='BARE_JID'/&gt;.
 */
public class ReadUserSendIQ extends IQ {
    private String userName;

    public ReadUserSendIQ() {
        super("read", "urn:xmpp:archive");
        setType(Type.set);
    }

    /**
     * The other user's bare address, as text.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // optAttribute leaves contact out when userName is null, which sends a bare <read
        // xmlns='urn:xmpp:archive'/>.
        xml.optAttribute("contact", userName);
        xml.setEmptyElement();
        return xml;
    }
}
