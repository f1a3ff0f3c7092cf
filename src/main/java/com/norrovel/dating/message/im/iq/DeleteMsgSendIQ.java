/*
 * Builds the archive IQ that asks the server to clear the one-to-one history with a user. It sends
 * clear="1", the user's chat contact and a timepoint.
 */
package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

public class DeleteMsgSendIQ extends IQ {
	public static String NameSpace = "urn:xmpp:archive";
	public static String ElementName = "history";
	private String userID;
	private String timepoint="";
	private String contact="";
	public DeleteMsgSendIQ(String userID) {
		super(ElementName, NameSpace);
		this.userID = userID;
		// contact is derived once, here; for example userID "42" gives "42@chat". setUserID
		// changes only userID, not this contact.
		this.contact = userID+"@chat";
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		// timepoint defaults to the empty string, so the attribute is always written, and it stays
		// empty unless setTimepoint ran first.
		xml.append("  clear=\"1\" "+" contact=\"" + contact + "\" timepoint=\""+ getTimepoint()+"\"");
		xml.rightAngleBracket();
		return xml;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getTimepoint() {
		return timepoint;
	}
	public void setTimepoint(String timepoint) {
		this.timepoint = timepoint;
	}
}
