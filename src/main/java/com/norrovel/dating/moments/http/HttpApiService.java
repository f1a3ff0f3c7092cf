package com.norrovel.dating.moments.http;

import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.moments.model.MomentCommentListBean;
import com.norrovel.dating.moments.model.MomentLikeListBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server methods of moments/.
 */
public interface HttpApiService {

    @GET("{session}/getActivityDetails")
    Call<ActivityBean> getActivityDetails(@Path(value = "session", encoded = true) String session, @Query("activity_id") String id,
                                          @Query("type") String type, @Query("comment_id") String commentId);

    /**
     * offset and count are plain ints and are always sent, while a null lastId or ownerId leaves
     * that parameter out of the query.
     */
    @GET("{session}/getMomentComments")
    Call<MomentCommentListBean> getMomentComments(@Path(value = "session", encoded = true) String session, @Query("activity_id") String id,
                                                  @Query("offset") int offset, @Query("count") int count,
                                                  @Query("last_id") String lastId, @Query("owner_id") String ownerId);

    /**
     * Sent as a form body with activity_id and text, in contrast to the query-string GET methods
     * above.
     */
    @FormUrlEncoded
    @POST("{session}/postActivityComment")
    Call<String> postActivityComment(@Path(value = "session", encoded = true) String session, @Field("activity_id") String id,
                                     @Field("text") String text);

    /**
     * Paging here is by page and size rather than by the offset and count used for comments.
     */
    @GET("{session}/getActivityLikeList")
    Call<MomentLikeListBean> getActivityLikeList(@Path(value = "session", encoded = true) String session, @Query("activity_id") String id,
                                                 @Query("page") int page, @Query("size") int size, @Query("type") String type);
}
