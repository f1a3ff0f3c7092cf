package com.norrovel.dating.lib.utils;

import com.norrovel.dating.message.im.IMManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times of chat messages.
 */
public class TimeUtils {

    /**
     * The date as XMPP writes it (XEP-0082, UTC), e.g. 2024-05-01T12:00:00Z.
     */
    public static String dateToString(Date date) {
        // A new formatter each call, because SimpleDateFormat is not thread-safe. The literal 'Z'
        // is right only because the zone is UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Now on the chat server's clock: the device time corrected by the measured difference.
     */
    public static Date getMessageSendDate() {
        return new Date(System.currentTimeMillis() + IMManager.TimeDifference);
    }
}
