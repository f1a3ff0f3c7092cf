// The backend stand-in: profiles (by id and by name, update, privacy), favourites, blocks, winks,
// likes and matches (meetAction), and the private-album share, request and approval.
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ProfileRoutes {

    /** Fields that only the server sets: updateProfile leaves them as they are. */
    private static final Set<String> SERVER_FIELDS = new HashSet<>(Arrays.asList("isGuest", "photo_verify",
            "income_verify", "online", "deleted", "pending", "hidden_from_all", "can_discount", "discount_countdown",
            "can_trial_subscription", "pictures", "private_pictures", "extra_pictures"));

    private ProfileRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("getUserProfile", req -> profile(req, req.store.userById(req.param("usr_id"))));
        s.route("getUserProfileByName", req -> profile(req, req.store.userByName(req.param("username"))));
        s.route("updateProfile", req -> {
            Store.User me = req.requireUser();
            for (Map.Entry<String, java.util.List<String>> field : req.params.entrySet()) {
                if (!SERVER_FIELDS.contains(field.getKey()) && !field.getValue().isEmpty()) {
                    me.profile.put(field.getKey(), field.getValue().get(0));
                }
            }
            return ProfileJson.full(me, me);
        });
        s.route("changeProfilePrivacy", req -> {
            Store.User me = req.requireUser();
            String type = req.param("type", "");
            String value = req.param("value", "0");
            if ("HideFromAll".equals(type)) {
                me.profile.put("hidden_from_all", "1".equals(value) ? 1 : 0);
            } else if (!type.isEmpty() && !SERVER_FIELDS.contains(type)) {
                me.profile.put(type, value);
            }
            return new JSONObject();
        });
        s.route("block", req -> {
            Store.User me = req.requireUser();
            String other = target(req).usr_id;
            ProfileState state = state(req);
            String action = req.param("action", "");
            if ("block".equals(action)) {
                state.blocks.add(me.usr_id, other);
            } else if ("un_block".equals(action)) {
                state.blocks.remove(me.usr_id, other);
            } else {
                throw new ApiError("1", "unknown action " + action);
            }
            return new JSONObject();
        });
        s.route("addFavor", req -> {
            Store.User me = req.requireUser();
            state(req).favourites.add(me.usr_id, target(req).usr_id);
            return new JSONObject();
        });
        s.route("removeFavor", req -> {
            Store.User me = req.requireUser();
            state(req).favourites.remove(me.usr_id, target(req).usr_id);
            return new JSONObject();
        });
        s.route("sendPhotoRequest", req -> {
            Store.User me = req.requireUser();
            state(req).photoRequests.add(target(req).usr_id, me.usr_id);
            return new JSONObject();
        });
        s.route("requestPrivateAlbum", req -> {
            Store.User me = req.requireUser();
            String owner = target(req).usr_id;
            if (ProfileJson.flag(me, "hidden_from_all")) {
                throw new ApiError("200", "open your profile to use this feature");
            }
            ProfileState state = state(req);
            if (state.blockedEitherWay(me.usr_id, owner)) {
                throw new ApiError("121", "blocked");
            }
            if (!state.shares.has(owner, me.usr_id)) {
                state.albumRequests.add(owner, me.usr_id);
            }
            return new JSONObject();
        });
        // Toggles the user's access to my private album: a user who has it loses it (the app calls
        // this to stop sharing); anyone else gets it, which approves a waiting request.
        s.route("approvePrivateAlbumRequest", req -> {
            Store.User me = req.requireUser();
            String other = target(req).usr_id;
            ProfileState state = state(req);
            if (!state.shares.remove(me.usr_id, other)) {
                state.shares.add(me.usr_id, other);
                state.albumRequests.remove(me.usr_id, other);
            }
            return new JSONObject();
        });
        s.route("openPrivateAlbumToUser", req -> {
            Store.User me = req.requireUser();
            String other = target(req).usr_id;
            state(req).shares.add(me.usr_id, other);
            state(req).albumRequests.remove(me.usr_id, other);
            return new JSONObject();
        });
        s.route("wink", req -> {
            Store.User me = req.requireUser();
            String other = target(req).usr_id;
            ProfileState state = state(req);
            if (ProfileJson.flag(me, "hidden_from_all")) {
                throw new ApiError("97", "open your profile to wink");
            }
            if (state.blockedEitherWay(me.usr_id, other)) {
                throw new ApiError("99", "You can not wink at this member");
            }
            if (state.winkedThisWeek(me.usr_id, other)) {
                throw new ApiError("99", "You can wink at a member once a week");
            }
            state.wink(me.usr_id, other, req.param("message", ""));
            return new JSONObject();
        });
        // Likes and passes, each a comma-separated list of user ids; a like both ways makes a match,
        // and the answer lists the new matches. A user without a photo may not play (401).
        s.route("meetAction", req -> {
            Store.User me = req.requireUser();
            if (ProfileJson.pictures(me, "pictures").isEmpty()) {
                throw new ApiError("401", "upload a photo first");
            }
            ProfileState state = state(req);
            JSONArray matched = new JSONArray();
            for (String id : ids(req.param("like"))) {
                Store.User other = req.store.userById(id);
                if (other != null && state.like(me.usr_id, id)) {
                    matched.add(ProfileJson.item(other, me));
                }
            }
            for (String id : ids(req.param("dislike"))) {
                if (req.store.userById(id) != null) {
                    state.dislikes.add(me.usr_id, id);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("matched_list", matched);
            return answer;
        });
    }

    /**
     * The profile of user as the signed-in viewer sees it: 125 when there is no such user (or the
     * account is deleted); for anyone but the owner, 137 while it waits for review and 121 (with the
     * profile) when the owner hides it or blocked the viewer.
     */
    private static Object profile(Request req, Store.User user) {
        Store.User me = req.requireUser();
        if (user == null || ProfileJson.flag(user, "deleted")) {
            throw new ApiError("125", "This profile no longer exists");
        }
        String[] sets = req.param("relations", "").isEmpty() ? new String[0] : req.param("relations").split(",");
        JSONObject json = ProfileJson.full(user, me, sets);
        if (user != me) {
            if (ProfileJson.flag(user, "pending")) {
                throw new ApiError("137", "This profile is under review");
            }
            if (ProfileJson.flag(user, "hidden_from_all") || state(req).blocks.has(user.usr_id, me.usr_id)) {
                json.put("errcode", "121");
                json.put("errmsg", "This profile is hidden");
            }
        }
        return json;
    }

    private static Store.User target(Request req) {
        Store.User user = req.store.userById(req.param("usr_id"));
        if (user == null) {
            throw new ApiError("125", "no such user");
        }
        return user;
    }

    private static String[] ids(String csv) {
        return csv == null || csv.trim().isEmpty() ? new String[0] : csv.trim().split("\\s*,\\s*");
    }

    private static ProfileState state(Request req) {
        return req.store.state(ProfileState.class);
    }
}
