package com.norrovel.dating.message.http;

import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.message.model.EmailBean;
import com.norrovel.dating.message.model.ErrorInfoBean;

import retrofit2.Call;

/**
 * Message Api
 */
public class HttpApiClient {

    private static HttpApiService httpApiService;

    /**
     * Synchronized so concurrent first calls build only one service.
     */
    private static synchronized HttpApiService getClient() {
        if (httpApiService == null) {
            httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
        }
        return httpApiService;
    }

    /**
     * A mail of the mailbox; isReceiver "1" when the user received it.
     */
    public static Call<EmailBean> showMail(String emailId, String isReceiver) {
        // The session is sent as part of the path, not as a query parameter.
        return getClient().showMail(RestClient.pathWithSession(), emailId, isReceiver);
    }

    /**
     * The texts of the error codes changed since updateTime (0: all of them).
     */
    public static Call<ErrorInfoBean> getErrorInfos(long updateTime) {
        return getClient().getErrorInfos(RestClient.pathWithSession(), updateTime);
    }
}
