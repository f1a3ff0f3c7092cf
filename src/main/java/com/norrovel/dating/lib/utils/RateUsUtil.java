/*
 * Shows the store-rating prompt and remembers that it was answered. shouldShow stays true until
 * either button is pressed, because both buttons store the answered flag first. Yes then opens the
 * app's store page.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.sharedpreference.RateUsPreferences;

/**
 * The prompt to rate the app in the store, asked until the user answers it once.
 */
public class RateUsUtil {

    public static boolean shouldShow(Context context) {
        return !RateUsPreferences.fetch(context);
    }

    /**
     * Asks with msg under the app's name; Yes opens the app's store page.
     */
    public static void showRateUsDialog(final Context context, String msg, String appName) {
        new CustomAlertDialog(context).builder()
                .setTitle(appName)
                .setMsg(msg)
                .setNegativeButton(R.string.No, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No also counts as an answer, so the user is not asked again.
                        RateUsPreferences.store(context);
                    }
                })
                .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is stored before the store page is opened.
                        RateUsPreferences.store(context);
                        // The market scheme opens this package's page in an installed store app.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                        // NEW_TASK lets the launch work even when context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }).show();
    }
}
