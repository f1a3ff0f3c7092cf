/*
 * Asks for a message to be retracted by its id, serialized as an empty retract element with an id
 * attribute in the urn:xmpp:message-retract:0 namespace. The id is fixed at construction and has
 * no setter.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.StringUtils;

public class RetractExtension implements ExtensionElement {
    public static String ElementName = "retract";
    public static String NameSpace = "urn:xmpp:message-retract:0";
    private String id;

    /**
     * Rejects a null id at construction so serialization always has an id to write. An empty
     * string is still accepted.
     */
    public RetractExtension(String id) {
        if (id == null) {
            throw new IllegalArgumentException("itemId must not be 'null'");
        }
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public CharSequence toXML(XmlEnvironment xmlEnvironment) {
        // The tag name is written literally, not taken from ElementName, so changing that field
        // changes getElementName but not this output.
        return "<retract id='" + StringUtils.escapeForXml(id) + "' xmlns=\"" + NameSpace+ "\"/>";
    }

    @Override
    public CharSequence toXML() {
        return "<retract id='" + StringUtils.escapeForXml(id) + "' xmlns=\"" + NameSpace+ "\"/>";
    }
}
