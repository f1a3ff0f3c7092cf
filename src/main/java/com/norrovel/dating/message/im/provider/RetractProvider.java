/*
 * Reads the id attribute of a retract element into a RetractExtension, or returns null when there
 * is none. The loop starts on the current event and takes the id while it is on retract. It stops
 * at the first end tag.
 */
package com.norrovel.dating.message.im.provider;

import android.text.TextUtils;

import com.norrovel.dating.message.im.extension.RetractExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/***
 * 撤回消息
 */
public class RetractProvider extends ExtensionElementProvider<RetractExtension> {
    @Override
    public RetractExtension parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        boolean mFlag = false;
        String id = "";
        while (!mFlag) {
            String nodeName = parser.getName();
            if ("retract".equals(nodeName)) {
                // For <retract id="m1"/>, the start tag yields "m1" and the next event, its end
                // tag, ends the loop.
                id = parser.getAttributeValue("", "id");//消息id
            }
            // Stops at the first end tag.
            if (parser.next() == XmlPullParser.Event.END_ELEMENT) {
                mFlag = true;
            }
        }
        // An empty or null id returns null instead of an extension, so callers receive no
        // RetractExtension in that case.
        if (!TextUtils.isEmpty(id)) {
            return new RetractExtension(id);
        }
        return null;
    }
}
