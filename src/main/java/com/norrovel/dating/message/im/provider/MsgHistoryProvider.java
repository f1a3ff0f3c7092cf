/*
 * Parses the server's one-to-one history reply into a MsgListResultIQ that carries a list of
 * MsgServerBean. A single pull-parser loop walks from the history start tag. Each message start
 * creates a bean typed CHAT, marked unread and given a new picture. Child elements fill the bean,
 * an image end tag attaches the picture, and the message end tag adds the bean to the list. Any
 * exception is logged and swallowed, so the IQ is still returned, with no list if setList was not
 * reached.
 */
package com.norrovel.dating.message.im.provider;

import android.text.TextUtils;

import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.im.iq.MsgListResultIQ;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.Picture;
import com.orhanobut.logger.Logger;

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

/***
 * 解析服务端返回的历史消息
 */
public class MsgHistoryProvider extends IQProvider {
	@Override
	public IQ parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
		MsgListResultIQ iq = new MsgListResultIQ();
		XmlPullParser.Event eventType = parser.getEventType();
		boolean done = false;
		List<MsgServerBean> list = null;
		MsgServerBean msgServerBean = null;
		Picture picture = null;
		try
		{
		while (!done) {
			String nodeName = parser.getName();
			switch (eventType) {
			case START_ELEMENT:
				if ("history".equals(nodeName)) {
					list = new ArrayList<MsgServerBean>();
				} else if ("message".equals(nodeName)) {
					msgServerBean = new MsgServerBean();
					// CHAT is the default type, and a type, subtype, image or retracted element
					// may replace it below.
					msgServerBean.setType(MsgType.TYPE.CHAT.toString());
					picture = new Picture();
					// The picture is built for every message but attached only at an image end
					// tag.
					picture.setId(UUID.randomUUID().toString());
					msgServerBean.setUnread(1);
				} else if ("id".equals(nodeName)) {
					msgServerBean.setMessageid(parser.nextText());
				} else if ("senderid".equals(nodeName)) {
					msgServerBean.setSenderid(Integer.parseInt(parser.nextText()));
				} else if ("sender".equals(nodeName)) {
					msgServerBean.setSender(parser.nextText());
				} else if ("androidxmppid".equals(nodeName)) {
					msgServerBean.setAppmessageid(parser.nextText());
				} else if ("mail_title".equals(nodeName)) {
					String value = parser.nextText();
					// An empty mail_title is skipped, so the title stays unset.
					if (!TextUtils.isEmpty(value)) {
						msgServerBean.setEmailTitle(value);
					}
				} else if ("receiverid".equals(nodeName)) {
					msgServerBean.setReceiverId(Integer.parseInt(parser.nextText()));
				} else if ("time".equals(nodeName)) {
					msgServerBean.setTime(parser.nextText());
				} else if ("ix".equals(nodeName)) {
					msgServerBean.setIx(Integer.parseInt(parser.nextText()));
					picture.setIx(msgServerBean.getIx());
				} else if ("iy".equals(nodeName)) {
					msgServerBean.setIy(Integer.parseInt(parser.nextText()));
					picture.setIy(msgServerBean.getIy());
				} else if ("link".equals(nodeName)) {
					// The link is stored with a width suffix; for example "p" becomes "p?w=720".
					picture.setUri(parser.nextText()+"?w=720");
				} else if ("body".equals(nodeName)) {
					msgServerBean.setBody(parser.nextText());
				} else if ("type".equals(nodeName) || "image".equals(nodeName) || "subtype".equals(nodeName)) {
					if ("image".equals(nodeName)) {
						msgServerBean.setType("image");
					} else {
						// Trace: a non-empty type X replaces the default CHAT, while an empty one
						// keeps CHAT. A later subtype Y then replaces X only if Y equals some
						// MsgType.TYPE name. A subtype that arrives while the type is still CHAT
						// is taken as it is.
						String value = parser.nextText();
						// 默认CHAT类型可被非空的type覆盖，subtype只接受已知类型
						if ((TextUtils.isEmpty(msgServerBean.getType()))
								||(MsgType.TYPE.CHAT.toString().equals(msgServerBean.getType())&& !TextUtils.isEmpty(value))) {
							msgServerBean.setType(value);
						} else if ("subtype".equals(nodeName)) {
							MsgType.TYPE[] all = MsgType.TYPE.values();
							for (MsgType.TYPE n : all)
								if (n.toString().equals(value)) {
									msgServerBean.setType(value);
									break;
								}
						}
					}
				}else if("retracted".equals(nodeName)){
					// retracted overrides any type read earlier. After it, only a subtype that
					// names a known type can change the type again.
					msgServerBean.setType(MsgType.TYPE.RETRACTED.toString());
				}else if("msgid".equals(nodeName)){
					msgServerBean.setEmailId(parser.nextText());
				}
				break;
			case END_ELEMENT:
				if ("message".equals(nodeName)) {
					// The bean is added at its end tag, after all its children have set it, and
					// the reference is cleared.
					list.add(msgServerBean);
					msgServerBean = null;
				} else if ("image".equals(nodeName)) {
					// image is a child of message, so its end tag arrives first and attaches the
					// picture to the current bean.
					msgServerBean.setPicture(picture);
				} else if ("history".equals(nodeName)) {
					done = true;
				}
				break;
			}
			// Not advancing past the history end tag leaves the parser on it.
			if (!done) {
				eventType = parser.next();// 移至后一节点
			}

		}
		// This is reached only when the loop completes; otherwise the IQ goes back without a list.
		iq.setList(list);
		}catch (Exception e)
		{
			// Errors such as Integer.parseInt throwing on a non-numeric senderid are only logged,
			// and the caller receives the IQ anyway.
			Logger.i(e.getMessage());
		}
		return iq;
	}
}
