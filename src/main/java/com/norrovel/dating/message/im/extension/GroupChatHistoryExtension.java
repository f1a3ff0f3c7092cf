/*
 * Builds an x element in the MUC namespace with a nested history element whose since attribute
 * asks the room for messages after a given date. The date becomes text once, in the constructor,
 * through TimeUtils.dateToString, so the format on the wire is whatever that helper produces.
 */
package com.norrovel.dating.message.im.extension;

import com.norrovel.dating.lib.utils.TimeUtils;

import java.util.Date;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.StringUtils;

public class GroupChatHistoryExtension implements ExtensionElement
{

    public static String ElementName = "x";
    public static String NameSpace = "http://jabber.org/protocol/muc";
    private String since;

    public GroupChatHistoryExtension(Date since)
    {
        this.since = TimeUtils.dateToString(since);
    }

    @Override
    public String getNamespace()
    {
        return NameSpace;
    }

    @Override
    public String getElementName()
    {
        return ElementName;
    }

    @Override
    public CharSequence toXML(XmlEnvironment xe)
    {
        // since sits inside single quotes. Escaping also covers the apostrophe, so the text cannot
        // end the attribute early.
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\"><history since='" + StringUtils.escapeForXml(since) + "'/></" + ElementName + ">";
    }

    @Override
    public CharSequence toXML()
    {
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\"><history since='" + StringUtils.escapeForXml(since) + "'/></" + ElementName + ">";
    }
}
