package com.norrovel.dating.lib.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.norrovel.dating.lib.app.App;

/**
 * Notification channels of the app.
 */
public class NotifyUtil {

    /**
     * Makes sure a channel with this name exists (Android 8 and later) and returns its id; a
     * silent channel makes no sound and shows at low importance.
     */
    public static String createNotificationChannel(String name, boolean silent) {
        // The id is the package name, a dot and the name, e.g. name "chat" gives "<package>.chat".
        String id = App.getInstance().getPackageName() + "." + name;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this again for an existing id does not reset what the user has set for that
            // channel.
            NotificationChannel channel = new NotificationChannel(id, name,
                    silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(channel);
        }
        // The id is returned below Android 8 too, where no channel is made.
        return id;
    }
}
