package com.norrovel.dating.message;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.server.Store;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingManager;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For the message tests: the chat server stand-in (stubs/xmpp; started here when nothing listens on
 * the app's chat port), whose accounts the backend stand-in writes at each session it opens.
 */
public final class Chat {

    /**
     * Chat password per username: the session opened most recently for that user, which connect
     * reads.
     */
    private static final Map<String, String> PASSWORDS = new HashMap<>();
    /**
     * Connections opened by connect; reset closes them so they do not carry over into the next
     * test.
     */
    private static final List<XMPPTCPConnection> OPEN = new ArrayList<>();

    /** Resets the backend stand-in, closes the other users' connections and makes sure the chat server runs. */
    public static void reset() throws Exception {
        TestBackend.reset();
        for (XMPPTCPConnection con : OPEN) {
            con.disconnect();
        }
        OPEN.clear();
        int port = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.im_port);
        // A server already listening, for example one started by an earlier test in this JVM, is
        // reused; only the backend and the connections are reset.
        if (listening(port)) {
            return;
        }
        Store.XMPP_DIR.mkdirs();
        // -F keeps prosody in the foreground, so this Process is the server itself and destroy
        // stops it.
        Process server = new ProcessBuilder("prosody", "-F", "--config", new File("stubs/xmpp/prosody.cfg.lua").getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File(Store.XMPP_DIR, "log")).start();
        // Stopped only when the JVM exits; later tests reuse it.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Waits up to 100 × 100 ms = 10 s for the port; if it never opens, reset returns anyway
        // and the first connect fails.
        for (int i = 0; i < 100 && !listening(port); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening(int port) {
        // A connection on loopback means something listens; any failure counts as not listening.
        try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A backend user (a name unique on the chat server) with a chat account; the password is a session of theirs. */
    public static Store.User user(String name) throws Exception {
        // Accounts outlive reset, so a nanoTime suffix of at most nine digits keeps names unique,
        // for example "bob123456789".
        return named(name + System.nanoTime() % 1_000_000_000L);
    }

    /** A backend user of exactly that name (e.g. the service's own livesupport) with a chat account. */
    public static Store.User named(String username) {
        Store store = TestBackend.store();
        Store.User user = store.createUser(username, username + "@example.com", "secret");
        // The session token is the chat password.
        PASSWORDS.put(user.username, store.openSession(user));
        return user;
    }

    /** Signs the app in as a new user, which signs them in to the chat; waits for that. */
    public static Store.User signIn(String name) throws Exception {
        return signIn(user(name));
    }

    /** Signs the app in through its own sign-in, which opens a new session: the user's new chat password. */
    public static Store.User signIn(Store.User user) throws IOException {
        App.setCurrentUser(RestClient.login(user.username, user.password).execute().body());
        // Login opened a new session, which replaces the password stored by named.
        PASSWORDS.put(user.username, App.getCurrentUser().getSession());
        // Returns only once IMManager reports the chat as signed in.
        TestBackend.waitFor(IMManager::isIMStatus);
        return user;
    }

    /** The user's own chat client (another device). */
    public static XMPPTCPConnection connect(Store.User user, String resource) throws Exception {
        XMPPTCPConnection con = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(RuntimeEnvironment.getApplication().getString(R.string.im_domain))
                .setHostAddress(InetAddress.getLoopbackAddress())
                .setPort(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.im_port))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(user.username, PASSWORDS.get(user.username))
                .setResource(resource)
                .build());
        // Tracked before connecting, so a connection whose login fails is still closed at the next
        // reset.
        OPEN.add(con);
        con.connect().login();
        return con;
    }

    /** Sends chat messages to the user and waits until the server has them. */
    public static void send(XMPPTCPConnection from, Store.User to, String... bodies) throws Exception {
        for (String body : bodies) {
            from.sendStanza(from.getStanzaFactory().buildMessageStanza()
                    .to(IMManager.getJIDName(to.username)).ofType(Message.Type.chat).setBody(body).build());
        }
        // A blocking round trip on the same stream; the messages sent before it reach the server
        // first.
        PingManager.getInstanceFor(from).pingMyServer();
    }

    /** Asks the chat server one of the app's own questions, e.g. &lt;history contact='2@chat'/&gt;. */
    @SuppressWarnings("unchecked")
    public static <T extends IQ> T ask(XMPPConnection con, String element, String contact) throws Exception {
        IQ iq = new IQ(element, "urn:xmpp:archive") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.optAttribute("contact", contact);
                xml.setEmptyElement();
                return xml;
            }
        };
        // Unchecked: T must match the IQ the registered provider parses for this element, or the
        // caller gets a ClassCastException. An error answer or a timeout throws.
        return (T) con.createStanzaCollectorAndSend(iq).nextResultOrThrow();
    }
}
