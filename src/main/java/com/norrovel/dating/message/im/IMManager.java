/*
 * Owns the XMPP connection through Smack, and a single background task thread that runs queued
 * jobs against a MessageDao. Sign-in and sign-out arrive through onUserChanged. Sign-in queues a
 * job that connects and logs in, then queues the contact job. Sign-out clears the connection
 * fields, drops queued IMTask jobs and disconnects on a separate thread. The connection and room
 * fields are volatile because the task thread writes them while other threads read them through
 * the static getters. Extension and IQ parsers are registered when the single instance is built.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserSerializeBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.im.Task.IMTask;
import com.norrovel.dating.message.im.Task.IMTaskThread;
import com.norrovel.dating.message.im.extension.DelayTimestampExtension;
import com.norrovel.dating.message.im.extension.IDExtension;
import com.norrovel.dating.message.im.extension.MessageIDExtension;
import com.norrovel.dating.message.im.extension.ProfileIdExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.ReceiverQualityExtension;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.extension.TimestampExtension;
import com.norrovel.dating.message.im.iq.ContactSendIQ;
import com.norrovel.dating.message.im.provider.ContactProvider;
import com.norrovel.dating.message.im.provider.DelayTimestampProvider;
import com.norrovel.dating.message.im.provider.IDExtensionProvider;
import com.norrovel.dating.message.im.provider.MessageIDProvider;
import com.norrovel.dating.message.im.provider.ProfileIdProvider;
import com.norrovel.dating.message.im.provider.QualityProvider;
import com.norrovel.dating.message.im.provider.ReceiverIDProvider;
import com.norrovel.dating.message.im.provider.RetractProvider;
import com.norrovel.dating.message.im.provider.SendImageProvider;
import com.norrovel.dating.message.im.provider.SenderIDProvider;
import com.norrovel.dating.message.im.provider.TimestampProvider;
import com.norrovel.dating.message.im.provider.UnreadMsgProvider;
import com.norrovel.dating.message.xmpp.XMPPReconnectionListener;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import java.net.InetAddress;

/**
 * The app's connection to the chat server. Once a user signs in (App.setCurrentUser) it signs them in
 * to the chat on its task thread, with their session as the password, and fetches the
 * conversations (IMContactTask); signing out closes it. The server's address, domain and chat
 * room are resources (res/values/message.xml).
 */
public class IMManager implements MessageManager {

    /**
     * Server time minus device time, in milliseconds.
     */
    public static long TimeDifference = 0;

    /**
     * One resource for every device, so that signing in elsewhere closes this session (conflict).
     */
    private static final String RESOURCE = "android";

    /**
     * Created lazily under the class lock by getInstance; the static getters read it without
     * creating it.
     */
    private static IMManager instance;

    /**
     * Null until a login finishes and again after closeConnection; set only once connect and login
     * have succeeded.
     */
    private volatile XMPPTCPConnection connection;
    private volatile MultiUserChat multiUserChat;
    /**
     * One background thread for queued chat jobs. Login and the contact fetch both go through it,
     * and the fetch is queued only after connect returns.
     */
    private final IMTaskThread<MessageDao> taskThread;

    private IMManager() {
        // Providers are registered before any connection exists, so the first stanzas are already
        // parsed with them.
        registerProviders();
        taskThread = new IMTaskThread<MessageDao>() {
            @Override
            protected MessageDao getParam() {
                // Supplies a new MessageDao each time it is called; closeParam closes one.
                return new MessageDao();
            }

            @Override
            protected Object getSharedParam() {
                // Read at call time, so it is null before login and after closeConnection.
                return connection;
            }

            @Override
            protected void closeParam(MessageDao dao) {
                dao.close();
            }
        };
        // A daemon thread, so it does not keep the process alive.
        taskThread.setDaemon(true);
        taskThread.start();
    }

    public static synchronized IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    /**
     * Signs the new user in to the chat, or closes the chat when nobody is signed in.
     */
    public static void onUserChanged(UserBean user) {
        // A user without a session counts as signed out.
        if (user != null && !TextUtils.isEmpty(user.getSession())) {
            getInstance().login(user);
        } else if (instance != null) {
            instance.closeConnection(true);
        }
    }

    private void login(final UserBean user) {
        addTask(new IMCommonTask() {
            @Override
            public void execute(MessageDao dao) {
                try {
                    // Runs on the task thread, so the blocking connect and login stay off the
                    // caller's thread.
                    connect(user);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the state is cached and posted, and no contact fetch is queued.
                    CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                    EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                    return;
                }
                // Queued only after connect has returned, when connection already holds the new
                // session.
                addTask(new IMContactTask());
            }
        });
    }

    private void connect(UserBean user) throws Exception {
        // Drops any earlier session first, without clearing the task queue.
        closeConnection(false);
        App app = App.getInstance();
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(app.getString(R.string.im_domain))
                .setHostAddress(InetAddress.getByName(app.getString(R.string.im_host)))
                .setPort(app.getResources().getInteger(R.integer.im_port))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(user.getUsername(), user.getSession())
                .setResource(RESOURCE)
                .build();
        XMPPTCPConnection con = new XMPPTCPConnection(config);
        // A failed connect or login disconnects the half-opened connection before the exception
        // reaches login's handler.
        try {
            con.connect().login();
        } catch (Exception e) {
            con.disconnect();
            throw e;
        }
        // A new holder for the user name replaces the previous user's.
        UserSerializeBean.userBean = new UserSerializeBean();
        UserSerializeBean.userBean.setUserName(user.getUsername());
        multiUserChat = MultiUserChatManager.getInstanceFor(con).getMultiUserChat(JidCreate.entityBareFrom(
                app.getString(R.string.im_chatroom) + "@" + app.getString(R.string.im_muc_service)));
        // Published only after login and the room lookup, so readers never see a connection that
        // is still signing in.
        connection = con;
        // Added after publishing; closeConnection removes the same shared listener before it
        // disconnects.
        con.addConnectionListener(XMPPReconnectionListener.getConnectionListener());
    }

