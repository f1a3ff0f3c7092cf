package com.norrovel.dating.lib.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The app's way to its server. The address is the setting of the chosen environment (ACache
 * "mason_env", else the default one); every path starts with {@link #pathWithSession()}, and each
 * service method's own path is its name.
 */
public class RestClient {

    public static final String ENV_KEY = "mason_env";

    public static final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Answers are read with fastjson and delivered on the main thread.
     */
    public static Retrofit.Builder builder = new Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(new Retrofit2ConverterFactory())
            .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command));

    private static RestApiService restApiService;
    private static String serviceBaseUrl;

    /**
     * The server address of the chosen environment.
     */
    public static String getBaseUrl() {
        App app = App.getInstance();
        String env = ACache.get(app).getAsString(ENV_KEY);
        int id = TextUtils.isEmpty(env) ? 0 : app.getResources().getIdentifier("env_address_" + env, "string", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier("env_address_" + app.getString(com.norrovel.dating.lib.R.string.env_default), "string", app.getPackageName());
        }
        return app.getString(id);
    }

    public static <T> T createHttpService(Class<T> service, Retrofit.Builder builder) {
        return builder.baseUrl(getBaseUrl()).build().create(service);
    }

    /**
     * The start of every path: "api/" and the signed-in user's session, "0" when signed out.
     */
    public static String pathWithSession() {
        String session = App.getUser_2() == null ? null : App.getUser_2().getSession();
        return "api/" + (TextUtils.isEmpty(session) ? "0" : session);
    }

    private static synchronized RestApiService getClient() {
        String baseUrl = getBaseUrl();
        if (restApiService == null || !baseUrl.equals(serviceBaseUrl)) {
            restApiService = createHttpService(RestApiService.class, builder);
            serviceBaseUrl = baseUrl;
        }
        return restApiService;
    }

    /**
     * Sends a wink with the chosen message to the member.
     */
    public static Call<BaseBean> wink(String usrId, String message) {
        return getClient().wink(pathWithSession(), usrId, message);
    }
}
