/*
 * Static helpers around the XMPP connection held by IMManager: they send custom IQ stanzas for
 * room history, deleting a conversation and read receipts, and turn server message beans into
 * local Msg objects. Each request that waits for a reply registers a provider for its element,
 * opens a collector filtered by the request's stanza id, sends, then waits up to Smack's default
 * reply timeout. Conversion maps the bean, prunes and rewrites winks through a MessageDao, sets a
 * send state and drops two kinds of self-sent message. The class has no fields; its methods share
 * only the IMManager connection and the global ProviderManager registrations.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserSerializeBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.iq.ChatroomHistorySendIQ;
import com.norrovel.dating.message.im.iq.ChatroomMsgListResultIQ;
import com.norrovel.dating.message.im.iq.DeleteMsgSendIQ;
import com.norrovel.dating.message.im.iq.MsgListResultIQ;
import com.norrovel.dating.message.im.iq.ReadSendIQ;
import com.norrovel.dating.message.im.iq.ReadUserSendIQ;
import com.norrovel.dating.message.im.provider.ChatroomHistoryProvider;
import com.norrovel.dating.message.im.provider.MsgHistoryProvider;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.util.BeanMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.EntityBareJid;

public class IMUtils {
    /**
     * The history of the room from startTime on (all of it when startTime is null). Any failure,
     * including a timeout, gives an empty list instead of an exception.
     */
    public static List<RoomMsg> getChatRoomHository(String roomID, Date startTime) {
        List<RoomMsg> list;
        try {
            // Removing first replaces any provider already registered for this element and
            // namespace, so the reply is parsed by ChatroomHistoryProvider.
            ProviderManager.removeIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace);
            ProviderManager.addIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace, new ChatroomHistoryProvider());
            // A null startTime is sent as an empty string rather than a formatted date.
            ChatroomHistorySendIQ iq = new ChatroomHistorySendIQ(roomID, startTime == null ? "" : TimeUtils.dateToString(startTime));
            // Only IQ stanzas carrying this request's id match, so other traffic on the shared
            // connection is not taken as the reply.
            AndFilter queryFilter = new AndFilter(new StanzaIdFilter(iq.getStanzaId()), new StanzaTypeFilter(IQ.class));
            ChatroomMsgListResultIQ resultIQ;
            // The collector is created before sendStanza so that a fast reply is not missed;
            // try-with-resources closes it even if the send throws.
            try (StanzaCollector mStanzaCollector = IMManager.getInstance().getConnection().createStanzaCollector(queryFilter)) {

                IMManager.getInstance().getConnection().sendStanza(iq);
                // nextResult returns null on timeout, and getList below then throws into the
                // catch, which is how a timeout becomes an empty list.
                resultIQ = mStanzaCollector.nextResult(SmackConfiguration.getDefaultReplyTimeout());
                mStanzaCollector.cancel();
            }
            list = BeanMapper.roomMsgIQConvertor(resultIQ.getList());

            // The iterator's remove drops null entries while looping without a
            // ConcurrentModificationException.
            for (Iterator<RoomMsg> it = list.iterator(); it.hasNext(); ) {
                RoomMsg value = it.next();
                if (value == null) {
                    it.remove();
                    continue;
                } else {
                    // The literal &apos; entity is turned back into an apostrophe. A null body
                    // throws here and empties the whole result.
                    value.setBody(value.getBody().replace("&apos;", "'"));
                }
                IMUser imUser = value.getImUserBean();
                value.setImUserBean(imUser);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    public static void deleteMsgIQ(final IMUser messageUser) {
        // The request runs on a new thread, so the caller returns at once; failures are only
        // printed and nothing reports the outcome back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The numeric user id is turned into a string by concatenation.
                    DeleteMsgSendIQ iq = new DeleteMsgSendIQ("" + messageUser.getUserid());
                    iq.setFrom(IMManager.getJIDName(App.getCurrentUser().getUsername()));
                    ProviderManager.removeIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace);
                    // Replies to a delete are parsed with MsgHistoryProvider.
                    ProviderManager.addIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace,
                            new MsgHistoryProvider());
                    AndFilter queryFilter = new AndFilter(new StanzaIdFilter(iq.getStanzaId()), new StanzaTypeFilter(IQ.class));
                    MsgListResultIQ resultIQ;
                    try (StanzaCollector mStanzaCollector = IMManager.getInstance().getConnection().createStanzaCollector(queryFilter)) {
                        IMManager.getInstance().getConnection().sendStanza(iq);
                        // The thread blocks here until a matching IQ arrives or the default
                        // timeout passes.
                        resultIQ = mStanzaCollector.nextResult(SmackConfiguration.getDefaultReplyTimeout());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A null bean or message id sends nothing. NotConnectedException reaches the caller; an
     * interrupt during the send ends it and stays set on the thread.
     */
    public static void sendReadIQ(Msg msgBean) throws SmackException.NotConnectedException {
        if (msgBean == null || msgBean.getMessageid() == null) {
            return;
        }
        ReadSendIQ iq = new ReadSendIQ();
        iq.setMessageID(msgBean.getMessageid());
        // The sender comes from UserSerializeBean.userBean, whereas deleteMsgIQ uses
        // App.getCurrentUser.
        iq.setFrom(IMManager.getJIDName(UserSerializeBean.userBean.getUserName()));

        final XMPPTCPConnection con = IMManager.getInstance().getConnection();
        // The connection's hash code and its connected and authenticated flags are only logged;
        // they do not stop the send.
        Log.i("XMPPTCPConnection", "XMPPTCPConnectionCode:" + con.hashCode());
        Log.i("XMPPTCPConnection", "isConnected:" + con.isConnected());
        Log.i("XMPPTCPConnection", "isAuthenticated:" + con.isAuthenticated());
        try {
            con.sendStanza(iq);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets code further up the stack see that the thread was
            // interrupted.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A null JID for userName leaves the target name unset, and the IQ is still sent.
     */
    public static void sendUserReadIQ(String userName) throws SmackException.NotConnectedException {
        ReadUserSendIQ iq = new ReadUserSendIQ();
        EntityBareJid otherJid = IMManager.getJIDName(userName);
        if (otherJid != null) {
            iq.setUserName(otherJid.toString());
        }
        iq.setFrom(IMManager.getJIDName(UserSerializeBean.userBean.getUserName()));
        final XMPPTCPConnection con = IMManager.getInstance().getConnection();
        try {
            con.sendStanza(iq);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static Msg msgIQConvertorAndProcessWinkMessage(MsgServerBean msgIQ, IMUser messageUser, final MessageDao msgDao) {
        // msgIQConvertor already processes a wink, once.
        return msgIQConvertor(msgIQ, messageUser, msgDao);
    }

    /**
     * Steps run in order: map, process a wink with the given MessageDao or a new one, set the send
     * state, then return null for self-sent match-success or wink-deleted messages.
     */
    public static Msg msgIQConvertor(MsgServerBean msgIQ, IMUser messageUser, final MessageDao msgDao) {
        Msg msgBean = BeanMapper.msgIQConvertor(msgIQ, messageUser);
        if (msgBean != null && MsgType.TYPE.WINK.toString().equals(msgBean.getType())) {
            processWinkMessage(messageUser, msgDao != null ? msgDao : new MessageDao(), msgBean);
        }
        setSendState(msgBean);
        // fromMe equal to 1 marks a message sent by this user; for these two types the caller
        // receives null instead of a Msg.
        if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(msgBean.getType()) && 1 == msgBean.getFromMe()) {
            return null;
        } else if (MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(msgBean.getType()) && 1 == msgBean.getFromMe()) {
            return null;
        }
        return msgBean;
    }

    private static void processWinkMessage(IMUser messageUser, final MessageDao msgDao, Msg msgBean) {
        // 小于1周的可以删除.
        if (MsgType.TYPE.WINK.toString().equals(msgBean.getType())) {
            // The last stored wink is looked up for this IM user in the same direction as the new
            // one, using the same fromMe value.
            Msg lastWinkReceivedBean = msgDao.getLastWink(messageUser.getImUserID(), msgBean.getFromMe());
            if (lastWinkReceivedBean != null) {
                // Only a stored wink whose message id is empty or "0" can be deleted.
                if (TextUtils.isEmpty(lastWinkReceivedBean.getMessageid())
                        || "0".equals(lastWinkReceivedBean.getMessageid())) {
                    // 相差7*24*3600*1000 = 604800000 1周
                    long timeDifference = (msgBean.getTime().getTime() - lastWinkReceivedBean.getTime().getTime());
                    // Example: a stored wink 3 days older gives 259200000 ms, under 604800000, so
                    // it is deleted; 8 days gives 691200000 and it stays. A negative difference,
                    // when the new wink is older, also deletes.
                    if (lastWinkReceivedBean != null && timeDifference < 604800000L) {
                        msgDao.deleteMsg(lastWinkReceivedBean);
                    }
                }
            }
        }
        // A received wink (fromMe 0) whose body contains the wink_select_message text gets the
        // wink_message text as its body instead; sent winks keep theirs.
        if (msgBean.getBody().contains(App.getInstance().getString(R.string.wink_select_message))) {
            if (0 == msgBean.getFromMe()) {
                msgBean.setBody(App.getInstance().getString(R.string.wink_message));
            }
        }
    }

    private static void setSendState(Msg msgBean) {
        msgBean.setSendState(-1);
        if (msgBean.getBody().contains("file:///")) {
            msgBean.setSendState(-2);
        }
    }
}
