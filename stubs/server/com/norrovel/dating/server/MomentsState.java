// The backend stand-in: the users' moments (text, pictures, likes, comments), kept in
// req.store.state(MomentsState.class). The app has no method that publishes a moment or likes one,
// so moments and likes are made here (add, like); likes and comments tell NotificationState.
package com.norrovel.dating.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MomentsState {

    public static class Comment {
        public String id;
        public String usr_id;
        public String text;
    }

    public static class Moment {
        public String id;
        public String usr_id;
        public String text;
        public long timestamp;
        /** How often others opened its detail page. */
        public int viewed;
        /** Pictures as ProfileJson keeps them (picture, icon, desc). */
        public final List<Map<String, Object>> pictures = new ArrayList<>();
        /** The ids of the users who liked it, newest first. */
        public final List<String> likes = new ArrayList<>();
        /** Newest first. */
        public final List<Comment> comments = new ArrayList<>();
    }

    /** Every moment by id, oldest first. */
    public final Map<String, Moment> moments = new LinkedHashMap<>();
    private int lastMoment;
    private int lastComment;

    /** Publishes a moment of the author with the text and pictures at the urls. */
    public Moment add(Store.User author, String text, String... pictureUrls) {
        Moment m = new Moment();
        m.id = String.valueOf(++lastMoment);
        m.usr_id = author.usr_id;
        m.text = text;
        m.timestamp = System.currentTimeMillis() / 1000;
        for (String url : pictureUrls) {
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("picture", url);
            picture.put("icon", url);
            picture.put("desc", "");
            m.pictures.add(picture);
        }
        moments.put(m.id, m);
        return m;
    }

    /** The user likes the moment (once); its author is notified. */
    public void like(Store store, Moment m, Store.User user) {
        if (!m.likes.contains(user.usr_id)) {
            m.likes.add(0, user.usr_id);
            store.state(NotificationState.class).add(m.usr_id, user.usr_id, "21", m.id, null, m.text, m.pictures);
        }
    }

    /** The user comments the moment; its author is notified. */
    public Comment comment(Store store, Moment m, Store.User user, String text) {
        Comment c = new Comment();
        c.id = String.valueOf(++lastComment);
        c.usr_id = user.usr_id;
        c.text = text;
        m.comments.add(0, c);
        store.state(NotificationState.class).add(m.usr_id, user.usr_id, "22", m.id, c.id, m.text, m.pictures);
        return c;
    }
}
