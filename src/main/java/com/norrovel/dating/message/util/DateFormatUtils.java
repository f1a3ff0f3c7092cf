package com.norrovel.dating.message.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as the chat server writes them: "yyyy-MM-dd HH:mm:ss" in UTC.
 */
public class DateFormatUtils {

    /**
     * The moment a server time stands for, or null when the text is not a time.
     */
    public static Date stringToDateLocal(String time) {
        // Null and "" both give null without parsing.
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // A new format on each call, because SimpleDateFormat is not safe to share between
        // threads. Locale.US keeps the parsing the same whatever the device's language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Without this the text would be read in the device's time zone. For example, "12:00:00"
        // from the server shows as 14:00 on a device at UTC+2.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
