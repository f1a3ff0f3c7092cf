/*
 * Reads the text content of a message id extension into a MessageIDExtension by stepping the
 * parser up to the first end tag.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.MessageIDExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/**
 * 功能:IQ解析MessageId扩展包parse
 */
public class MessageIDProvider extends ExtensionElementProvider<MessageIDExtension> {
	@Override
	public MessageIDExtension parse(XmlPullParser xmlPullParser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
		XmlPullParser.Event eventType;
		boolean mFlag = false;
		MessageIDExtension mId = new MessageIDExtension();
		while (!mFlag) {
			// The first next() moves off the start tag. For <x>abc</x>, the text event yields
			// "abc" and the end tag stops the loop.
			eventType = xmlPullParser.next();
			// A value is stored only for events with non-null text, and a later such event
			// overwrites the earlier one.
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
