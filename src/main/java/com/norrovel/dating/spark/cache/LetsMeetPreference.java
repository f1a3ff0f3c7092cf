package com.norrovel.dating.spark.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.spark.model.LetsMeetStatus;

/**
 * The signed-in user's Spark status, kept on the device under the user's id.
 */
public class LetsMeetPreference {

    static SharedPreferences prefs(Context context) {
        // The file name carries the user's id, so each account on the device keeps its own status,
        // flags and card lists. A current user is needed.
        return context.getSharedPreferences("letsmeet_" + App.getCurrentUser().getUsr_id(), Context.MODE_PRIVATE);
    }

    /**
     * The stored status, or null when none was saved yet.
     */
    public static LetsMeetStatus getLetsMeetStatus(Context context) {
        String json = prefs(context).getString("status", null);
        // Gives null, not a default LetsMeetStatus, when nothing was saved.
        return json == null ? null : JSON.parseObject(json, LetsMeetStatus.class);
    }

    public static void saveLetsMeetStatus(Context context, LetsMeetStatus status) {
        prefs(context).edit().putString("status", JSON.toJSONString(status)).apply();
    }
}
