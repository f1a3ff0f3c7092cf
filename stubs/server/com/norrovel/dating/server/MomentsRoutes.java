// The backend stand-in: moments (a user's list, one with its details), their comments (list, post)
// and likes (list), answered from MomentsState.
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class MomentsRoutes {

    private MomentsRoutes() {
    }

    public static void register(BackendServer s) {
        // A user's moments (every user's with no usr_id), newest first; page from 0 of offset moments,
        // each with its newest comment_limit comments.
        s.route("getMoments", req -> {
            Store.User me = req.requireUser();
            String userId = req.param("usr_id", "");
            List<MomentsState.Moment> all = new ArrayList<>();
            for (MomentsState.Moment m : state(req).moments.values()) {
                if (userId.isEmpty() || userId.equals(m.usr_id)) {
                    all.add(0, m);
                }
            }
            int size = req.intParam("offset", 15);
            JSONArray res = new JSONArray();
            for (MomentsState.Moment m : page(all, (long) req.intParam("page", 0) * size, size)) {
                res.add(item(req, m, me, req.intParam("comment_limit", 0)));
            }
            JSONObject answer = new JSONObject(true);
            answer.put("res", res);
            return answer;
        });
        // The moment, in res (empty when it is gone), with every comment and like; comment_id, when
        // given, is answered in activity_comment_status: a JSON text {id: "1" if it is there, else "0"}.
        s.route("getActivityDetails", req -> {
            Store.User me = req.requireUser();
            MomentsState.Moment m = state(req).moments.get(req.param("activity_id"));
            JSONArray res = new JSONArray();
            JSONObject answer = new JSONObject(true);
            if (m != null) {
                if (!m.usr_id.equals(me.usr_id)) {
                    m.viewed++;
                }
                res.add(item(req, m, me, Integer.MAX_VALUE));
                String commentId = req.param("comment_id", "");
                if (!commentId.isEmpty()) {
                    JSONObject status = new JSONObject();
                    status.put(commentId, m.comments.stream().anyMatch(c -> c.id.equals(commentId)) ? "1" : "0");
                    answer.put("activity_comment_status", status.toJSONString());
                }
            }
            answer.put("res", res);
            return answer;
        });
        // count comments from offset, newest first.
        s.route("getMomentComments", req -> {
            Store.User me = req.requireUser();
            MomentsState.Moment m = moment(req);
            JSONArray res = new JSONArray();
            for (MomentsState.Comment c : page(m.comments, req.intParam("offset", 0), req.intParam("count", 20))) {
                res.add(comment(req, m, c, me));
            }
            JSONObject answer = new JSONObject(true);
            answer.put("res", res);
            return answer;
        });
        s.route("postActivityComment", req -> {
            Store.User me = req.requireUser();
            MomentsState.Moment m = moment(req);
            String text = req.param("text", "").trim();
            if (text.isEmpty()) {
                throw new ApiError("1", "The comment is empty");
            }
            JSONObject answer = new JSONObject(true);
            answer.put("comment_id", state(req).comment(req.store, m, me, text).id);
            return answer;
        });
        // A page (from 0) of size likes, newest first.
        s.route("getActivityLikeList", req -> {
            Store.User me = req.requireUser();
            MomentsState.Moment m = moment(req);
            int size = req.intParam("size", 15);
            JSONArray res = new JSONArray();
            for (String userId : page(m.likes, (long) req.intParam("page", 0) * size, size)) {
                res.add(like(req, m, userId, me));
            }
            JSONObject answer = new JSONObject(true);
            answer.put("res", res);
            return answer;
        });
    }

    private static MomentsState state(Request req) {
        return req.store.state(MomentsState.class);
    }

    /** The moment of the request's activity_id; error "132" when it is gone. */
    private static MomentsState.Moment moment(Request req) {
        MomentsState.Moment m = state(req).moments.get(req.param("activity_id"));
        if (m == null) {
            throw new ApiError("132", "This moment has been deleted");
        }
        return m;
    }

    /** The count items of all from index from (as many as there are). */
    static <T> List<T> page(List<T> all, long from, int count) {
        int start = (int) Math.min(all.size(), Math.max(0, from));
        return all.subList(start, (int) Math.min(all.size(), start + (long) Math.max(0, count)));
    }

    private static JSONObject item(Request req, MomentsState.Moment m, Store.User me, int commentLimit) {
        JSONObject json = new JSONObject(true);
        json.put("activity_id", m.id);
        json.put("usr_id", m.usr_id);
        json.put("user_item", ProfileJson.item(req.store.userById(m.usr_id), me));
        json.put("text", m.text);
        json.put("pictures", m.pictures);
        json.put("timestamp", String.valueOf(m.timestamp));
        json.put("viewd_times", String.valueOf(m.viewed));
        json.put("liked", m.likes.contains(me.usr_id) ? "1" : "0");
        json.put("like_cnt", String.valueOf(m.likes.size()));
        json.put("comment_cnt", String.valueOf(m.comments.size()));
        json.put("commented", m.comments.stream().anyMatch(c -> c.usr_id.equals(me.usr_id)));
        JSONArray comments = new JSONArray();
        for (MomentsState.Comment c : page(m.comments, 0, commentLimit)) {
            comments.add(comment(req, m, c, me));
        }
        json.put("comment_list", comments);
        JSONArray likes = new JSONArray();
        for (String userId : m.likes) {
            likes.add(like(req, m, userId, me));
        }
        json.put("like_list", likes);
        return json;
    }

    private static JSONObject comment(Request req, MomentsState.Moment m, MomentsState.Comment c, Store.User me) {
        JSONObject json = new JSONObject(true);
        json.put("id", c.id);
        json.put("activity_id", m.id);
        json.put("text", c.text);
        json.put("like_cnt", "0");
        json.put("liked", "0");
        json.put("user_item", ProfileJson.item(req.store.userById(c.usr_id), me));
        return json;
    }

    private static JSONObject like(Request req, MomentsState.Moment m, String userId, Store.User me) {
        JSONObject json = new JSONObject(true);
        json.put("usr_id", userId);
        json.put("activity_id", m.id);
        json.put("user_item", ProfileJson.item(req.store.userById(userId), me));
        return json;
    }
}
