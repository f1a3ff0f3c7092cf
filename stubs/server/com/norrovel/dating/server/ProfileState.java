// The backend stand-in: the relations between users (favourites, blocks, likes, matches, winks,
// private-album shares and requests), read by every area through req.store.state(ProfileState.class).
package com.norrovel.dating.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProfileState {

    /** A one-way relation: from a user id to the ids it points at, in the order they were added. */
    public static class Relation {
        private final Map<String, Set<String>> map = new HashMap<>();

        public boolean add(String from, String to) {
            return map.computeIfAbsent(from, k -> new LinkedHashSet<>()).add(to);
        }

        public boolean remove(String from, String to) {
            Set<String> set = map.get(from);
            return set != null && set.remove(to);
        }

        public boolean has(String from, String to) {
            Set<String> set = from == null ? null : map.get(from);
            return set != null && set.contains(to);
        }

        /** The ids the user points at (a read-only view). */
        public Set<String> of(String from) {
            Set<String> set = map.get(from);
            return set == null ? Collections.emptySet() : Collections.unmodifiableSet(set);
        }
    }

    /** A wink sent from one user to another, with its message and time (ms). */
    public static class Wink {
        public final String from;
        public final String to;
        public final String message;
        public final long time;

        Wink(String from, String to, String message, long time) {
            this.from = from;
            this.to = to;
            this.message = message;
            this.time = time;
        }
    }

    private static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

    /** user → the users it marked as favourites. */
    public final Relation favourites = new Relation();
    /** user → the users it blocked. */
    public final Relation blocks = new Relation();
    /** user → the users it liked; a like both ways is a match. */
    public final Relation likes = new Relation();
    /** user → the users it passed on. */
    public final Relation dislikes = new Relation();
    /** user → its matches (kept both ways). */
    public final Relation matches = new Relation();
    /** owner → the users who may see the owner's private album. */
    public final Relation shares = new Relation();
    /** owner → the users waiting for access to the owner's private album. */
    public final Relation albumRequests = new Relation();
    /** owner → the users who asked the owner for public photos. */
    public final Relation photoRequests = new Relation();
    /** Every wink sent, oldest first. */
    public final List<Wink> winks = new ArrayList<>();

    public boolean blockedEitherWay(String a, String b) {
        return blocks.has(a, b) || blocks.has(b, a);
    }

    /** Whether from winked at to within the last week. */
    public boolean winkedThisWeek(String from, String to) {
        long since = System.currentTimeMillis() - WEEK_MS;
        for (Wink wink : winks) {
            if (wink.from.equals(from) && wink.to.equals(to) && wink.time > since) {
                return true;
            }
        }
        return false;
    }

    public void wink(String from, String to, String message) {
        winks.add(new Wink(from, to, message, System.currentTimeMillis()));
    }

    /** Records a like; true when it makes a new match (the other user liked back already). */
    public boolean like(String from, String to) {
        likes.add(from, to);
        dislikes.remove(from, to);
        if (likes.has(to, from) && matches.add(from, to)) {
            matches.add(to, from);
            return true;
        }
        return false;
    }
}
