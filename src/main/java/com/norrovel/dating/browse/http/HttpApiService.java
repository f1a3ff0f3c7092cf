/*
 * Retrofit declarations of the browse screen's two server lists, the star list and the filtered
 * browse list; both are GET calls whose first path segment is the session, inserted as given
 * because encoded is true.
 */
package com.norrovel.dating.browse.http;

import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The server methods of browse/.
 */
public interface HttpApiService {

    @GET("{session}/getStarList")
    Call<MonthlyStartListBean> getStarList(@Path(value = "session", encoded = true) String session, @Query("page") int page,
                                           @Query("offset") int offset);

    /**
     * Each filter map entry becomes its own query parameter next to page and offset.
     */
    @GET("{session}/getBrowseList")
    Call<UsersProfileItemBean> getBrowseList(@Path(value = "session", encoded = true) String session,
                                             @QueryMap Map<String, String> filter, @Query("page") int page, @Query("offset") int offset);
}
