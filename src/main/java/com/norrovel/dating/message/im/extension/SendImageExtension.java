/*
 * Describes an image message as an x element in the jabber:x:event namespace. The element holds
 * three children: a subtype in the streams namespace, an image child with link, lifetime, height
 * and width, and a clientid child holding the app-side message id. Values are set through setters
 * after the no-argument constructor, and each toXML call rebuilds the text from the current
 * fields.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.StringUtils;

public class SendImageExtension implements ExtensionElement
{
    public static String ElementName = "x";
    public static String NameSpace = "jabber:x:event";

    private int width;
    private String link;
    /**
     * Written as a plain decimal in the lifetime child; 0 until set.
     */
    private int lifetime;
    /**
     * Written into the iy child, while width goes into ix.
     */
    private int high;
    /**
     * Written escaped inside clientid/androidxmppid, the same wrapper that SendXInfoExtension
     * uses.
     */
    private String appMessageId;
    private String mail_title;
    private String subtype;

    public SendImageExtension()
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
        // String fields are escaped and int fields are written directly, so a new String field
        // added here needs StringUtils.escapeForXml and an int field does not. Example: subtype
        // img, link u, lifetime 10, high 300, width 200 and id m1 give <subtype
        // ...>img</subtype><image><link>u</link><lifetime>10</lifetime><iy>300</iy><ix>200</ix></image><clientid><androidxmppid>m1</androidxmppid></clientid>.
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\">"
                + "<subtype xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\">" + StringUtils.escapeForXml(subtype) + "</subtype>"
                + "<image>" + "<link>" + StringUtils.escapeForXml(link) + "</link><lifetime>" + lifetime + "</lifetime>"
                + "<iy>" + high + "</iy><ix>" + width + "</ix>"
                + "</image>" + "<clientid><androidxmppid>"+ StringUtils.escapeForXml(appMessageId) + "</androidxmppid></clientid></"
                + ElementName + ">";
    }

    /**
     * 按照约定返回xml格式的字符串
     */
    @Override
    public String toXML()
    {
        // Must stay identical to the XmlEnvironment overload; any change to the layout has to be
        // made in both.
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\">"
                + "<subtype xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\">" + StringUtils.escapeForXml(subtype) + "</subtype>"
                + "<image>" + "<link>" + StringUtils.escapeForXml(link) + "</link><lifetime>" + lifetime + "</lifetime>"
                + "<iy>" + high + "</iy><ix>" + width + "</ix>"
                + "</image>" + "<clientid><androidxmppid>"+ StringUtils.escapeForXml(appMessageId) + "</androidxmppid></clientid></"
                + ElementName + ">";
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }


    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public int getLifetime()
    {
        return lifetime;
    }

    public void setLifetime(int lifetime)
    {
        this.lifetime = lifetime;
    }

    public int getHigh()
    {
        return high;
    }

    public void setHigh(int high)
    {
        this.high = high;
    }

    public String getAppMessageId()
    {
        return appMessageId;
    }

    public void setAppMessageId(String appMessageId)
    {
        this.appMessageId = appMessageId;
    }

    public String getMail_title()
    {
        return mail_title;
    }

    public void setMail_title(String mail_title)
    {
        this.mail_title = mail_title;
    }

    public String getSubtype()
    {
        return subtype;
    }

    public void setSubtype(String subtype)
    {
        this.subtype = subtype;
    }

}
