/*
 * Writes a profileId element whose text is the escaped value. Unlike most of these extensions, it
 * writes no xmlns attribute, so on the wire the element takes the namespace of the stanza it sits
 * in, while getNamespace still reports jabber:client.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.StringUtils;

public class ProfileIdExtension implements ExtensionElement
{

    public static String ElementName = "profileId";
    public static String NameSpace = "jabber:client";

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
        // Example: the value p1 yields <profileId>p1</profileId>, with no namespace attribute.
        return "<" + ElementName + ">" + StringUtils.escapeForXml(value) + "</" + ElementName + ">";
    }

    /**
     * 按照约定返回xml格式的字符串
     */
    @Override
    public String toXML()
    {
        return "<" + ElementName + ">" + StringUtils.escapeForXml(value) + "</" + ElementName + ">";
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
