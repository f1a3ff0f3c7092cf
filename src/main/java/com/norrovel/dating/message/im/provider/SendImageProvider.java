/*
 * Parses an image-message extension from the XMPP stream into a SendImageExtension. It walks the
 * parser's events starting from the current one. It creates the extension at the x start tag and
 * fills link, lifetime, width, height, message id, mail title and subtype from the child elements
 * it meets. It returns when x closes.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class SendImageProvider extends ExtensionElementProvider<SendImageExtension> {
    @Override
    public SendImageExtension parse(XmlPullParser parser, int initialDepth,
                                                 XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException,
            SmackParsingException {
        // Stays null until an x start tag is seen. A child element met before it throws on the
        // setter call, which the catch turns into an early return of null.
        SendImageExtension item = null;
        XmlPullParser.Event event = parser.getEventType();
        boolean done = false;
        while (!done) {
        try {
            String name = parser.getName();
            switch (event) {
                case START_ELEMENT:
                    if ("x".equals(name)) {
                        item = new SendImageExtension();
                    } else if ("link".equals(name)) {
                        item.setLink(parser.nextText());
                    } else if ("lifetime".equals(name)) {
                        // lifetime, ix and iy must be decimal integers. A non-numeric value throws
                        // NumberFormatException, which ends parsing with the item only partly
                        // filled.
                        item.setLifetime(Integer.parseInt(parser.nextText()));
                    } else if ("ix".equals(name)) {
                        item.setWidth(Integer.parseInt(parser.nextText()));
                    } else if ("iy".equals(name)) {
                        item.setHigh(Integer.parseInt(parser.nextText()));
                    } else if ("androidxmppid".equals(name)) {
                        item.setAppMessageId(parser.nextText());
                    } else if ("mail_title".equals(name)) {
                        item.setMail_title(parser.nextText());
                    }else if ("subtype".equals(name)) {
                        item.setSubtype(parser.nextText());
                    }
                    break;
                case END_ELEMENT:
                    if ("x".equals(name)) {
                        done = true;
                    }
                    break;
            }
            // Not advancing after the closing x leaves the parser on that end tag when the method
            // returns.
            if (!done) {
                event = parser.next();
            }
        }catch (Exception e){
            // Any exception is logged by message only and breaks the loop, so the caller gets
            // whatever item was built rather than an exception.
            Logger.i(e.getMessage());
            break;
        }
        }
        return item;
    }

}
