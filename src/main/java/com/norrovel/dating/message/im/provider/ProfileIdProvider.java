/*
 * Reads the text of a profile id element into a ProfileIdExtension with one nextText call.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.ProfileIdExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/**
 * 功能:IQ解析UserID
 */
public class ProfileIdProvider extends ExtensionElementProvider<ProfileIdExtension> {
	@Override
	public ProfileIdExtension parse(XmlPullParser xmlPullParser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
		ProfileIdExtension mId = new ProfileIdExtension();
		// nextText, called on the start tag, returns the element's text and leaves the parser on
		// its end tag; for example <x>42</x> gives "42". A child element inside makes it throw.
		mId.setValue(xmlPullParser.nextText());
		return mId;
	}
}
