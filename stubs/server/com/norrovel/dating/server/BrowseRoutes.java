// The backend stand-in: the browse lists (newest, by distance, by region or radius), the month's
// stars, the cities of a state and the address of a position (updateNewLocation, answered as a
// Google reverse-geocoding document). A user's position is kept in its profile under "latitude" and
// "longitude" (degrees, as strings); updateNewLocation keeps the caller's.
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BrowseRoutes {

    /** Miles of the distance options (keys of the app's distance.mustache); any other key: no limit. */
    private static final Map<String, Double> MILES = Map.of("-2", 10.0, "-3", 25.0, "-5", 50.0, "-7", 100.0, "-10", 250.0);

    /**
     * The places known here, the cities of the app's location database: country id, name and code,
     * state id, name and code, city, postcode, latitude, longitude.
     */
    private static final String[][] PLACES = {
            {"0", "United States", "US", "1", "California", "CA", "Los Angeles", "90012", "34.0522", "-118.2437"},
            {"0", "United States", "US", "1", "California", "CA", "San Francisco", "94103", "37.7749", "-122.4194"},
            {"0", "United States", "US", "1", "California", "CA", "San Diego", "92101", "32.7157", "-117.1611"},
            {"0", "United States", "US", "2", "New York", "NY", "New York City", "10007", "40.7128", "-74.0060"},
            {"0", "United States", "US", "2", "New York", "NY", "Buffalo", "14202", "42.8864", "-78.8784"},
            {"0", "United States", "US", "3", "Texas", "TX", "Houston", "77002", "29.7604", "-95.3698"},
            {"0", "United States", "US", "3", "Texas", "TX", "Austin", "78701", "30.2672", "-97.7431"},
            {"31", "Canada", "CA", "101", "Ontario", "ON", "Toronto", "M5H", "43.6532", "-79.3832"},
            {"31", "Canada", "CA", "101", "Ontario", "ON", "Ottawa", "K1P", "45.4215", "-75.6972"},
            {"31", "Canada", "CA", "102", "British Columbia", "BC", "Vancouver", "V6B", "49.2827", "-123.1207"},
            {"180", "United Kingdom", "GB", "201", "England", "ENG", "London", "EC1A", "51.5074", "-0.1278"},
            {"180", "United Kingdom", "GB", "201", "England", "ENG", "Manchester", "M1", "53.4808", "-2.2426"},
            {"180", "United Kingdom", "GB", "202", "Scotland", "SCT", "Edinburgh", "EH1", "55.9533", "-3.1883"},
            {"13", "Australia", "AU", "301", "New South Wales", "NSW", "Sydney", "2000", "-33.8688", "151.2093"},
    };
    /** A position farther than this from every known place has no address. */
    private static final double MAX_PLACE_MILES = 100;

    private BrowseRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("getBrowseList", BrowseRoutes::browseList);
        s.route("getStarList", BrowseRoutes::starList);
        s.route("getCityByState", BrowseRoutes::cities);
        s.route("updateNewLocation", BrowseRoutes::updateNewLocation);
    }

    /**
     * The members that the filter lets through: region (locationType 1: countryItem, stateItem,
     * cityItem by name), radius (locationType 2) and the nearby reach (custom_distance), both from
     * gps_lat/gps_lon or else the caller's kept position. Sort 4: nearest first; else newest first.
     */
    private static Object browseList(Request req) {
        Store.User me = req.requireUser();
        double[] from = position(req.param("gps_lat"), req.param("gps_lon"));
        if (from == null) {
            from = position(ProfileJson.str(me, "latitude", null), ProfileJson.str(me, "longitude", null));
        }
        int type = req.intParam("locationType", 0);
        Double radius = type == 2 ? MILES.get(req.param("radius", "")) : null;
        Double reach = MILES.get(req.param("custom_distance", ""));
        ProfileState relations = req.store.state(ProfileState.class);
        List<Store.User> found = new ArrayList<>();
        Map<Store.User, Double> miles = new HashMap<>();
        for (Store.User user : req.store.users.values()) {
            if (user == me || ProfileJson.flag(user, "hidden_from_all") || relations.blockedEitherWay(me.usr_id, user.usr_id)) {
                continue;
            }
            if (type == 1 && !(matches(req.param("countryItem"), user, "country") && matches(req.param("stateItem"), user, "state")
                    && matches(req.param("cityItem"), user, "city"))) {
                continue;
            }
            double[] at = position(ProfileJson.str(user, "latitude", null), ProfileJson.str(user, "longitude", null));
            Double distance = from == null || at == null ? null : miles(from, at);
            if ((radius != null || reach != null) && (distance == null || (radius != null && distance > radius)
                    || (reach != null && distance > reach))) {
                continue;
            }
            if (distance != null) {
                miles.put(user, distance);
            }
            found.add(0, user); // newest first
        }
        if (req.intParam("sort_by", 2) == 4) {
            found.sort(Comparator.comparing(u -> miles.getOrDefault(u, Double.MAX_VALUE)));
        }
        JSONArray data = new JSONArray();
        for (Store.User user : page(found, req)) {
            JSONObject item = ProfileJson.item(user, me);
            if (miles.containsKey(user)) {
                item.put("distance", String.format(Locale.US, "%.1f", miles.get(user)));
            }
            data.add(item);
        }
        JSONObject answer = new JSONObject();
        answer.put("data", data);
        return answer;
    }

    /** The members winked at most since the start of this month, most winks first. */
    private static Object starList(Request req) {
        Store.User me = req.requireUser();
        Calendar month = Calendar.getInstance();
        month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        Map<String, Integer> winks = new HashMap<>();
        for (ProfileState.Wink wink : req.store.state(ProfileState.class).winks) {
            if (wink.time >= month.getTimeInMillis()) {
                winks.merge(wink.to, 1, Integer::sum);
            }
        }
        List<Store.User> stars = new ArrayList<>();
        for (Store.User user : req.store.users.values()) {
            if (winks.containsKey(user.usr_id)) {
                stars.add(user);
            }
        }
        stars.sort(Comparator.comparing(u -> -winks.get(u.usr_id)));
        JSONArray res = new JSONArray();
        for (Store.User user : page(stars, req)) {
            res.add(ProfileJson.item(user, me));
        }
        JSONObject answer = new JSONObject();
        answer.put("res", res);
        return answer;
    }

    /** The city names of the state (state_id) of the country (country_id). */
    private static Object cities(Request req) {
        JSONArray res = new JSONArray();
        for (String[] place : PLACES) {
            if (place[0].equals(req.param("country_id")) && place[3].equals(req.param("state_id"))) {
                res.add(place[6]);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("res", res);
        return answer;
    }

    /**
     * The address of latlng ("lat,lng"): the nearest known city, as the one locality result of a
     * reverse-geocoding answer; keeps the position as the caller's.
     */
    private static Object updateNewLocation(Request req) {
        JSONObject answer = new JSONObject(true);
        String[] latlng = req.param("latlng", "").split(",");
        double[] at = latlng.length == 2 ? position(latlng[0], latlng[1]) : null;
        if (at == null) {
            answer.put("status", "INVALID_REQUEST");
            answer.put("error_message", "latlng must be two numbers: latitude,longitude");
            answer.put("results", new JSONArray());
            return answer;
        }
        if (req.user != null) {
            req.user.profile.put("latitude", String.valueOf(at[0]));
            req.user.profile.put("longitude", String.valueOf(at[1]));
        }
        String[] nearest = null;
        // Only a position within 100 miles of one of the fourteen listed cities gets a result, and
        // anything farther gives ZERO_RESULTS; Google's reverse geocoding resolves addresses for
        // coordinates anywhere it has map data.
        double best = MAX_PLACE_MILES;
        for (String[] place : PLACES) {
            double distance = miles(at, new double[]{Double.parseDouble(place[8]), Double.parseDouble(place[9])});
            if (distance <= best) {
                best = distance;
                nearest = place;
            }
        }
        JSONArray results = new JSONArray();
        answer.put("status", nearest == null ? "ZERO_RESULTS" : "OK");
        answer.put("results", results);
        if (nearest != null) {
            JSONArray components = new JSONArray();
            components.add(component(nearest[6], nearest[6], "locality", "political"));
            components.add(component(nearest[4], nearest[5], "administrative_area_level_1", "political"));
            components.add(component(nearest[1], nearest[2], "country", "political"));
            components.add(component(nearest[7], nearest[7], "postal_code"));
            JSONObject location = new JSONObject(true);
            location.put("lat", Double.parseDouble(nearest[8]));
            location.put("lng", Double.parseDouble(nearest[9]));
            JSONObject geometry = new JSONObject(true);
            geometry.put("location", location);
            // Google's reverse geocoding can list several results, from street address down to
            // country, and gives each a formatted_address and a place_id, with a location_type and
            // viewport in its geometry. This answer has at most one locality result, with none of
            // those fields.
            JSONObject result = new JSONObject(true);
            result.put("types", new JSONArray(List.of("locality", "political")));
            result.put("address_components", components);
            result.put("geometry", geometry);
            results.add(result);
        }
        return answer;
    }

    private static JSONObject component(String longName, String shortName, String... types) {
        JSONObject component = new JSONObject(true);
        component.put("long_name", longName);
        component.put("short_name", shortName);
        component.put("types", new JSONArray(new ArrayList<>(List.of(types))));
        return component;
    }

    private static boolean matches(String wanted, Store.User user, String key) {
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(ProfileJson.str(user, key, ""));
    }

    /** One page (parameter page, from 0) of offset items. */
    private static <T> List<T> page(List<T> all, Request req) {
        int size = Math.max(1, req.intParam("offset", 20));
        return MomentsRoutes.page(all, (long) req.intParam("page", 0) * size, size);
    }

    private static double[] position(String lat, String lng) {
        try {
            double[] at = {Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
            return Math.abs(at[0]) <= 90 && Math.abs(at[1]) <= 180 ? at : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in miles. */
    private static double miles(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }
}
