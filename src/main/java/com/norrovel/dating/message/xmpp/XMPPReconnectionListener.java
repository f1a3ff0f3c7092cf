/*
 * Reacts to connection events from the Smack XMPP library, keeping the cached IM login state and
 * the app's screens in step with the chat connection. A normal close, or an error other than a
 * parse failure or a conflict, tears down the connection through IMManager, stores the FAIL login
 * state in CacheUtils and posts an IMLoginStateEvent for subscribers. A parse failure asks
 * RestClient for a fresh login instead. An error whose message contains "conflict" posts work to
 * the app handler that flags and saves the current user and relaunches the Splash page. One shared
 * instance is exposed through a static getter, and a setter can replace it.
 */
package com.norrovel.dating.message.xmpp;

import android.content.Intent;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.message.im.IMManager;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class XMPPReconnectionListener implements ConnectionListener {

    protected static final String TAG = "XMPPReconnectionListener";

    /**
     * Shared instance handed out by getConnectionListener; setConnectionListener swaps it, so
     * later callers get whichever instance was set last.
     */
    private static XMPPReconnectionListener connectionListener = new XMPPReconnectionListener();

    public static XMPPReconnectionListener getConnectionListener() {
        return connectionListener;
    }

    public static void setConnectionListener(XMPPReconnectionListener connectionListener) {
        XMPPReconnectionListener.connectionListener = connectionListener;
    }

    @Override
    public void connected(XMPPConnection connection) {
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
    }

    @Override
    public void connectionClosed() {
        // The connection is closed before the FAIL state is cached and announced, so subscribers
        // reacting to the event see a session that is already down.
        IMManager.getInstance().closeConnection(true);
        Logger.i("XMPPReconnectionListener connectionClosed");
        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.i(TAG, "connectionClosedOnError:" + e.toString());
        String message = e.getMessage();
        // A null message counts as an ordinary error. Only a message that contains "conflict"
        // reaches the else branch.
        if (message == null || !message.contains("conflict")) {
            IMManager.getInstance().closeConnection(true);

            if (e instanceof XmlPullParserException) {
                // On this path no FAIL state is written or posted; the RESTART login request takes
                // over instead.
                RestClient.login(StartServiceType.TYPE.RESTART.toString());
            } else {
                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
            }
        } else {
            // Logged in elsewhere: drop the session and return to the splash page
            App.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("it is me  connectionClosedOnError!");
                    IMManager.getInstance().closeConnection(true);
                    Class<?> pageByName = CorePageManager.getInstance().getPageByName("Splash");
                    // If the app instance is gone, the method stops here, after the connection has
                    // already been closed.
                    if (App.getInstance() == null) {
                        return;
                    }
                    App.removeActivitys();
                    // The conflict flag is saved with the user before Splash starts, so the flag
                    // is already persisted when that page opens.
                    App.getCurrentUser().setConflict(true);
                    App.saveUser();
                    Intent mIntent = new Intent(
                            App.getInstance(),
                            pageByName);
                    // NEW_TASK is needed because the start comes from the App instance rather than
                    // from an Activity; CLEAR_TOP brings Splash to the top.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    App.getInstance().startActivity(mIntent);
                }
            });
        }

    }

}
