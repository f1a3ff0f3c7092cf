/*
 * Describes a message kind as an ext-info element in the chat:xmpp:extend namespace, with a type
 * child taken from the caller and a platform child that is always the fixed PLATFORM constant. The
 * type can be given to the constructor or set later.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.StringUtils;

public class MessageTypeExtension implements ExtensionElement
{

    public static String ElementName = "ext-info";
    public static String NameSpace = "chat:xmpp:extend";

    /**
     * Written unescaped into the platform child on every serialization; no setter changes it.
     */
    public static final String PLATFORM = "2";

    private String type;

    /**
     * Leaves type null until setType is called.
     */
    public MessageTypeExtension()
    {
    }

    public MessageTypeExtension(String type)
    {
        this.type = type;
    }

    @Override
    public String getElementName()
    {
        return ElementName;
    }

    @Override
    public String getNamespace()
    {
        return NameSpace;
    }

    /**
     * @return the type
     */
    public String getType()
    {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type)
    {
        this.type = type;
    }

    @Override
    public CharSequence toXML(XmlEnvironment xe)
    {
        // Example: type text yields <ext-info
        // xmlns="chat:xmpp:extend"><type>text</type><platform>2</platform></ext-info>. Only type
        // is escaped, since PLATFORM is a constant.
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\""
                + "><type>" + StringUtils.escapeForXml(type) + "</type><platform>" + PLATFORM + "</platform></"
                + ElementName + ">";
    }

    @Override
    public String toXML()
    {
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\""
                + "><type>" + StringUtils.escapeForXml(type) + "</type><platform>" + PLATFORM + "</platform></"
                + ElementName + ">";
    }
}