    /**
     * Queues a job for the task thread.
     */
    public void addTask(IMTask task) {
        try {
            taskThread.addTask(task);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's thread can still see it.
            Thread.currentThread().interrupt();
        }
    }

    public XMPPTCPConnection getConnection() {
        return connection;
    }

    public boolean isConnected() {
        // Read once into a local, so the null check and isConnected use the same object even if
        // another thread clears the field.
        XMPPTCPConnection con = connection;
        return con != null && con.isConnected();
    }

    /**
     * Whether the user is signed in to the chat.
     */
    public static boolean isIMStatus() {
        XMPPTCPConnection con = instance == null ? null : instance.connection;
        // Authenticated, not merely connected; false when the manager was never created.
        return con != null && con.isAuthenticated();
    }

    /**
     * The chat address of a user name, or null when there is none.
     */
    public static EntityBareJid getJIDName(String username) {
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        try {
            // "user1" becomes user1@ followed by the im_domain resource; a name that fails XMPP
            // string preparation gives null.
            return JidCreate.entityBareFrom(username + "@" + App.getInstance().getString(R.string.im_domain));
        } catch (XmppStringprepException e) {
            return null;
        }
    }

    /**
     * The app's chat room on the current connection, or null before the user signed in.
     */
    public static MultiUserChat getMultiUserChat() {
        return instance == null ? null : instance.multiUserChat;
    }

    /**
     * Closes the connection without telling the reconnection listener; clearTasks also drops the
     * chat jobs still queued.
     */
    public void closeConnection(boolean clearTasks) {
        final XMPPTCPConnection con = connection;
        // The fields are cleared first, so callers stop picking up this connection while it
        // closes.
        connection = null;
        multiUserChat = null;
        if (clearTasks) {
            try {
                taskThread.clearTask(IMTask.class);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (con != null) {
            // Removed before disconnecting, so the listener is not notified of this close.
            con.removeConnectionListener(XMPPReconnectionListener.getConnectionListener());
            // Disconnect runs on its own thread, so the caller does not wait for the stream to
            // close.
            new Thread(con::disconnect).start();
        }
    }

    /**
     * Sends the member a chat message.
     */
    @Override
    public void sendShareMessage(UserProfileItemBean user, String body) {
        XMPPTCPConnection con = connection;
        // The address comes from the member's real user name; without a connection or a name,
        // nothing is sent.
        EntityBareJid to = getJIDName(user.getReal_username());
        if (con == null || to == null) {
            return;
        }
        try {
            con.sendStanza(con.getStanzaFactory().buildMessageStanza()
                    .to(to).ofType(Message.Type.chat).setBody(body).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parsers of the chat server's answers (ContactSendIQ's namespace) and of the app's
     * message extensions. The history answers' parsers are set by IMUtils for each request.
     */
    private static void registerProviders() {
        // The same namespace serves two IQ elements: ContactSendIQ.ElementName for the contact
        // answer, and "unread".
        ProviderManager.addIQProvider(ContactSendIQ.ElementName, ContactSendIQ.NameSpace, new ContactProvider());
        ProviderManager.addIQProvider("unread", ContactSendIQ.NameSpace, new UnreadMsgProvider());
        // Each registration pairs an element name and a namespace with a parser, so any stanza
        // extension matching both is built by that parser.
        ProviderManager.addExtensionProvider(DelayTimestampExtension.ElementName, DelayTimestampExtension.NameSpace, new DelayTimestampProvider());
        ProviderManager.addExtensionProvider(IDExtension.ElementName, IDExtension.NameSpace, new IDExtensionProvider());
        ProviderManager.addExtensionProvider(MessageIDExtension.ElementName, MessageIDExtension.NameSpace, new MessageIDProvider());
        ProviderManager.addExtensionProvider(ProfileIdExtension.ElementName, ProfileIdExtension.NameSpace, new ProfileIdProvider());
        ProviderManager.addExtensionProvider(ReceiverQualityExtension.ElementName, ReceiverQualityExtension.NameSpace, new QualityProvider());
        ProviderManager.addExtensionProvider(ReceiverIDExtension.ElementName, ReceiverIDExtension.NameSpace, new ReceiverIDProvider());
        ProviderManager.addExtensionProvider(RetractExtension.ElementName, RetractExtension.NameSpace, new RetractProvider());
        ProviderManager.addExtensionProvider(SendImageExtension.ElementName, SendImageExtension.NameSpace, new SendImageProvider());
        ProviderManager.addExtensionProvider(SenderIDExtension.ElementName, SenderIDExtension.NameSpace, new SenderIDProvider());
        ProviderManager.addExtensionProvider(TimestampExtension.ElementName, TimestampExtension.NameSpace, new TimestampProvider());
    }
}
