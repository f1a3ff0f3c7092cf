/*
 * Keeps IMManager.TimeDifference in step with the chat server's clock after the device's time or
 * time zone changes. Work is queued through JobIntentService and handled on a background thread.
 * The handler acts only for time-changed or time-zone-changed intents, only while IMManager
 * reports the IM session as active, and only on a connection that is both connected and
 * authenticated. It then sends an XMPP entity-time request and waits for the matching reply. Any
 * exception, including an interruption while waiting, is printed and leaves the stored offset
 * unchanged.
 */
package com.norrovel.dating.message.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.norrovel.dating.message.im.IMManager;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.time.packet.Time;

public class TimeChangeJobIntentService extends JobIntentService {
    /**
     * JobIntentService needs the same job id on every enqueue for this service class.
     */
    public static final int JOB_ID = 1;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, TimeChangeJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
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
                            // The collector is registered before the request is sent, so a fast
                            // reply cannot arrive unseen. It matches only IQ stanzas with this
                            // request's id, and try-with-resources removes it from the connection
                            // afterwards.
                            try (StanzaCollector collector = connection.createStanzaCollector(filter)) {
                                connection.sendStanza(timeRequest);
                                // nextResult waits for the connection's reply timeout and yields
                                // null if no matching stanza arrives, which skips the update
                                // below.
                                time = collector.nextResult();
                            }
                            if (time != null && time.getTime() != null) {
                                long now = System.currentTimeMillis();
                                long serverTime = time.getTime().getTime();
                                // A positive offset means the server is ahead: a server time of
                                // 10,000 ms against a local 9,400 ms stores 600.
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
