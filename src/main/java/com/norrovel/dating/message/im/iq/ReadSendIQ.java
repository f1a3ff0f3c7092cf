package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * Tells the chat server that the user read a message: &lt;read xmlns='urn:xmpp:archive' msgid='ID'/&gt;.
 */
public class ReadSendIQ extends IQ {
    private String messageID;

    public ReadSendIQ() {
        super("read", "urn:xmpp:archive");
        // Type set, because this IQ changes state on the server rather than asking for data.
        setType(Type.set);
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // setMessageID must be called before the IQ is sent, so msgid carries the message's server
        // id.
        xml.attribute("msgid", messageID);
        xml.setEmptyElement();
        return xml;
    }
}
