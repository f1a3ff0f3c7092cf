package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.manager.ChatroomManager;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;

public class Utils {

    /**
     * Set while a report is being sent, so that a second one does not start.
     */
    public static boolean isReportingConcern = false;

    /**
     * Reports a member ("profile") or a chat ("message") with the reason codes (comma-separated),
     * the text and the screenshots; the listener hears of success, the user of a failure (in a
     * message under the anchor, in the activity that the context is).
     */
    public static void reportConcern(String userId, String types, String reason, Context context, FrameLayout anchor,
                                     String reportType, OnReportListener listener, ArrayList<Bitmap> pictures) {
        sendReport(RestClient.reportConcern(userId, types, reason, reportType, pictures), context, anchor, listener);
    }

    /**
     * Reports the moment; block tells the server the reporter blocks its author too.
     */
    public static void reportConcernOnMoments(String userId, String types, String reason, Context context, boolean block, String momentId,
                                              FrameLayout anchor, OnReportListener listener, ArrayList<Bitmap> pictures) {
        sendReport(RestClient.reportConcernOnMoments(userId, types, reason, block, momentId, pictures), context, anchor, listener);
    }

    /**
     * Reports the blog post; block tells the server the reporter blocks its author too.
     */
    public static void reportConcernOnBlog(String userId, String types, String reason, Context context, boolean block, String blogId,
                                           FrameLayout anchor, OnReportListener listener, ArrayList<Bitmap> pictures) {
        sendReport(RestClient.reportConcernOnBlog(userId, types, reason, block, blogId, pictures), context, anchor, listener);
    }

    private static void sendReport(Call<BaseBean> call, final Context context, final FrameLayout anchor, final OnReportListener listener) {
        // Stays true until onFinish clears it.
        isReportingConcern = true;
        final CustomProgressDialog progress = new CustomProgressDialog(context);
        progress.show();
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                if (listener != null) {
                    listener.onReportSuccess();
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // The context must be a BaseActivity, or this cast throws.
                new SnackTopPopup((BaseActivity) context, bean.getErrmsg()).showAsDropDown(anchor);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                new SnackTopPopup((BaseActivity) context, context.getString(R.string.network_offline)).showAsDropDown(anchor);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                // The flag and the progress dialog stay up until this runs.
                isReportingConcern = false;
                progress.dismiss();
            }
        });
    }

    /**
     * Whole years from the birthday to today.
     */
    public static int calculateAge(int year, int day, int month) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // Calendar months count from 0, the parameter from 1. E.g. born 15 June 2000: on 14 June
        // 2024 the age is 24 - 1 = 23, and on 15 June it is 24.
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /**
     * Keeps the chat room's copy of the member in step after a block (1) or an unblock (0).
     */
    public static void upBlockStatus(int userId, int blocked) {
        // Any value other than 1 unblocks.
        if (blocked == 1) {
            ChatroomManager.getInstance().blockUser(String.valueOf(userId));
        } else {
            ChatroomManager.getInstance().unBlockUser(String.valueOf(userId));
        }
    }

    /**
     * The chat, while the user is signed in to it; null otherwise.
     */
    public static MessageManager getMessageManager() {
        return IMManager.isIMStatus() ? IMManager.getInstance() : null;
    }

    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network info when the device has no network, so that counts as not
        // connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the GPS provider is on.
     */
    public static boolean isGPSOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Whether the device can locate itself at all: GPS or the network provider is on.
     */
    public static boolean isMyGPSOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Asks the user to turn location on; agreeing opens the system's location settings and then
     * runs onOpen.
     */
    public static void openGPS(final Context context, final Runnable onOpen) {
        new CustomAlertDialog(context).builder()
                .setMsg(R.string.lib_open_gps_msg)
                .setNegativeButton(R.string.pub_cancel, null)
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // NEW_TASK lets a context that is not an activity start the settings page.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // Runs as soon as the settings page opens, before the user has turned
                        // anything on.
                        if (onOpen != null) {
                            onOpen.run();
                        }
                    }
                }).show();
    }

    /**
     * Copies every field of source that is not null onto target (an object of the same class).
     */
    public static void copyPropertysWithoutNull(Object target, Object source) throws Exception {
        if (target == null || source == null) {
            return;
        }
        // Goes up through the superclasses of source, so target needs every one of those fields,
        // or field.set throws.
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are shared by the class and final ones are not copied.
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(source);
                // Primitive fields are boxed and never null, so they are always copied, zero and
                // false included. A null field leaves target's value as it was.
                if (value != null) {
                    field.set(target, value);
                }
            }
        }
    }
}
