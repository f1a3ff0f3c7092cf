// The backend stand-in: its whole state, in memory (users and sessions here; each area adds its own).
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Users and sessions, uploaded files, and each area's own state ({@link #state}). The server
 * replaces the whole Store on reset, so routes reach it through {@link Request#store} only.
 */
public class Store {

    /** A user: the core fields, plus any field an area keeps in {@link #profile}. */
    public static class User {
        public final String usr_id;
        public String username;
        public String email;
        public String password;
        /** Agreed to the terms of service and the privacy policy (at sign-up). */
        public boolean agreeServiceAndPrivacy;
        /** Suspended by the staff ({@link #suspend}) until the user passes the phone check. */
        public boolean suspended;
        public final Map<String, Object> profile = new LinkedHashMap<>();
        /** The store that holds the user (set by createUser). */
        Store store;

        User(String usr_id) {
            this.usr_id = usr_id;
        }

        /** The user as others see it: usr_id, username and the profile fields. */
        public JSONObject json() {
            JSONObject json = new JSONObject(true);
            json.put("usr_id", usr_id);
            json.put("username", username);
            json.putAll(profile);
            return json;
        }
    }

    /** The chat server stand-in's folder (stubs/xmpp), which holds its accounts file. */
    public static final File XMPP_DIR = new File(System.getenv().getOrDefault("XMPP_DIR", "/tmp/norrovel-xmpp"));

    /** Users by id, in the order they were created. */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Session token to user id. */
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, Request.Upload> files = new HashMap<>();
    private final Map<Class<?>, Object> states = new HashMap<>();

    public synchronized User createUser(String username, String email, String password) {
        User user = new User(String.valueOf(users.size() + 1));
        user.username = username;
        user.email = email;
        user.password = password;
        user.store = this;
        users.put(user.usr_id, user);
        return user;
    }

    /**
     * Opens a new session for the user and returns its token. The token is the user's chat
     * password: the user's line "username session usr_id" goes to the accounts file of the chat
     * server stand-in (in {@link #XMPP_DIR}).
     */
    public synchronized String openSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.usr_id);
        XMPP_DIR.mkdirs();
        try (Writer out = new FileWriter(new File(XMPP_DIR, "accounts"), true)) {
            out.write(user.username + " " + token + " " + user.usr_id + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return token;
    }

    /** Suspends the account, as the staff would; the phone check ("verifyPhoneCode") lifts it. */
    public synchronized void suspend(User user) {
        user.suspended = true;
    }

    public synchronized User userBySession(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized User userById(String id) {
        return id == null ? null : users.get(id);
    }

    public synchronized User userByName(String username) {
        for (User user : users.values()) {
            if (user.username != null && user.username.equals(username)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Refuses an email or user name (null: not asked) that a user other than me already has;
     * case does not count.
     */
    public synchronized void checkFree(String email, String username, User me) {
        for (User user : users.values()) {
            if (user != me && email != null && email.equalsIgnoreCase(user.email)) {
                throw new ApiError("102", "This email is already registered");
            }
            if (user != me && username != null && username.equalsIgnoreCase(user.username)) {
                throw new ApiError("103", "This user name is taken");
            }
        }
    }

    /** Keeps an uploaded file and returns its id; the server serves it under "files/&lt;id&gt;". */
    public synchronized String saveFile(Request.Upload upload) {
        String id = (files.size() + 1) + "-" + (upload.filename == null ? "file" : upload.filename.replaceAll("[^\\w.]", "_"));
        files.put(id, upload);
        return id;
    }

    /** An area's own state object (made with its no-argument constructor on first use). */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(Class<T> type) {
        return (T) states.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
