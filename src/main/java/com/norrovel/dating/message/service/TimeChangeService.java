/*
 * Refreshes IMManager.TimeDifference, the gap between the chat server's clock and the device
 * clock, as a foreground IntentService. Intents are handled one at a time on the service's worker
 * thread. onCreate first injects the launcher icon into icLauncher, then builds a notification on
 * a channel created through NotifyUtil and calls startForeground before any intent is handled.
 * onHandleIntent acts only on time-changed or time-zone-changed actions, and only with an active
 * IM session on a connected, authenticated connection. It sends an XMPP entity-time request, waits
 * for the reply and stores server time minus local time. Any exception is printed and leaves the
 * stored offset as it was.
 */
package com.norrovel.dating.message.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindRes;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.im.IMManager;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.time.packet.Time;

public class TimeChangeService extends IntentService {

    /**
     * Filled by MasonViewUtils.inject in onCreate from the drawable resource named ic_launcher; it
     * holds 0 until then.
     */
    @BindRes(name = "ic_launcher", type = "drawable")
    private int icLauncher;

    public TimeChangeService(String name) {
        super(name);
    }

    /**
     * The system creates services through the no-argument constructor; IntentService uses the name
     * only to label its worker thread.
     */
    public TimeChangeService() {
        super(null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come before the builder reads icLauncher, or the notification would be
        // built with icon id 0.
        MasonViewUtils.getInstance(this).inject(this, null);
        String channelId =
                NotifyUtil.createNotificationChannel(getString(R.string.im_time_change_service_channel), true);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(App.getInstance(), channelId);
        notificationBuilder.setSmallIcon(icLauncher);

        Notification notification = notificationBuilder.build();
        // Foreground promotion happens once per service instance, here in onCreate, before
        // onHandleIntent sees any queued intent.
        startForeground(ViewUtils.getInteger(R.integer.service_notify_id), notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent can arrive as null, so it is checked before its action is read.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)) {
                    if (IMManager.isIMStatus()) {
                        try {
                            Time timeRequest = new Time();
                            StanzaFilter filter =
                                    new AndFilter(
                                            new StanzaIdFilter(timeRequest.getStanzaId()),
                                            new StanzaTypeFilter(IQ.class));
                            XMPPTCPConnection connection = IMManager.getInstance().getConnection();
                            if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
                                Time time;
                                // The collector is registered before sending, so the reply cannot
                                // be missed. It matches only IQ stanzas with this request's id and
                                // is removed when the try block closes.
                                try (StanzaCollector collector = connection.createStanzaCollector(filter)) {
                                    connection.sendStanza(timeRequest);
                                    // nextResult returns null if the connection's reply timeout
                                    // passes with no match, which skips the update.
                                    time = collector.nextResult();
                                }
                                if (time != null && time.getTime() != null) {
                                    long now = System.currentTimeMillis();
                                    long serverTime = time.getTime().getTime();
                                    // Positive means the server is ahead: server 10,000 ms against
                                    // a local 9,400 ms stores 600.
                                    IMManager.TimeDifference = serverTime - now;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
