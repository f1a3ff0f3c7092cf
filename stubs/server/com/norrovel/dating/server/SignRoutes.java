// The backend stand-in: sign-up ("register"), sign-in ("login") and the member count
// ("requestRegisterCount"), answered from the users of the Store.
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONObject;

public final class SignRoutes {

    /** The sign-up picks kept in the new user's profile (ProfileJson's keys). */
    private static final String[] PROFILE_FIELDS = {"gender", "match_gender", "age", "match_min_age", "match_max_age", "phone_num"};

    private SignRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("register", req -> {
            String email = req.param("email", "").trim();
            String username = req.param("username", "").trim();
            String password = req.param("password", "");
            if (email.isEmpty() || username.isEmpty() || password.isEmpty()) {
                throw new ApiError("100", "Email, user name and password are required");
            }
            req.store.checkFree(email, username, null);
            Store.User user = req.store.createUser(username, email, password);
            // The app signs up only after the user agreed to the terms (AccountController).
            user.agreeServiceAndPrivacy = true;
            for (String field : PROFILE_FIELDS) {
                if (req.param(field) != null) {
                    user.profile.put(field, req.param(field));
                }
            }
            return signedIn(user, req.store.openSession(user));
        });
        // With an account: a new session for its user; without: the session's own user again.
        s.route("login", req -> {
            String account = req.param("account");
            if (account == null) {
                return signedIn(req.requireUser(), req.session);
            }
            for (Store.User user : req.store.users.values()) {
                if ((account.equals(user.username) || account.equalsIgnoreCase(user.email))
                        && user.password.equals(req.param("password"))) {
                    return signedIn(user, req.store.openSession(user));
                }
            }
            throw new ApiError("101", "Wrong user name, email or password");
        });
        s.route("requestRegisterCount", req -> {
            JSONObject res = new JSONObject();
            res.put("members_count", String.valueOf(req.store.users.size()));
            JSONObject answer = new JSONObject();
            answer.put("res", res);
            return answer;
        });
    }

    /** The signed-in user as UserBean reads it. */
    private static JSONObject signedIn(Store.User user, String session) {
        JSONObject json = new JSONObject(true);
        json.put("usr_id", user.usr_id);
        json.put("username", user.username);
        json.put("session", session);
        json.put("agreeServiceAndPrivacy", user.agreeServiceAndPrivacy);
        json.put("suspended", user.suspended);
        json.put("match_gender", ProfileJson.str(user, "match_gender", ""));
        json.put("isGuest", Integer.parseInt(ProfileJson.str(user, "isGuest", "1")));
        json.put("complete_profile_info", ProfileJson.full(user, user));
        return json;
    }
}
