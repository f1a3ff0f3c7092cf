/*
 * Carries one string as the text content of a msgid element in the urn:xmpp:archive namespace, for
 * adding to a Smack packet. The value is set after construction, and toXML escapes it on every
 * call so markup characters stay text.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.StringUtils;

public class IDExtension implements ExtensionElement
{

    public static String ElementName = "msgid";
    public static String NameSpace = "urn:xmpp:archive";

    private String value;
    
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
     * 按照约定返回xml格式的字符串
     */
    @Override
    public CharSequence toXML(XmlEnvironment xe)
    {
        // Example: the value a<b yields <msgid xmlns="urn:xmpp:archive">a&lt;b</msgid>. The
        // environment argument is not used, and both overloads return the same text.
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\">" + StringUtils.escapeForXml(value) + "</" + ElementName + ">";
    }

    /**
     * 按照约定返回xml格式的字符串
     */
    @Override
    public String toXML()
    {
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\">" + StringUtils.escapeForXml(value) + "</" + ElementName + ">";
    }

    /**
     * @return the value
     */
    public String getValue()
    {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value)
    {
        this.value = value;
    }
}
