/*
 * Parses a low-quality image notice into a ReceiverQualityExtension. It holds the link plus a
 * width and a height read from ix and iy. Events are walked from the current position until the
 * notify_low_quality end tag.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.ReceiverQualityExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/***
 * 服务端返回的图片质量过低时会返回
 */
public class QualityProvider extends ExtensionElementProvider<ReceiverQualityExtension> {

    @Override
    public ReceiverQualityExtension parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        XmlPullParser.Event eventType;
        boolean mFlag = false;
        // The item is returned even when the loop ends early, with only the fields read so far.
        ReceiverQualityExtension item = new ReceiverQualityExtension();
        eventType = parser.getEventType();
        while (!mFlag) {
            // Any exception, such as Integer.parseInt on non-numeric ix text or a parse error,
            // ends the loop instead of propagating. The partly filled item is then returned.
            try {
                String nodeName = parser.getName();
                switch (eventType) {
                    case START_ELEMENT:
                        // The link is stored as sent, with no width suffix added.
                        if ("link".equals(nodeName)) {
                            item.setLink(parser.nextText());
                        } else if ("ix".equals(nodeName)) {
                            item.setWidth(Integer.parseInt(parser.nextText()));
                        } else if ("iy".equals(nodeName)) {
                            item.setHeight(Integer.parseInt(parser.nextText()));
                        }
                        break;
                    case END_ELEMENT:
                        if ("notify_low_quality".equals(nodeName)) {
                            mFlag = true;
                        }
                        break;
                }
                // Once found, the parser stays on the notify_low_quality end tag.
                if (!mFlag) {
                    eventType = parser.next();// 移至后一节点
                }
            } catch (Exception ex) {
                break;
            }
        }
        return item;
    }
}
