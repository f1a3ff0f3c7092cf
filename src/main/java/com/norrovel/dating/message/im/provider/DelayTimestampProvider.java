/*
 * Reads the stamp attribute of a delay extension into a DelayTimestampExtension. It then advances
 * the parser to the first end tag and returns there.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.DelayTimestampExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/**
 * 解析delay时间戳
 */
public class DelayTimestampProvider extends ExtensionElementProvider<DelayTimestampExtension> {

    @Override
    public DelayTimestampExtension parse(XmlPullParser xmlPullParser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        XmlPullParser.Event eventType;
        boolean mFlag = false;
        // The extension is returned even when no delay start tag was seen, and then its value is
        // never set.
        DelayTimestampExtension mTimestamp = new DelayTimestampExtension();
        while (!mFlag) {
            // The stamp attribute is taken from the delay start tag, where parsing begins.
            if (xmlPullParser.getEventType() == XmlPullParser.Event.START_ELEMENT && "delay".equals(xmlPullParser.getName())) {
                mTimestamp.setValue(xmlPullParser.getAttributeValue(null, "stamp"));
            }
            // For an empty element such as <delay stamp="s"/>, the very next event is its own end
            // tag. One pass therefore reads the stamp and stops.
            eventType = xmlPullParser.next();
            // The first end tag, normally the delay's own, stops the loop.
            if (eventType == XmlPullParser.Event.END_ELEMENT) {
                // The parser is left on that end tag, and the caller continues from it.
                mFlag = true;
            }
        }
        return mTimestamp;
    }

}
