package com.norrovel.dating.message.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Hands a change of the device's time or time zone to the time services, which measure the
 * difference to the chat server's clock again: TimeChangeJobIntentService from Android 8 on,
 * TimeChangeService before.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // From Android 8 on, a background app may not start a service with startService, so the
        // work is queued as a job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TimeChangeJobIntentService.enqueueWork(context, intent);
        } else {
            // The copy keeps the broadcast's action and extras. Only the target class is set.
            context.startService(new Intent(intent).setClass(context, TimeChangeService.class));
        }
    }
}
