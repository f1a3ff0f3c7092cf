// The backend stand-in: a user's profile as the app's beans read it, built from Store.User.profile
// and the relations of ProfileState. Every area that answers with users uses these builders.
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The canonical profile fields, kept in {@link Store.User#profile} under these keys:
 * <ul>
 * <li>"gender", "age", "country", "state", "city" (names), "match_gender", "relationship_status",
 * "role_type": strings (option keys of gender.mustache, relationship_status.mustache...);</li>
 * <li>"pictures", "private_pictures": lists of pictures ({@link #addPicture}); "extra_pictures": a map
 * from a set's key (e.g. "9", luxury) to its pictures;</li>
 * <li>"isGuest": "0" for a gold member, else "1" (the default); "photo_verify", "income_verify",
 * "online", "isPhotoHidden", "not_accepting_flirting": "0"/"1";</li>
 * <li>"hidden_from_all": 1 when the user hides the profile from everyone; "deleted": "1" for a deleted
 * account; "pending": "1" while the profile waits for review;</li>
 * <li>"can_discount", "discount_countdown", "can_trial_subscription": the user's own offer state.</li>
 * <li>"coins": the user's coin balance (a number, 0 by default), shown to the user only.</li>
 * </ul>
 */
public final class ProfileJson {

    private ProfileJson() {
    }

    public static String str(Store.User user, String key, String fallback) {
        Object value = user.profile.get(key);
        return value == null ? fallback : String.valueOf(value);
    }

    public static boolean flag(Store.User user, String key) {
        String value = str(user, key, "0");
        return "1".equals(value) || "true".equals(value);
    }

    /** The user's pictures of one list ("pictures" or "private_pictures"), created empty if missing. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> pictures(Store.User user, String key) {
        return (List<Map<String, Object>>) user.profile.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** Adds an approved picture at url to the user's public or private album and returns it. */
    public static Map<String, Object> addPicture(Store.User user, String url, boolean isPrivate) {
        Map<String, Object> picture = new LinkedHashMap<>();
        picture.put("picture", url);
        picture.put("icon", url);
        picture.put("desc", "");
        picture.put("active", 1);
        pictures(user, isPrivate ? "private_pictures" : "pictures").add(picture);
        return picture;
    }

    /** The short form (UserProfileItemBean), with the flags relative to the viewer (may be null). */
    public static JSONObject item(Store.User user, Store.User viewer) {
        JSONObject json = new JSONObject(true);
        json.put("usr_id", user.usr_id);
        json.put("username", user.username);
        json.put("real_username", user.username);
        json.put("gender", str(user, "gender", ""));
        json.put("age", str(user, "age", ""));
        json.put("country", str(user, "country", ""));
        json.put("state", str(user, "state", ""));
        json.put("city", str(user, "city", ""));
        List<Map<String, Object>> pictures = pictures(user, "pictures");
        if (!pictures.isEmpty()) {
            json.put("picture", pictures.get(0));
            json.put("icon", pictures.get(0).get("icon"));
        }
        json.put("photo_verify", str(user, "photo_verify", "0"));
        json.put("income_verify", str(user, "income_verify", "0"));
        json.put("online", str(user, "online", "0"));
        json.put("isGuest", str(user, "isGuest", "1"));
        json.put("not_accepting_flirting", str(user, "not_accepting_flirting", "0"));
        json.put("is_profile_hidden", flag(user, "hidden_from_all") ? 1 : 0);
        if (viewer != null) {
            ProfileState state = stateOf(viewer);
            String me = viewer.usr_id;
            json.put("isWinked", state.winkedThisWeek(me, user.usr_id) ? 1 : 0);
            json.put("favorite", state.favourites.has(me, user.usr_id));
            json.put("blocked", state.blocks.has(me, user.usr_id));
            json.put("blockMe", state.blocks.has(user.usr_id, me));
            json.put("like_me", state.likes.has(user.usr_id, me) ? 1 : 0);
            json.put("mutually_like", state.matches.has(me, user.usr_id) ? 1 : 0);
        }
        return json;
    }

    /**
     * The whole profile (UserProfileBean) as the viewer sees it; extraSets names the extra picture
     * sets to include (each present, empty if the user has none).
     */
    public static JSONObject full(Store.User user, Store.User viewer, String... extraSets) {
        ProfileState state = viewer == null ? new ProfileState() : stateOf(viewer);
        String me = viewer == null ? null : viewer.usr_id;
        String id = user.usr_id;
        JSONObject json = new JSONObject(true);

        JSONObject account = new JSONObject(true);
        account.put("usr_id", id);
        account.put("username", user.username);
        account.put("real_username", user.username);
        account.put("gender", str(user, "gender", ""));
        account.put("age", str(user, "age", ""));
        account.put("country_name", str(user, "country", ""));
        account.put("state_name", str(user, "state", ""));
        account.put("city", str(user, "city", ""));
        json.put("account", account);

        JSONObject status = new JSONObject(true);
        status.put("isFavorite", bit(state.favourites.has(me, id)));
        status.put("isBlocked", bit(state.blocks.has(me, id)));
        status.put("isWinked", bit(state.winkedThisWeek(me, id)));
        status.put("like", bit(state.likes.has(me, id)));
        status.put("like_me", bit(me != null && state.likes.has(id, me)));
        status.put("mutually_like", bit(state.matches.has(me, id)));
        status.put("messaged_me", "0");
        status.put("user_can_access_my_private_ablum", bit(state.shares.has(me, id)));
        status.put("requsted_private_album", bit(me != null && (state.albumRequests.has(id, me) || state.shares.has(id, me))));
        status.put("requested_private_album_approved", bit(me != null && state.shares.has(id, me)));
        status.put("isGuest", str(user, "isGuest", "1"));
        status.put("can_discount", Integer.parseInt(str(user, "can_discount", "0")));
        status.put("discount_countdown", Long.parseLong(str(user, "discount_countdown", "0")));
        json.put("status", status);

        JSONObject privacy = new JSONObject(true);
        privacy.put("isPhotoHidden", str(user, "isPhotoHidden", "0"));
        privacy.put("isOpenProfile", bit(!flag(user, "hidden_from_all")));
        privacy.put("not_accepting_flirting", str(user, "not_accepting_flirting", "0"));
        json.put("privacy", privacy);

        JSONObject verify = new JSONObject(true);
        verify.put("income_verify", str(user, "income_verify", "0"));
        verify.put("photo_verify", str(user, "photo_verify", "0"));
        json.put("verify_status", verify);

        JSONObject about = new JSONObject(true);
        about.put("match_gender", str(user, "match_gender", ""));
        about.put("relationship_status", str(user, "relationship_status", ""));
        json.put("about", about);

        JSONObject basics = new JSONObject(true);
        basics.put("role_type", str(user, "role_type", ""));
        JSONObject detail = new JSONObject(true);
        detail.put("basics", basics);
        json.put("detail", detail);

        List<Map<String, Object>> pictures = pictures(user, "pictures");
        if (!pictures.isEmpty()) {
            json.put("photo", pictures.get(0));
        }
        json.put("pictures", new JSONArray(new ArrayList<>(pictures)));
        json.put("private_pictures", new JSONArray(new ArrayList<>(pictures(user, "private_pictures"))));
        JSONObject extra = new JSONObject(true);
        Object sets = user.profile.get("extra_pictures");
        for (String set : extraSets) {
            Object list = sets instanceof Map ? ((Map<?, ?>) sets).get(set) : null;
            extra.put(set, list == null ? new JSONArray() : list);
        }
        json.put("extra_pictures", extra);
        if (user == viewer) {
            json.put("can_trial_subscription", str(user, "can_trial_subscription", "0"));
            json.put("coins", Integer.parseInt(str(user, "coins", "0")));
        }
        return json;
    }

    private static String bit(boolean value) {
        return value ? "1" : "0";
    }

    private static ProfileState stateOf(Store.User viewer) {
        return viewer.store.state(ProfileState.class);
    }
}
