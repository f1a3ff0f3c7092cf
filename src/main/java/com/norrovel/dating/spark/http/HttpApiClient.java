package com.norrovel.dating.spark.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;

import retrofit2.Call;

/**
 * Spark Api
 */
public class HttpApiClient {

    private static HttpApiService httpApiService;

    /**
     * Built on first use; synchronized so concurrent first calls share one service.
     */
    private static synchronized HttpApiService getClient() {
        if (httpApiService == null) {
            httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
        }
        return httpApiService;
    }

    /**
     * The cards of a new round.
     */
    public static Call<LetsMeetGameListBean> getLetsMeetGames() {
        return getClient().getLetsMeetGames(RestClient.pathWithSession());
    }

    /**
     * The user's privacy: hidden_from_all, and privacy."1"/"2".photo_hidden.
     */
    public static Call<String> getProfilePrivacy() {
        // Comes back as a String, not a bean, so the caller reads the listed fields itself.
        return getClient().getProfilePrivacy(RestClient.pathWithSession());
    }

    /**
     * Likes and passes, each a comma-separated list of user ids; the answer lists new matches.
     */
    public static Call<MatchBean> meetAction(String likeIds, String dislikeIds) {
        // Sent through the basic module's client; this module's service has no such method.
        return com.norrovel.dating.basic.http.HttpApiClient.meetAction(likeIds, dislikeIds);
    }

    /**
     * isMatch: undoes a match with the user; otherwise takes back the pass on the user.
     */
    public static Call<BaseBean> unMatch(String userId, boolean isMatch) {
        // The flag travels as is_match "1" or "0".
        return getClient().unMatch(RestClient.pathWithSession(), userId, isMatch ? "1" : "0");
    }

    /**
     * A page (from 0) of the user's matches, those not seen yet first.
     */
    public static Call<VisitorBean> meetMyMatched(int page) {
        // Pages start at 0 here, unlike the question profile list, which starts at 1.
        return getClient().meetMyMatched(RestClient.pathWithSession(), page);
    }
}
