/*
 * Reads the text content of an ID extension element into an IDExtension, stepping the parser until
 * the first end tag.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.IDExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/**
 * 功能:IQ解析UserID
 */
public class IDExtensionProvider extends ExtensionElementProvider<IDExtension> {
	@Override
	public IDExtension parse(XmlPullParser xmlPullParser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
		XmlPullParser.Event eventType;
		boolean mFlag = false;
		IDExtension mId = new IDExtension();
		while (!mFlag) {
			// The parser starts on the element's start tag. For <x>42</x>, the text event stores
			// "42" and the following end tag ends the loop.
			eventType = xmlPullParser.next();
			// Each event with non-null text stores that text, and a later one replaces it.
			if (xmlPullParser.getText() != null) {
				mId.setValue(xmlPullParser.getText());
			}
			// END_ELEMENT ends the element being read.
			if (eventType == XmlPullParser.Event.END_ELEMENT) {
				mFlag = true;
			}
		}
		return mId;
	}
}
