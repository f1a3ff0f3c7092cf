/*
 * Parses the server's contact list reply into a ContactResultIQ of IMUserServerBean entries, one
 * for each contactitem. The outer loop handles the contact, contactitem, id and name tags. On a
 * message start tag, an inner loop consumes the whole message and fills a MsgServerBean, copying
 * most of its fields onto the contact as well, then attaches it to the contact. At each
 * contactitem end tag the entry is added unless the filter drops it, and the contact end tag stops
 * parsing.
 */
package com.norrovel.dating.message.im.provider;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.im.iq.ContactResultIQ;
import com.norrovel.dating.message.model.IMUserServerBean;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.Picture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/**
 * 功能:IQ解析联系人列表
 */
public class ContactProvider extends IQProvider {
	@Override
	public IQ parse(XmlPullParser parser, int depth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
		ContactResultIQ iq = new ContactResultIQ();
		XmlPullParser.Event eventType = parser.getEventType();
		boolean done = false;
		List<IMUserServerBean> list = null;
		IMUserServerBean mIMUserServerBean = null;
		while (!done) {
			String nodeName = parser.getName();
			switch (eventType) {
			case START_ELEMENT:
				if ("contact".equals(nodeName)) {
					list = new ArrayList<IMUserServerBean>();
				} else if ("contactitem".equals(nodeName)) {
					mIMUserServerBean = new IMUserServerBean();
				} else if ("id".equals(nodeName)) {
					// The outer loop reads only the contact-level id and name. The message's own
					// id is read inside the inner loop, so the two never collide.
					mIMUserServerBean.setUserid(Integer.parseInt(parser.nextText()));
				} else if ("name".equals(nodeName)) {
					mIMUserServerBean.setUsername(parser.nextText());
				} else if ("message".equals(nodeName)) {
					MsgServerBean msgServerBean = new MsgServerBean();
					Picture picture = new Picture();
					// Every message gets a new picture with a random id. The picture is attached
					// only when an image end tag is met, so a message with no image element has no
					// picture.
					picture.setId(UUID.randomUUID().toString());
		            // Messages in this reply start as unread.
		            msgServerBean.setUnread(1);
					// The inner loop consumes events itself up to the message end tag. The outer
					// loop then breaks and calls next from that end tag.
					while (true) {
						eventType = parser.next();
						String node = parser.getName();
						if (eventType == XmlPullParser.Event.END_ELEMENT && "message".equals(node)) {
							mIMUserServerBean.setMsgServerBean(msgServerBean);
							break;
						} else if (eventType == XmlPullParser.Event.END_ELEMENT && "image".equals(node)) {
							msgServerBean.setPicture(picture);
						} else if (eventType == XmlPullParser.Event.START_ELEMENT) {
							if ("time".equals(node)) {
								String value = parser.nextText();
								mIMUserServerBean.setTime(value);
								msgServerBean.setTime(value);
							} else if ("body".equals(node)) {
								String value = parser.nextText();
								mIMUserServerBean.setBody(value);
								msgServerBean.setBody(value);
							} else if ("id".equals(node)) {
								String value = parser.nextText();
								mIMUserServerBean.setMessageId(value);
								msgServerBean.setMessageid(value);
							} else if ("senderid".equals(node)) {
								String value = parser.nextText();
								mIMUserServerBean.setSenderId(Integer.parseInt(value));
								msgServerBean.setSenderid(Integer.parseInt(value));
							} else if ("receiverid".equals(node)) {
								String value = parser.nextText();
								mIMUserServerBean.setReceiverId(Integer.parseInt(value));
								msgServerBean.setReceiverId(Integer.parseInt(value));
							} else if ("type".equals(node) || MsgType.TYPE.IMAGE.toString().equals(node) || "subtype".equals(node)) {
								if ("image".equals(node)) {
									msgServerBean.setType("image");
									mIMUserServerBean.setMessage_type("image");
								} else {
									String value = parser.nextText();
									if ("subtype".equals(node)|| TextUtils.isEmpty(msgServerBean.getType())) {
										mIMUserServerBean.setMessage_type(value);
										msgServerBean.setType(value);
									}
								}
							} else if ("sender".equals(node)) {
								String value = parser.nextText();
								mIMUserServerBean.setSenderName(value);
								msgServerBean.setSender(value);
							}  else if ("androidxmppid".equals(node)) {
								msgServerBean.setAppmessageid(parser.nextText());
							} else if ("mail_title".equals(node)) {
								msgServerBean.setEmailTitle(parser.nextText());
							} else if ("ix".equals(node)) {
								// ix and iy are copied to both the message and its picture.
								msgServerBean.setIx(Integer.parseInt(parser.nextText()));
								picture.setIx(msgServerBean.getIx());
							} else if ("iy".equals(node)) {
								msgServerBean.setIy(Integer.parseInt(parser.nextText()));
								picture.setIy(msgServerBean.getIy());
							} else if ("link".equals(node)) {
								// The link is stored with a width suffix; for example link "p" is
								// stored as "p?w=720".
								picture.setUri(parser.nextText()+"?w=720");
							}else if("msgid".equals(node)){
								msgServerBean.setEmailId(parser.nextText());
							}
						}
					}
				}
				break;
			case END_ELEMENT:
				if ("contactitem".equals(nodeName)) {
					// A contact is kept when its receiver id is not -1 and it is not a
					// WINK_BEEN_DELETED message sent by the current user. A contact with no
					// message always passes that second test.
					if (mIMUserServerBean.getReceiverId() != -1
							&&(mIMUserServerBean.getMsgServerBean()==null || !MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(mIMUserServerBean.getMsgServerBean().getType()) || !App.getCurrentUser().getUsr_id().equals(""+mIMUserServerBean.getMsgServerBean().getSenderid())))
						list.add(mIMUserServerBean);
					mIMUserServerBean = null;
				} else if ("contact".equals(nodeName)) {
					done = true;
				}
				break;
			}
			if (!done)
				eventType = parser.next();// 移至后一节点
		}
		
		// list is null when no contact start tag was read.
		iq.setList(list);
		
		return iq;
	}
}
