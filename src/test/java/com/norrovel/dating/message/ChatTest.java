/*
 * Runs the app's chat code against a live local chat server and the test backend. The Chat helpers
 * create users, open other devices' connections and send stanzas. Each test starts from
 * Chat.reset, then signs the app in or drives its managers directly. Results arrive on other
 * threads, so the tests poll for them with TestBackend.waitFor. Two small EventBus subscribers
 * collect sign-in states and chat-room presences into thread-safe lists while a test has them
 * registered.
 */
package com.norrovel.dating.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.IMChatroomUserPresenceEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMContactTask;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.IMUtils;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.im.Task.IMTaskThread;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.iq.MsgListResultIQ;
import com.norrovel.dating.message.im.iq.UnreadMsgListResultIQ;
import com.norrovel.dating.message.im.provider.MsgHistoryProvider;
import com.norrovel.dating.message.manager.ChatroomManager;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.xmpp.XMPPReconnectionListener;
import com.norrovel.dating.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.xml.XmlPullParserException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat against the stand-ins: the backend (TestBackend) and the chat server (Chat).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() throws Exception {
        // Resets the backend, disconnects the connections Chat opened in the previous test and
        // starts the chat server if its port is not listening.
        Chat.reset();
    }

    @Test
    public void signInFetchesTheConversationsWithTheirProfiles() throws Exception {
        // Chat.user appends a nanosecond-based suffix to the name, so bob.username is unique on
        // the chat server rather than plain "bob".
        Store.User bob = Chat.user("bob");
        // This is set before the app fetches profiles, so the saved contact should carry it.
        bob.profile.put("age", "31");
        Store.User ann = Chat.user("ann");
        // Both messages are sent while ann is offline. Chat.send pings the server afterwards, so
        // both are stored before she signs in.
        Chat.send(Chat.connect(bob, "phone"), ann, "hello", "are you there");
        // The clock offset is set far from any real value. The last assertion expects sign-in to
        // recompute it to under five seconds.
        IMManager.TimeDifference = 123456789;

        Chat.signIn(ann);
        // A conversation id is the two user ids concatenated as strings, own id first; for
        // example, "12" + "34" gives "1234".
        String conversation = ann.usr_id + bob.usr_id;
        MessageDao dao = new MessageDao();
        // The fetch runs off the test thread, so this polls until a last message is stored.
        TestBackend.waitFor(() -> dao.getLastMsg(conversation) != null);
        assertEquals("are you there", dao.getLastMsg(conversation).getBody());
        // 0 marks a message received from the other side.
        assertEquals(0, dao.getLastMsg(conversation).getFromMe());
        IMUser saved = dao.getIMUser(conversation);
        dao.close();
        assertEquals(bob.username, saved.getUsername());
        assertEquals("31", saved.getAge());
        assertTrue(Math.abs(IMManager.TimeDifference) < 5000);
    }

    /** Collects the chat's sign-in states. */
    public static class LoginStates {
        /**
         * Events are added on the EventBus posting thread and read by the waiting test thread,
         * hence a copy-on-write list.
         */
        final List<String> states = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(IMLoginStateEvent event) {
            states.add(event.loginState);
        }
    }

    @Test
    public void signInStoresTheMessagesOfTheServiceAccount() throws Exception {
        Store.User ann = Chat.user("ann");
        // Chat.named keeps the exact name with no suffix, so the account is literally livesupport.
        Store.User support = Chat.named("livesupport");
        Chat.send(Chat.connect(support, "desk"), ann, "welcome");
        LoginStates login = new LoginStates();
        // The subscriber is registered before sign-in so that no state posted during sign-in is
        // missed.
        EventBus.getDefault().register(login);
        Chat.signIn(ann);
        TestBackend.waitFor(() -> login.states.contains(IMType.IMLOGINTYPE.SUCCESS.toString()));
        // Unregistering leaves the default bus without this test's subscriber afterwards.
        EventBus.getDefault().unregister(login);
        String conversation = ann.usr_id + support.usr_id;
        MessageDao dao = new MessageDao();
        // real_username is expected to hold the plain service name.
        assertEquals("livesupport", dao.getIMUser(conversation).getReal_username());
        assertEquals("welcome", dao.getLastMsg(conversation).getBody());
        dao.close();
    }

    /**
     * Builds a local wink from the given contact at the given time, with an empty body.
     */
    private static Msg wink(IMUser from, long time) {
        Msg wink = new Msg();
        wink.setImUserID(from.getImUserID());
        wink.setType(MsgType.TYPE.WINK.toString());
        wink.setBody("");
        wink.setTime(new Date(time));
        return wink;
    }

    @Test
    public void aReceivedWinkReplacesOnlyTheLastUnsentWink() throws Exception {
        Store.User ann = Chat.signIn("ann");
        IMUser bob = new IMUser(ann.usr_id, 99);
        long day = 24 * 3600 * 1000L;
        // The time is truncated to whole seconds because the server time string has no
        // milliseconds; for example, 1700000000123 becomes 1700000000000, so the stored times
        // compare exactly.
        long now = System.currentTimeMillis() / 1000 * 1000;
        MessageDao dao = new MessageDao();
        // Two stored winks, three days and two days old.
        dao.insertOrUpdateMessages(Arrays.asList(wink(bob, now - 3 * day), wink(bob, now - 2 * day)));
        MsgServerBean received = new MsgServerBean();
        received.setMessageid("w1");
        received.setSenderid(99);
        received.setType(MsgType.TYPE.WINK.toString());
        // The received wink's time is written in UTC, in the server's "yyyy-MM-dd HH:mm:ss" form.
        SimpleDateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        serverTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        received.setTime(serverTime.format(new Date(now)));

        // Processing returns the received wink converted, with its own message id.
        assertEquals("w1", IMUtils.msgIQConvertorAndProcessWinkMessage(received, bob, dao).getMessageid());
        // Afterwards the last wink is the three-day-old one, so only the newer local wink was
        // replaced.
        assertEquals(now - 3 * day, dao.getLastWink(bob.getImUserID(), 0).getTime().getTime());
        dao.close();
        received.setMessageid("w2");
        // Even without a DAO, the conversion is still expected to return the message.
        assertEquals("w2", IMUtils.msgIQConvertorAndProcessWinkMessage(received, bob, null).getMessageid());
    }

    @Test
    public void clearingOneKindOfChatTaskKeepsTheOthers() throws Exception {
        // Every parameter hook returns null because no task is run here; only the queue is
        // inspected.
        IMTaskThread<MessageDao> tasks = new IMTaskThread<MessageDao>() {
            @Override
            protected MessageDao getParam() {
                return null;
            }

            @Override
            protected Object getSharedParam() {
                return null;
            }

            @Override
            protected void closeParam(MessageDao param) {
            }
        };
        IMCommonTask other = new IMCommonTask() {
            @Override
            public void execute(MessageDao dao) {
            }
        };
        tasks.addTask(new IMContactTask());
        tasks.addTask(other);
        // Only queued tasks of the given class should be removed, leaving the other task in place.
        tasks.clearTask(IMContactTask.class);
        assertEquals(Collections.singletonList(other), tasks.mTaskQuene);
    }

    @Test
    public void historiesAreParsedAndReadAndDeleteReachTheServer() throws Exception {
        Store.User ann = Chat.signIn("ann");
        Store.User bob = Chat.user("bob");
        XMPPTCPConnection bobChat = Chat.connect(bob, "phone");
        Chat.send(bobChat, ann, "one", "two");
        XMPPTCPConnection annChat = IMManager.getInstance().getConnection();

        // Registers the app's parser for history answers in the urn:xmpp:archive namespace, so
        // that ask returns a MsgListResultIQ.
        ProviderManager.addIQProvider("history", "urn:xmpp:archive", new MsgHistoryProvider());
        // The contact is given as the user id at the chat domain. The entries come back in send
        // order.
        List<MsgServerBean> history = Chat.<MsgListResultIQ>ask(annChat, "history", bob.usr_id + "@chat").getList();
        assertEquals(2, history.size());
        assertEquals("two", history.get(1).getBody());
        // The sender id parses as bob's numeric user id.
        assertEquals(Integer.parseInt(bob.usr_id), history.get(1).getSenderid());

        Msg first = new Msg();
        first.setMessageid(history.get(0).getMessageid());
        // Marks only the first message read, by its message id, which leaves "two" unread.
        IMUtils.sendReadIQ(first);
        List<MsgServerBean> unread = Chat.<UnreadMsgListResultIQ>ask(annChat, "unread", null).getList();
        assertEquals(1, unread.size());
        assertEquals("two", unread.get(0).getBody());
        // Marks all of bob's messages read by username, so the unread list should be empty.
        IMUtils.sendUserReadIQ(bob.username);
        assertTrue(Chat.<UnreadMsgListResultIQ>ask(annChat, "unread", null).getList().isEmpty());

        // Waits for the delete's own answer before asking again: a question sent meanwhile could be
        // answered while the delete thread swaps the history parser.
        boolean[] deleted = {false};
        // This sync listener sets the flag when any MsgListResultIQ arrives, which here is the
        // delete's answer.
        annChat.addSyncStanzaListener(answer -> deleted[0] = true, new StanzaTypeFilter(MsgListResultIQ.class));
        IMUtils.deleteMsgIQ(new IMUser(ann.usr_id, Integer.parseInt(bob.usr_id)));
        TestBackend.waitFor(() -> deleted[0]);
        assertTrue(Chat.<MsgListResultIQ>ask(annChat, "history", bob.usr_id + "@chat").getList().isEmpty());

        // Bob joins the same room that the app's multi-user chat uses.
        MultiUserChat room = MultiUserChatManager.getInstanceFor(bobChat).getMultiUserChat(IMManager.getMultiUserChat().getRoom());
        room.join(Resourcepart.from(bob.username));
        room.sendMessage("hi all");
        // With no bodies this only pings, so the server has handled the room message before the
        // history is read.
        Chat.send(bobChat, ann);
        // A null date asks for the history with no lower bound. The newest entry should be bob's,
        // marked as not from ann.
        List<RoomMsg> roomHistory = IMUtils.getChatRoomHository(RuntimeEnvironment.getApplication().getString(R.string.im_chatroom), null);
        RoomMsg last = roomHistory.get(roomHistory.size() - 1);
        assertEquals("hi all", last.getBody());
        assertEquals(0, last.getFromMe());
        assertEquals(bob.username, last.getImUserBean().getUsername());
        // A start an hour ago still includes the message; a start an hour ahead should return
        // nothing.
        List<RoomMsg> sinceAnHour = IMUtils.getChatRoomHository(RuntimeEnvironment.getApplication().getString(R.string.im_chatroom),
                new Date(System.currentTimeMillis() - 3600 * 1000L));
        assertEquals("hi all", sinceAnHour.get(sinceAnHour.size() - 1).getBody());
        assertTrue(IMUtils.getChatRoomHository(RuntimeEnvironment.getApplication().getString(R.string.im_chatroom),
                new Date(System.currentTimeMillis() + 3600 * 1000L)).isEmpty());
    }

    /** Collects the chat-room presence events. */
    public static class Presences {
        /**
         * Filled on the EventBus posting thread while the test thread polls it.
         */
        final List<IMChatroomUserPresenceEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(IMChatroomUserPresenceEvent event) {
            events.add(event);
        }
    }

    @Test
    public void chatroomJoinMessageAndMemberOnline() throws Exception {
        Store.User ann = Chat.signIn("ann");
        Store.User bob = Chat.user("bob");
        bob.profile.put("age", "29");
        boolean[] joined = {false};
        // The app's own session joins the room. A failure throws on whichever thread reports it.
        ChatroomManager.getInstance().joinChatRoom(new ChatroomManager.JoinChatroomCallBack() {
            @Override
            public void success() {
                joined[0] = true;
            }

            @Override
            public void failue() {
                throw new AssertionError("join failed");
            }
        });
        TestBackend.waitFor(() -> joined[0]);

        Presences presences = new Presences();
        // The subscriber is registered before bob joins so that his presence event is caught.
        EventBus.getDefault().register(presences);
        MultiUserChat room = MultiUserChatManager.getInstanceFor(Chat.connect(bob, "phone"))
                .getMultiUserChat(IMManager.getMultiUserChat().getRoom());
        room.join(Resourcepart.from(bob.username));
        // Sending an available presence with the ONLINE status is what the app turns into a
        // presence event.
        room.changeAvailabilityStatus(ChatroomManager.ONLINE, Presence.Mode.available);
        TestBackend.waitFor(() -> !presences.events.isEmpty());
        EventBus.getDefault().unregister(presences);
        assertEquals(bob.username, presences.events.get(0).getUserName());
        List<UserProfileItemBean> members = new ArrayList<>();
        boolean[] done = {false};
        // Fills members for the event's user and then runs the callback. Bob's profile age should
        // come through.
        ChatroomManager.getInstance().processUsersOnlineStatus(members, presences.events.get(0), () -> done[0] = true);
        TestBackend.waitFor(() -> done[0]);
        assertEquals(1, members.size());
        assertEquals("29", members.get(0).getAge());

        ChatroomManager.getInstance().sendRoomMessage("hello room");
        Message message;
        // Bob's room client may receive other messages first, so it reads until the app's message
        // shows up or a 5-second wait returns null.
        do {
            message = room.nextMessage(5000);
        } while (message != null && !"hello room".equals(message.getBody()));
        // The app's room message carries a sender-id extension holding ann's user id.
        assertEquals(ann.usr_id, ((SenderIDExtension) message.getExtension(SenderIDExtension.ElementName, SenderIDExtension.NameSpace)).getValue());
    }

    @Test
    public void conflictOpensSplash() throws Exception {
        Store.User ann = Chat.signIn("ann");
        // A second login of ann with the resource "android" is expected to flag the app's session
        // as a conflict, start SplashActivity and drop the chat status.
        Chat.connect(ann, "android");
        TestBackend.waitFor(() -> App.getCurrentUser().isConflict());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.norrovel.dating.basic.splash.activity.SplashActivity", next.getComponent().getClassName());
        assertFalse(IMManager.isIMStatus());
    }

    @Test
    public void parserErrorSignsInAgain() throws Exception {
        Chat.signIn("ann");
        // Kept so the test can check by identity that a new connection replaces it.
        XMPPTCPConnection before = IMManager.getInstance().getConnection();
        // Simulates the connection closing on an XML parse error.
        XMPPReconnectionListener.getConnectionListener().connectionClosedOnError(new XmlPullParserException("unexpected end"));
        // Waits until the chat status is back on a connection object other than the old one.
        TestBackend.waitFor(() -> IMManager.isIMStatus() && IMManager.getInstance().getConnection() != before);
        assertNotEquals(before, IMManager.getInstance().getConnection());
    }
}
