/*
 * Maps server error codes to titled messages. A built-in table serves as the fallback, and a
 * server sync can replace or extend it. syncErrorInfos fills a shared map from the server's list.
 * getErrorInfo loads the built-in entries only if that map is still empty on first lookup, then
 * looks the code up as a decimal string.
 */
package com.norrovel.dating.message.manager;

import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.model.ErrorInfoBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ErrorInfoManager {
    private static final ErrorInfoManager INSTANCE = new ErrorInfoManager();
    /**
     * Static and keyed by the code's decimal string, e.g. 2007 is stored under "2007". Server
     * entries overwrite built-ins with the same code.
     */
    private static final HashMap<String,ErrorInfoBean>  ERROR_INFOS=new HashMap<>();
    /**
     * Copied into the map only when a lookup finds it empty. If a sync fills the map first, these
     * entries are never added and codes the server omits return null.
     */
    private List<ErrorInfoBean>  errorList= Arrays.asList(
            new ErrorInfoBean(2001,"","SESSION HAS EXPIRED",1517301913L),
            new ErrorInfoBean(2002,"Uh oh!","Your account is unavailable, If you have any questions, please contact support.",1517301913L),
            new ErrorInfoBean(2003,"Uh oh!","Upgrade now to enjoy more privileges.",1517301913L),
            new ErrorInfoBean(2004,"This user disabled the account.","The user is currently not available. There are plenty more people to check out!",1517301913L),
            new ErrorInfoBean(2006,"","The user is unavailable now.",1517301913L),
            new ErrorInfoBean(2007,"","Too many messages sent. Please try again in 24 hours.",1517301913L),
            new ErrorInfoBean(3001,"","Sent failed due to the possible violation.",1517301913L)
            );
    private ErrorInfoManager() {
    }

    public static ErrorInfoManager getInstance() {
        return INSTANCE;
    }

    private void putErrorInfos(List<ErrorInfoBean> errorInfoses) {
        for (ErrorInfoBean errorInfos : errorInfoses) {
            ERROR_INFOS.put(errorInfos.getErrorCode()+"", errorInfos);
        }
    }

    public void syncErrorInfos() {
        // Passes 0L, and any non-empty list in the reply is merged into the map.
        Call<ErrorInfoBean> call = HttpApiClient.getErrorInfos(0L);
        call.enqueue(new Callback<ErrorInfoBean>() {
            @Override
            public void onResponse(Call<ErrorInfoBean> call, Response<ErrorInfoBean> response) {
                            // A missing body or an empty or null list leaves the map untouched. A
                            // network failure is ignored as well.
                            if(response.body() == null||response.body().getRes() == null|| response.body().getRes().size() <= 0) {
                                return;
                            }else {
                                putErrorInfos(response.body().getRes());
                            }
            }

            @Override
            public void onFailure(Call<ErrorInfoBean> call, Throwable t) {

            }
        });
    }

    public ErrorInfoBean getErrorInfo(int code) {
// The built-in fallback is loaded only while no entries exist at all.
if(ERROR_INFOS.size()==0){
    for (ErrorInfoBean error : errorList) {
        ERROR_INFOS.put(error.getErrorCode()+"", error);
    }
}
        // Returns null for a code that neither the server nor the built-in table defines.
        return ERROR_INFOS.get(String.valueOf(code));
    }



}
