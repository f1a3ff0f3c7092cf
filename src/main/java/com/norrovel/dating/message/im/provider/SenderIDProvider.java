/*
 * Reads the text content of a sender-id extension element into a SenderIDExtension holding that
 * value as a string. The element is assumed to contain text only.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.SenderIDExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class SenderIDProvider extends ExtensionElementProvider<SenderIDExtension> {

    @Override
    public SenderIDExtension parse(XmlPullParser parser, int initialDepth,
                                                 XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException,
            SmackParsingException {
        // Created up front, so an empty element still yields an extension whose value was never
        // set.
        SenderIDExtension item = new SenderIDExtension();
        boolean done = false;
        while (!done) {
            // The parser is advanced before reading, so the start tag it sits on is skipped. The
            // loop stops at the first end tag, which for a text-only element is its own close.
            XmlPullParser.Event eventType = parser.next();
            String data = parser.getText();
            // Any non-null text seen on the way overwrites the value, so the last text read wins.
            if (data != null) {
                item.setValue(data);
            }
            if (eventType == XmlPullParser.Event.END_ELEMENT) {
                done = true;
            }
        }

        return item;
    }

}
