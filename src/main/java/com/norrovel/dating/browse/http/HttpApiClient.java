package com.norrovel.dating.browse.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.http.RestClient;

import java.util.Map;

import retrofit2.Call;

/**
 * Browse Api
 */
public class HttpApiClient {

    private static HttpApiService httpApiService;

    /**
     * Synchronized so that racing first calls still create a single service.
     */
    private static synchronized HttpApiService getClient() {
        if (httpApiService == null) {
            httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
        }
        return httpApiService;
    }

    /**
     * One page (from 0) of the month's stars, offset members a page.
     */
    public static Call<MonthlyStartListBean> getStarList(int page, int offset) {
        return getClient().getStarList(RestClient.pathWithSession(), page, offset);
    }

    /**
     * One page (from 0) of the members that the filter lets through, in its sort order; the
     * filter's fields that are set go as parameters of their own names.
     */
    public static Call<UsersProfileItemBean> getBrowseList(FilterBean filter, int page, int offset) {
        // The filter is converted at call time, so a sort the caller just filled in is sent too.
        Map<String, String> params = RestClient.fields((JSONObject) JSON.toJSON(filter));
        return getClient().getBrowseList(RestClient.pathWithSession(), params, page, offset);
    }
}
