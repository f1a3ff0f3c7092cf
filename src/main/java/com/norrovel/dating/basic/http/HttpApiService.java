/*
 * Declares for Retrofit the three form-encoded POST calls that HttpApiClient wraps. Each path
 * starts with the session string, which goes in unencoded so any slashes in it stay path
 * separators. Each remaining argument becomes a form field.
 */
package com.norrovel.dating.basic.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The server methods of basic/.
 */
public interface HttpApiService {

    /**
     * like and dislike are sent exactly as the caller gives them, as comma-separated id lists.
     */
    @FormUrlEncoded
    @POST("{session}/meetAction")
    Call<MatchBean> meetAction(@Path(value = "session", encoded = true) String session, @Field("like") String like,
                               @Field("dislike") String dislike);

    @FormUrlEncoded
    @POST("{session}/sendPhoneCode")
    Call<BaseBean> sendPhoneCode(@Path(value = "session", encoded = true) String session, @Field("phone_num") String phoneNum);

    @FormUrlEncoded
    @POST("{session}/verifyPhoneCode")
    Call<BaseBean> verifyPhoneCode(@Path(value = "session", encoded = true) String session, @Field("phone_num") String phoneNum,
                                   @Field("code") String code);
}
