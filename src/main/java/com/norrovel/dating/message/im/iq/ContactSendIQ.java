/*
 * Builds the archive query IQ that asks for the recent contact list. It sends recent='1', a count
 * (mCount, 10 by default) and an optional fromIndex taken from the message id.
 */
package com.norrovel.dating.message.im.iq;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

/**
 * 功能:IQ发送联系人列表
 */
public class ContactSendIQ extends IQ {
	public static String NameSpace = "urn:xmpp:archive";
	public static String ElementName = "contact";
	public static String ID = "contact";
	public static String fromIndex = "fromIndex";//添加index
	private String messageid;
	private int mCount = 10;
	public ContactSendIQ(String messageid) {
		super(ElementName, NameSpace);
		this.messageid = messageid;
	}
	public ContactSendIQ(String messageid, int count) {
		super(ElementName, NameSpace);
		this.messageid = messageid;
		this.mCount = count;
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		// A null or empty message id leaves fromIndex out; for example new ContactSendIQ(null)
		// writes only recent='1' count='10'.
		if (!TextUtils.isEmpty(messageid)) {
			xml.append(" "+fromIndex+"='" + messageid + "'");
		}
		xml.append(" recent='1'");
		xml.append(" count='" + mCount + "'");
		// Every attribute must be appended before rightAngleBracket closes the start tag.
		xml.rightAngleBracket();
		return xml;
	}
}
