package com.norrovel.dating.moments.http;

import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.moments.model.MomentCommentListBean;
import com.norrovel.dating.moments.model.MomentLikeListBean;

import retrofit2.Call;

/**
 * Moments Api
 */
public class HttpApiClient {

    private static HttpApiService httpApiService;

    /**
     * Synchronized so that the service is created only once when several threads make their first
     * call together.
     */
    private static synchronized HttpApiService getClient() {
        if (httpApiService == null) {
            httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
        }
        return httpApiService;
    }

    /**
     * The moment (type "1") with its likes; commentId, when set, is answered in
     * activity_comment_status ("1" still there, "0" deleted).
     */
    public static Call<ActivityBean> getActivityDetails(String id, String type, String commentId) {
        // The session path segment is read on every call, so a changed session takes effect at the
        // next request.
        return getClient().getActivityDetails(RestClient.pathWithSession(), id, type, commentId);
    }

    /**
     * count comments of the moment of ownerId, newest first, from offset.
     */
    public static Call<MomentCommentListBean> getMomentComments(String id, int offset, int count, String lastId, String ownerId) {
        // Retrofit leaves out a @Query parameter whose value is null, so a null lastId or ownerId
        // is simply not sent.
        return getClient().getMomentComments(RestClient.pathWithSession(), id, offset, count, lastId, ownerId);
    }

    /**
     * Comments the moment; the answer carries the new comment_id.
     */
    public static Call<String> postActivityComment(String id, String text) {
        return getClient().postActivityComment(RestClient.pathWithSession(), id, text);
    }

    /**
     * A page (from 0) of size likes of the moment (type "1"), newest first.
     */
    public static Call<MomentLikeListBean> getActivityLikeList(String id, int page, int size, String type) {
        // Likes are paged by page and size, unlike comments, which use offset and count.
        return getClient().getActivityLikeList(RestClient.pathWithSession(), id, page, size, type);
    }
}
