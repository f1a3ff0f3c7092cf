/*
 * Declares the Retrofit GET calls for reading a mail and for fetching error-code texts; each takes
 * the session as a path prefix.
 */
package com.norrovel.dating.message.http;

import com.norrovel.dating.message.model.EmailBean;
import com.norrovel.dating.message.model.ErrorInfoBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server methods of the message area.
 */
public interface HttpApiService {

    /**
     * encoded = true inserts the session value without URL-encoding it, so any slashes stay path
     * separators.
     */
    @GET("{session}/showMail")
    Call<EmailBean> showMail(@Path(value = "session", encoded = true) String session, @Query("email_id") String emailId, @Query("is_receiver") String isReceiver);

    @GET("{session}/getErrorInfos")
    Call<ErrorInfoBean> getErrorInfos(@Path(value = "session", encoded = true) String session, @Query("update_time") long updateTime);
}
