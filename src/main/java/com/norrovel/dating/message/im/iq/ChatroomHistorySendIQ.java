/*
 * Builds the outgoing archive query IQ that asks for a group chat's message history. It always
 * requests a count of 50 and adds a timepoint attribute only when one is set.
 */
package com.norrovel.dating.message.im.iq;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

public class ChatroomHistorySendIQ extends IQ {
	public static String NameSpace = "urn:xmpp:archive";
	public static String ElementName = "history";
	private String timepoint;
	private String contact="";
	private String chatRoomName;
	public ChatroomHistorySendIQ(String chatRoomName, String timepoint) {
		super(ElementName, NameSpace);
		this.timepoint=timepoint;
		this.chatRoomName = chatRoomName;
		// contact is derived once, here; for example room "abc" gives "abc@groupchat". There is no
		// setter for chatRoomName, so the contact is fixed at construction.
		contact = chatRoomName + "@groupchat";
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {
		// Only the attributes are appended after the element opened by IQ; the timepoint only
		// when there is one.
		if(TextUtils.isEmpty(timepoint))
		{
			xml.append(" contact=\"" + contact + "\" count=\"50\" >");
		}
		else
		{
			xml.append(" contact=\"" + contact + "\" count=\"50\" timepoint=\""+getTimepoint()+"\">");	
		}
		return xml;
	}
	public String getTimepoint() {
		return timepoint;
	}
	/**
	 * A timepoint set before the IQ is serialized selects the branch that writes it. Null or empty
	 * leaves the attribute out.
	 */
	public void setTimepoint(String timepoint) {
		this.timepoint = timepoint;
	}
		
}
