package com.norrovel.dating.lib.http;

import com.norrovel.dating.lib.bean.BaseBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The server methods that {@link RestClient} calls; each path is "{session}/" and the method's name.
 */
public interface RestApiService {

    @FormUrlEncoded
    @POST("{session}/wink")
    Call<BaseBean> wink(@Path(value = "session", encoded = true) String session, @Field("usr_id") String usrId,
                        @Field("message") String message);
}
