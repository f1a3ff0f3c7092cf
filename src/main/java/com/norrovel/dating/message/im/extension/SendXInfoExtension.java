/*
 * Writes an x element in the jabber:x:event namespace that holds only a clientid/androidxmppid
 * pair with the app-side message id. This is the same wrapper as SendImageExtension but without
 * the subtype and image children.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.StringUtils;

public class SendXInfoExtension implements ExtensionElement
{
    public static String ElementName = "x";
    public static String NameSpace = "jabber:x:event";

    /**
     * Starts as an empty string, so before setAppMessageId is called the element is still written,
     * with an empty androidxmppid.
     */
    private String AppMessageId = "";

    public SendXInfoExtension()
    {
        super();
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    /**
     * 按照约定返回xml格式的字符串
     */
    @Override
    public CharSequence toXML(XmlEnvironment xe)
    {
        // Example: id m1 yields <x xmlns="jabber:x:event"><clientid
        // ><androidxmppid>m1</androidxmppid></clientid></x>.
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\">" +
                "<clientid ><androidxmppid>" + StringUtils.escapeForXml(AppMessageId) + "</androidxmppid></clientid></"
                + ElementName + ">";
    }

    /**
     * 按照约定返回xml格式的字符串
     */
    @Override
    public String toXML()
    {
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\">" +
                "<clientid ><androidxmppid>" + StringUtils.escapeForXml(AppMessageId) + "</androidxmppid></clientid></"
                + ElementName + ">";
    }

    public String getAppMessageId()
    {
        return AppMessageId;
    }

    public void setAppMessageId(String appMessageId)
    {
        AppMessageId = appMessageId;
    }

}
