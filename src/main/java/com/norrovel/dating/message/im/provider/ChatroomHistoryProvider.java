/*
 * Parses the server's group chat history reply into a ChatroomMsgListResultIQ that holds a list of
 * MsgServerBean. One pull-parser loop walks from the history start tag. Each message start creates
 * a bean, the id, sender, senderid, time and body children fill it, and the message end tag adds
 * it to the list. The loop stops on the history end tag and leaves the parser there.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.im.iq.ChatroomMsgListResultIQ;
import com.norrovel.dating.message.model.MsgServerBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/***
 * 群聊会话历史
 */
public class ChatroomHistoryProvider extends IQProvider {
    @Override
    public IQ parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        ChatroomMsgListResultIQ iq = new ChatroomMsgListResultIQ();
        XmlPullParser.Event eventType = parser.getEventType();
        boolean done = false;
        List<MsgServerBean> list = null;
        MsgServerBean msgServerBean = null;
        while (!done) {
            String nodeName = parser.getName();
            switch (eventType) {
                case START_ELEMENT:
                    if ("history".equals(nodeName)) {
                        list = new ArrayList<>();
                    } else if ("message".equals(nodeName)) {
                        msgServerBean = new MsgServerBean();
                        // senderid starts at -1, and a message with no senderid child keeps that
                        // value.
                        msgServerBean.setSenderid(-1);
                    } else if ("id".equals(nodeName)) {
                        msgServerBean.setMessageid(parser.nextText());
                    } else if ("sender".equals(nodeName)) {
                        msgServerBean.setSender(parser.nextText());
                    } else if ("senderid".equals(nodeName)) {
                        // fromMe is 1 when the sender id, as a string, equals the current user's
                        // id, else 0. For example, senderid 42 and user id "42" give 1.
                        // Integer.parseInt throws on non-numeric text, and that exception leaves
                        // parse.
                        msgServerBean.setSenderid(Integer.parseInt(parser.nextText()));
                        if(App.getCurrentUser().getUsr_id().equals(""+msgServerBean.getSenderid()))
                        {
                            msgServerBean.setFromMe(1);
                        }else{
                            msgServerBean.setFromMe(0);
                        }
                    } else if ("time".equals(nodeName)) {
                        msgServerBean.setTime(parser.nextText());
                    } else if ("body".equals(nodeName)) {
                        msgServerBean.setBody(parser.nextText());
                        // Every message with a body is typed CHAT, since this provider reads no
                        // type element.
                        msgServerBean.setType(MsgType.TYPE.CHAT.toString());
                    }
                    break;
                case END_ELEMENT:
                    // The bean is added only at its end tag, after all of its children have filled
                    // it. The reference is then cleared so that the next message gets a new bean.
                    if ("message".equals(nodeName)) {
                        list.add(msgServerBean);
                        msgServerBean = null;
                    } else if ("history".equals(nodeName)) {
                        done = true;
                    }
                    break;
            }
            // The parser is not advanced past the history end tag, so the caller resumes right on
            // it.
            if (!done) {
                eventType = parser.next();// 移至后一节点
            }
        }
        // list stays null if no history start tag was seen.
        iq.setList(list);
        return iq;
    }
}
