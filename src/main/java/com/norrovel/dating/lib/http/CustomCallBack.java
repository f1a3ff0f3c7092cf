package com.norrovel.dating.lib.http;

import android.text.TextUtils;

import com.norrovel.dating.lib.bean.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a server answer into success and error: an answer whose error code is set, or an HTTP
 * error, goes to {@link #onError}; {@link #onFinish} follows either, and a failed request.
 */
public abstract class CustomCallBack<T extends BaseBean> implements Callback<T> {

    /**
     * Non-empty and not "0", so isError treats a bean carrying it as an error; the message is the
     * HTTP reason phrase.
     */
    public static final String ERRCODE_HTTP = "-1";

    public abstract void onSuccess(Call<T> call, T t);

    public abstract void onError(BaseBean baseBean);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        // A non-2xx status or an empty body is never passed to onSuccess.
        if (!response.isSuccessful() || body == null) {
            onError(new BaseBean(ERRCODE_HTTP, response.message()));
        } else if (isError(body)) {
            onError(body);
        } else {
            onSuccess(call, body);
        }
        // Runs after onError or onSuccess, whichever branch was taken.
        onFinish(call);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFinish(call);
    }

    public void onFinish(Call<T> call) {
    }

    /**
     * A null, empty or "0" error code counts as success; any other code, such as "-1", counts as
     * an error.
     */
    public static boolean isError(BaseBean bean) {
        return !TextUtils.isEmpty(bean.getErrcode()) && !"0".equals(bean.getErrcode());
    }
}
