// The backend stand-in: the account settings (change email, password or user name; the blocked
// members) and the phone check of a suspended account (a code sent to a number, then checked).
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class SettingsRoutes {

    /** The codes sent and not used yet: phone number to code. */
    public static class PhoneCodes {
        public final Map<String, String> codes = new HashMap<>();
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private SettingsRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("changeEmail", req -> {
            Store.User me = checkPassword(req, "password");
            String email = req.param("email", "").trim();
            if (email.isEmpty()) {
                throw new ApiError("100", "Please enter an email");
            }
            req.store.checkFree(email, null, me);
            me.email = email;
            return new JSONObject();
        });
        s.route("changePassword", req -> {
            Store.User me = checkPassword(req, "old_password");
            String password = req.param("new_password", "");
            if (password.isEmpty()) {
                throw new ApiError("100", "Please enter a new password");
            }
            me.password = password;
            return new JSONObject();
        });
        s.route("changeUsername", req -> {
            Store.User me = req.requireUser();
            String username = req.param("username", "").trim();
            if (username.isEmpty()) {
                throw new ApiError("100", "Please enter a user name");
            }
            req.store.checkFree(null, username, me);
            me.username = username;
            return new JSONObject();
        });
        s.route("getBlockList", req -> {
            Store.User me = req.requireUser();
            JSONArray data = new JSONArray();
            for (String id : req.store.state(ProfileState.class).blocks.of(me.usr_id)) {
                Store.User user = req.store.userById(id);
                if (user != null) {
                    data.add(ProfileJson.item(user, me));
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("data", data);
            return answer;
        });
        s.route("sendPhoneCode", req -> {
            req.requireUser();
            String phone = req.param("phone_num", "").trim();
            if (phone.isEmpty()) {
                throw new ApiError("100", "Please enter your phone number");
            }
            req.store.state(PhoneCodes.class).codes.put(phone, String.format("%04d", RANDOM.nextInt(10000)));
            return new JSONObject();
        });
        // The right code is used up, the number kept as the user's and a suspension lifted.
        s.route("verifyPhoneCode", req -> {
            Store.User me = req.requireUser();
            String phone = req.param("phone_num", "").trim();
            Map<String, String> codes = req.store.state(PhoneCodes.class).codes;
            if (!req.param("code", "").trim().equals(codes.get(phone))) {
                throw new ApiError("106", "Wrong code");
            }
            codes.remove(phone);
            me.profile.put("phone_num", phone);
            me.suspended = false;
            return new JSONObject();
        });
    }

    /** The signed-in user, if the parameter holds its password; else error "105". */
    private static Store.User checkPassword(Request req, String param) {
        Store.User me = req.requireUser();
        if (!me.password.equals(req.param(param))) {
            throw new ApiError("105", "Wrong current password");
        }
        return me;
    }
}
