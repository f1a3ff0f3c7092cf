// The backend stand-in: the signed-in user's notifications ("getNotifications", newest first, from
// users not blocked either way), their removal ("removeNotification") and the on/off setting of
// those about the user's moments ("changeNotificationSetting").
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public final class NotificationRoutes {

    private NotificationRoutes() {
    }

    public static void register(BackendServer s) {
        // Listing them counts as reading them: each is answered with its seen flag as it was, then seen.
        s.route("getNotifications", req -> {
            Store.User me = req.requireUser();
            ProfileState relations = req.store.state(ProfileState.class);
            List<NotificationState.Notification> all = req.store.state(NotificationState.class).notifications;
            JSONArray res = new JSONArray();
            for (int i = all.size() - 1; i >= 0; i--) {
                NotificationState.Notification n = all.get(i);
                Store.User from = req.store.userById(n.from);
                if (!n.to.equals(me.usr_id) || from == null || relations.blockedEitherWay(me.usr_id, n.from)) {
                    continue;
                }
                JSONObject moment = new JSONObject(true);
                moment.put("activity_id", n.momentId);
                moment.put("activity_comment_id", n.commentId);
                moment.put("activity_desc", n.text);
                moment.put("new_images", n.images);
                JSONObject json = new JSONObject(true);
                json.put("notification_id", n.id);
                json.put("notification_type", n.type);
                json.put("usr_id", n.from);
                json.put("seen", n.seen ? "1" : "0");
                json.put("user_item", ProfileJson.item(from, me));
                json.put("activity_data", moment);
                res.add(json);
                n.seen = true;
            }
            JSONObject answer = new JSONObject();
            answer.put("res", res);
            return answer;
        });
        s.route("removeNotification", req -> {
            String me = req.requireUser().usr_id;
            String id = req.param("notification_id");
            if (!req.store.state(NotificationState.class).notifications.removeIf(n -> n.id.equals(id) && n.to.equals(me))) {
                throw new ApiError("1", "No such notification");
            }
            return new JSONObject();
        });
        s.route("changeNotificationSetting", req -> {
            String me = req.requireUser().usr_id;
            if (!"moments".equals(req.param("type"))) {
                throw new ApiError("1", "Unknown notification type");
            }
            NotificationState state = req.store.state(NotificationState.class);
            if ("1".equals(req.param("value"))) {
                state.muted.remove(me);
            } else {
                state.muted.add(me);
            }
            return new JSONObject();
        });
    }
}
