// The backend stand-in: the users' notifications about their moments (likes and comments), kept
// in req.store.state(NotificationState.class). Other areas make them through add(...).
package com.norrovel.dating.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationState {

    /** One notification to user "to" about what user "from" did to a moment. */
    public static class Notification {
        public String id;
        public String to;
        public String from;
        /** "21" liked, "22" commented on, "31" mentioned in the comments of a moment. */
        public String type;
        public String momentId;
        public String commentId;
        public String text;
        /** The moment's own picture list, so pictures removed from the moment are gone here too. */
        public List<?> images;
        public boolean seen;
    }

    /** Every notification, oldest first. */
    public final List<Notification> notifications = new ArrayList<>();
    /** The users who turned off the notifications about their moments. */
    public final Set<String> muted = new HashSet<>();
    private int lastId;

    /**
     * The hook for the moments routes: records that user from did something of the type ("21"
     * liked, "22" commented on, "31" mentioned to in a comment) to the moment momentId of user to.
     * commentId is null for a like; text is the moment's text; images is the moment's own picture
     * list (not a copy). Nothing is recorded for a user's own moment or for a user who turned these
     * notifications off. Returns the new notification's id, or null.
     */
    public String add(String to, String from, String type, String momentId, String commentId, String text, List<?> images) {
        if (to.equals(from) || muted.contains(to)) {
            return null;
        }
        Notification n = new Notification();
        n.id = String.valueOf(++lastId);
        n.to = to;
        n.from = from;
        n.type = type;
        n.momentId = momentId;
        n.commentId = commentId;
        n.text = text;
        n.images = images;
        notifications.add(n);
        return n.id;
    }
}
