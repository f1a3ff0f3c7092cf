/*
 * Describes an image by link, width and height, serialized as a notify_low_quality element in the
 * XMPP streams namespace with link, iy and ix children. All three values start unset and are
 * filled through setters before serialization.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.StringUtils;

public class ReceiverQualityExtension implements ExtensionElement
{
    public static String ElementName = "notify_low_quality";
    public static String NameSpace = "urn:ietf:params:xml:ns:xmpp-streams";

    /**
     * width and height default to 0 and link to null until their setters run.
     */
    private int width;
    private int height;
    private String link;

    public ReceiverQualityExtension()
    {
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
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
     * 按照约定返回xml格式的字符串
     */
    @Override
    public CharSequence toXML(XmlEnvironment xe)
    {
        // Height goes into iy and width into ix, written as plain decimals without escaping; only
        // link is escaped. Example: link u, width 640 and height 480 give
        // <link>u</link><iy>480</iy><ix>640</ix> inside the element.
        return "<" + ElementName + " xmlns=\""
                + NameSpace + "\"><link>" + StringUtils.escapeForXml(link) + "</link><iy>" + height
                + "</iy><ix>" + width + "</ix></" + ElementName + " > ";
    }

    /**
     * 按照约定返回xml格式的字符串
     */
    @Override
    public String toXML()
    {
        return "<" + ElementName + " xmlns=\""
                + NameSpace + "\"><link>" + StringUtils.escapeForXml(link) + "</link><iy>" + height
                + "</iy><ix>" + width + "</ix></" + ElementName + " > ";
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }
}
