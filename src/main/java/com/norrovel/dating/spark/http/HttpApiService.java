/*
 * Declares the Retrofit calls that HttpApiClient wraps. Each path begins with the session segment
 * from RestClient.pathWithSession(), inserted with encoded = true so that Retrofit leaves its
 * characters, slashes included, unescaped.
 */
package com.norrovel.dating.spark.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server methods of spark/.
 */
public interface HttpApiService {

    @GET("{session}/getLetsMeetGames")
    Call<LetsMeetGameListBean> getLetsMeetGames(@Path(value = "session", encoded = true) String session);

    @GET("{session}/getProfilePrivacy")
    Call<String> getProfilePrivacy(@Path(value = "session", encoded = true) String session);

    /**
     * A form-encoded POST: usr_id and is_match ("1" or "0") travel as form fields in the body.
     */
    @FormUrlEncoded
    @POST("{session}/unMatch")
    Call<BaseBean> unMatch(@Path(value = "session", encoded = true) String session, @Field("usr_id") String userId,
                           @Field("is_match") String isMatch);

    /**
     * The page goes as a query parameter, for example ?page=0 for the first page.
     */
    @GET("{session}/meetMyMatched")
    Call<VisitorBean> meetMyMatched(@Path(value = "session", encoded = true) String session, @Query("page") int page);
}
