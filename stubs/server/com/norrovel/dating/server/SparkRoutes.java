// The backend stand-in: the Spark game (a round of candidates, the matches list, unmatch, the
// privacy the game checks) and the counts of what is new. Likes and passes are ProfileRoutes'
// meetAction; the relations live in ProfileState.
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class SparkRoutes {

    /** Cards in a round, and matches in a page. */
    private static final int ROUND_SIZE = 10;
    private static final int PAGE_SIZE = 10;

    /** user → the matches the user has already been shown in the matches list. */
    public static class SparkState {
        public final ProfileState.Relation seenMatches = new ProfileState.Relation();
    }

    private SparkRoutes() {
    }

    public static void register(BackendServer s) {
        // Members the user has neither liked nor passed on (nor matched), hidden or blocking
        // members left out, at most a round of them.
        s.route("getLetsMeetGames", req -> {
            Store.User me = req.requireUser();
            ProfileState state = req.store.state(ProfileState.class);
            JSONArray res = new JSONArray();
            for (Store.User other : req.store.users.values()) {
                if (res.size() == ROUND_SIZE) {
                    break;
                }
                String id = other.usr_id;
                if (other != me && !state.likes.has(me.usr_id, id) && !state.dislikes.has(me.usr_id, id)
                        && !state.matches.has(me.usr_id, id) && !ProfileJson.flag(other, "deleted")
                        && !ProfileJson.flag(other, "hidden_from_all") && !state.blocks.has(id, me.usr_id)) {
                    res.add(ProfileJson.item(other, me));
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("res", res);
            return answer;
        });
        s.route("getProfilePrivacy", req -> {
            Store.User me = req.requireUser();
            int photoHidden = ProfileJson.flag(me, "isPhotoHidden") ? 1 : 0;
            JSONObject privacy = new JSONObject();
            for (String key : new String[]{"1", "2"}) {
                JSONObject set = new JSONObject();
                set.put("photo_hidden", photoHidden);
                privacy.put(key, set);
            }
            JSONObject answer = new JSONObject();
            answer.put("hidden_from_all", ProfileJson.flag(me, "hidden_from_all") ? 1 : 0);
            answer.put("privacy", privacy);
            return answer;
        });
        // A page of the matches, newest first with those not seen yet ahead; the page's matches
        // count as seen from then on.
        s.route("meetMyMatched", req -> {
            Store.User me = req.requireUser();
            ProfileState state = req.store.state(ProfileState.class);
            ProfileState.Relation seen = req.store.state(SparkState.class).seenMatches;
            List<String> unseen = new ArrayList<>();
            List<String> had = new ArrayList<>();
            for (String id : state.matches.of(me.usr_id)) {
                (seen.has(me.usr_id, id) ? had : unseen).add(0, id);
            }
            JSONArray unseeList = new JSONArray();
            for (String id : unseen) {
                JSONObject item = new JSONObject();
                item.put("usr_id", id);
                unseeList.add(item);
            }
            List<String> all = new ArrayList<>(unseen);
            all.addAll(had);
            JSONArray unSee = new JSONArray();
            JSONArray hadSee = new JSONArray();
            for (String id : MomentsRoutes.page(all, (long) req.intParam("page", 0) * PAGE_SIZE, PAGE_SIZE)) {
                (unseen.contains(id) ? unSee : hadSee).add(ProfileJson.item(req.store.userById(id), me));
                seen.add(me.usr_id, id);
            }
            JSONObject answer = new JSONObject();
            answer.put("unsee_list", unseeList);
            answer.put("un_see", unSee);
            answer.put("had_see", hadSee);
            return answer;
        });
        // is_match "1": ends the match with the user (and the user's like from me); otherwise takes
        // back my pass on the user, who comes back into my rounds.
        s.route("unMatch", req -> {
            Store.User me = req.requireUser();
            String other = req.param("usr_id", "");
            if (req.store.userById(other) == null) {
                throw new ApiError("125", "no such user");
            }
            ProfileState state = req.store.state(ProfileState.class);
            if ("1".equals(req.param("is_match"))) {
                if (!state.matches.remove(me.usr_id, other)) {
                    throw new ApiError("1", "not matched");
                }
                state.matches.remove(other, me.usr_id);
                state.likes.remove(me.usr_id, other);
                req.store.state(SparkState.class).seenMatches.remove(me.usr_id, other);
            } else {
                state.dislikes.remove(me.usr_id, other);
            }
            return new JSONObject();
        });
        // The counts of what is new: matches not seen yet, and members who like me that I have
        // not answered.
        s.route("getNotice", req -> {
            Store.User me = req.requireUser();
            ProfileState state = req.store.state(ProfileState.class);
            ProfileState.Relation seen = req.store.state(SparkState.class).seenMatches;
            int newMeet = 0;
            for (String id : state.matches.of(me.usr_id)) {
                newMeet += seen.has(me.usr_id, id) ? 0 : 1;
            }
            int likeMe = 0;
            for (Store.User other : req.store.users.values()) {
                String id = other.usr_id;
                if (state.likes.has(id, me.usr_id) && !state.likes.has(me.usr_id, id) && !state.dislikes.has(me.usr_id, id)) {
                    likeMe++;
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("new_meet_count", newMeet);
            answer.put("meet_like_me_count", likeMe);
            return answer;
        });
    }
}
