// The backend stand-in: the message area's methods (profiles by ids or name for the chat, the
// mailbox's mails, the texts of error codes), answered from the Store and MessageRoutes.State.
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MessageRoutes {

    /** A mail of the mailbox, from one user to another; attachment is its file name or null. */
    public static class Mail {
        public String fromId;
        public String toId;
        public String html;
        public String attachment;
    }

    /** The text of an error code and when it last changed (seconds). */
    public static class ErrorInfo {
        public int errorCode;
        public String msg;
        public long updateTime;
    }

    /** The message area's state: mails by id, error texts. */
    public static class State {
        public final Map<String, Mail> mails = new LinkedHashMap<>();
        public final List<ErrorInfo> errorInfos = new ArrayList<>();
    }

    private MessageRoutes() {
    }

    public static void register(BackendServer s) {
        // The users asked for (comma-separated ids); the ids of those that no longer exist apart.
        s.route("getUsersProfileByIds", req -> {
            Store.User me = req.requireUser();
            JSONArray data = new JSONArray();
            JSONArray deleted = new JSONArray();
            for (String id : req.param("usr_ids", "").split(",")) {
                Store.User user = req.store.userById(id.trim());
                if (user == null || ProfileJson.flag(user, "deleted")) {
                    deleted.add(id.trim());
                } else {
                    data.add(ProfileJson.item(user, me));
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("data", data);
            answer.put("deleted_usr_id", deleted);
            return answer;
        });
        s.route("getUsersProfileByUserName", req -> {
            Store.User me = req.requireUser();
            Store.User user = req.store.userByName(req.param("username"));
            JSONArray data = new JSONArray();
            if (user != null && !ProfileJson.flag(user, "deleted")) {
                data.add(ProfileJson.item(user, me));
            }
            JSONObject answer = new JSONObject(true);
            answer.put("data", data);
            return answer;
        });
        // A mail the user received (is_receiver "1") or sent.
        s.route("showMail", req -> {
            Store.User me = req.requireUser();
            Mail mail = req.store.state(State.class).mails.get(req.param("email_id"));
            boolean receiver = "1".equals(req.param("is_receiver"));
            if (mail == null || !me.usr_id.equals(receiver ? mail.toId : mail.fromId)) {
                throw new ApiError("404", "No such mail");
            }
            JSONObject answer = new JSONObject(true);
            answer.put("email_html", mail.html);
            answer.put("has_attachment", mail.attachment == null ? "0" : "1");
            return answer;
        });
        // The error texts changed after update_time.
        s.route("getErrorInfos", req -> {
            long since = Long.parseLong(req.param("update_time", "0"));
            JSONArray res = new JSONArray();
            for (ErrorInfo info : req.store.state(State.class).errorInfos) {
                if (info.updateTime > since) {
                    res.add(info);
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("res", res);
            return answer;
        });
    }
}
