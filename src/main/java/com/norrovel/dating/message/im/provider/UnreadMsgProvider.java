/*
 * Parses a server reply listing unread messages into an UnreadMsgListResultIQ. Each message
 * element becomes a MsgServerBean whose child elements fill its fields. Picture data is gathered
 * on the side and attached when an image element closes. The finished list is set on the IQ only
 * after the closing unread tag is reached.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.im.iq.UnreadMsgListResultIQ;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.Picture;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class UnreadMsgProvider extends IQProvider {
    @Override
    public IQ parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        UnreadMsgListResultIQ unreadMsgListResultIQ = new UnreadMsgListResultIQ();
        // Holds the message being built between its start and end tags. It is reset to null once
        // added to the list.
        MsgServerBean item = null;
        XmlPullParser.Event event = parser.getEventType();
        boolean done = false;
        // Created at the unread start tag. A message element seen before it would make the add at
        // message end throw.
        List<MsgServerBean> list = null;
        // A fresh Picture is made per message, so image fields never leak from one message to the
        // next.
        Picture picture=null;
        try {
            while (!done) {
                String name = parser.getName();
                switch (event) {
                    case START_ELEMENT:
                        if ("unread".equals(name)) {
                            list = new ArrayList<MsgServerBean>();
                        } else if ("message".equals(name)) {
                            item = new MsgServerBean();
                            // Every message defaults to chat type and read state (unread 0). A
                            // later type or image element overrides the type.
                            item.setType(MsgType.TYPE.CHAT.toString());
                            picture=new Picture();
                            // A random UUID gives each picture a unique id, since the server data
                            // carries none for it.
                            picture.setId(UUID.randomUUID().toString());
                            item.setUnread(0);
                        } else if ("id".equals(name)) {
                            item.setMessageid(parser.nextText());
                        } else if ("senderid".equals(name)) {
                            item.setSenderid(Integer.parseInt(parser.nextText()));
                        } else if ("sender".equals(name)) {
                            item.setSender(parser.nextText());
                        } else if ("androidxmppid".equals(name)) {
                            item.setAppmessageid(parser.nextText());
                        }else if ("mail_title".equals(name)) {
                            item.setEmailTitle(parser.nextText());
                        } else if ("receiverid".equals(name)) {
                            item.setReceiverId(Integer.parseInt(parser.nextText()));
                        } else if ("time".equals(name)) {
                            item.setTime(parser.nextText());
                        } else if ("ix".equals(name)) {
                            item.setIx(Integer.parseInt(parser.nextText()));
                            // Width and height are stored on the message and copied to the picture
                            // so both carry the size.
                            picture.setIx(item.getIx());
                        } else if ("iy".equals(name)) {
                            item.setIy(Integer.parseInt(parser.nextText()));
                            picture.setIy(item.getIy());
                        } else if ("link".equals(name)) {
                            // The width query is appended to the raw link, e.g. img/a.jpg becomes
                            // img/a.jpg?w=720.
                            picture.setUri(parser.nextText()+"?w=720");
                        } else if ("body".equals(name)) {
                            item.setBody(parser.nextText());
                        } else if ("type".equals(name)||"image".equals(name)) {
                            // An image element only marks the type without reading text, because
                            // its children are still to be parsed. A type element's text becomes
                            // the type as given.
                            if("image".equals(name)){
                                item.setType("image");
                            }else{
                                item.setType(parser.nextText());
                            }
                        } else if ("msgid".equals(name)){
                            item.setEmailId(parser.nextText());
                        }
                        break;
                    case END_ELEMENT:
                        if ("message".equals(name)) {
                            list.add(item);
                            item=null;
                        } else if("image".equals(name)){
                            // The picture is attached at the image end tag, so messages without an
                            // image element carry no picture.
                            item.setPicture(picture);
                        }else if ("unread".equals(name)) {
                            // Ends the loop without advancing, leaving the parser on the unread
                            // end tag.
                            done = true;
                        }
                }
                if (!done) {
                    event = parser.next();
                }
            }
            // Reached only if parsing completes. Any exception, such as a non-numeric senderid, is
            // logged and the IQ is returned without this list being set.
            unreadMsgListResultIQ.setList(list);
        }catch (Exception e){
            Logger.i(e.getMessage());
        }
        return unreadMsgListResultIQ;
    }
}
