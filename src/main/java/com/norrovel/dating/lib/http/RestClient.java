package com.norrovel.dating.lib.http;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.bean.usercenter.CityBean;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.utils.EventUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The app's way to its server. The address is the setting of the chosen environment (ACache
 * "mason_env", else the default one); every path starts with {@link #pathWithSession()}, and each
 * service method's own path is its name.
 */
public class RestClient {

    /**
     * The ACache key that holds the chosen environment's name.
     */
    public static final String ENV_KEY = "mason_env";

    /**
     * Shared by Retrofit and updateNewLocation, so both use one connection pool.
     */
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
        // A missing or unknown environment name yields id 0, which then falls back to the default
        // environment's address.
        int id = TextUtils.isEmpty(env) ? 0 : app.getResources().getIdentifier("env_address_" + env, "string", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier("env_address_" + app.getString(com.norrovel.dating.lib.R.string.env_default), "string", app.getPackageName());
        }
        // Retrofit requires this address to end in "/".
        return app.getString(id);
    }

    public static <T> T createHttpService(Class<T> service, Retrofit.Builder builder) {
        // The shared builder is changed here and keeps the last base URL it was given.
        return builder.baseUrl(getBaseUrl()).build().create(service);
    }

    /**
     * The start of every path: "api/" and the signed-in user's session, "0" when signed out.
     */
    public static String pathWithSession() {
        // Read on every call, so a sign-in or sign-out takes effect on the next request.
        String session = App.getCurrentUser() == null ? null : App.getCurrentUser().getSession();
        // For example, session "abc" makes "api/abc", so wink goes to "api/abc/wink"; signed out
        // it goes to "api/0/wink".
        return "api/" + (TextUtils.isEmpty(session) ? "0" : session);
    }

    /**
     * Synchronized so that two threads cannot both rebuild the service.
     */
    private static synchronized RestApiService getClient() {
        String baseUrl = getBaseUrl();
        // The environment is read on every call, so switching it rebuilds the service against the
        // new address.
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

    /**
     * Signs in with an account (user name or email) and its password.
     */
    public static Call<UserBean> login(String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        return getClient().login(pathWithSession(), params);
    }

    /**
     * Signs the stored user in again on its session (the start type says why), keeps the answer as
     * the signed-in user and tells the app with a {@link ReLoginEvent}.
     */
    public static void login(String startType) {
        Map<String, String> params = new HashMap<>();
        params.put("start_type", startType);
        // Uses the stored user's session, so this works only while one is set.
        getClient().login(pathWithSession(), params).enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean userBean) {
                // The user is set before saving, so saveUser stores the new answer.
                App.setCurrentUser(userBean);
                App.saveUser();
                EventUtils.post(new ReLoginEvent(true));
            }

            @Override
            public void onError(BaseBean baseBean) {
                EventUtils.post(new ReLoginEvent(false));
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {
                // Keeps onFinish running; both an error and a failure post ReLoginEvent(false).
                super.onFailure(call, t);
                EventUtils.post(new ReLoginEvent(false));
            }
        });
    }

    /**
     * Creates an account with the sign-up picks in profile (null values left out); the answer is
     * the new user, signed in.
     */
    public static Call<UserBean> register(String email, String username, String password, Map<String, Object> profile) {
        // The explicit fields are put after the profile map, so they win over the same keys in it.
        Map<String, String> params = fields(profile);
        params.put("email", email);
        params.put("username", username);
        params.put("password", password);
        return getClient().register(pathWithSession(), params);
    }

    public static Call<JSONObject> requestRegisterCount() {
        return getClient().requestRegisterCount(pathWithSession());
    }

    public static Call<NewAllPhotosBean> uploadPhotoFromUrl(String url) {
        return getClient().uploadPhotoFromUrl(pathWithSession(), url);
    }

    public static Call<UserProfileBean> getUserProfile(String userId) {
        return getUserProfile(userId, null, false, false);
    }

    public static Call<UserProfileBean> getUserProfile(String userId, String[] relations) {
        return getUserProfile(userId, relations, false, false);
    }

    /**
     * A user's profile, with the extra picture sets named by relations (e.g. "9"); fromNearby
     * tells that it was opened from the nearby list, recordView that the visit is recorded.
     */
    public static Call<UserProfileBean> getUserProfile(String userId, String[] relations, boolean fromNearby, boolean recordView) {
        // For example, {"9", "3"} becomes "9,3"; null stays null and the query is left out.
        String joined = relations == null ? null : TextUtils.join(",", relations);
        return getClient().getUserProfile(pathWithSession(), userId, joined, fromNearby ? "1" : "0", recordView ? "1" : "0");
    }

    public static Call<UserProfileBean> getUserProfileByName(String username) {
        return getClient().getUserProfileByName(pathWithSession(), username);
    }

    /**
     * The profiles of the users whose ids are listed, comma-separated.
     */
    public static Call<UsersProfileItemBean> getUsersProfileByIds(String ids) {
        return getClient().getUsersProfileByIds(pathWithSession(), ids);
    }

    public static Call<UsersProfileItemBean> getUsersProfileByUserName(String username) {
        return getClient().getUsersProfileByUserName(pathWithSession(), username);
    }

    public static Call<UserProfileBean> updateProfile(Map<String, Object> params) {
        return getClient().updateProfile(pathWithSession(), fields(params));
    }

    /**
     * The values as form fields, those that are null left out.
     */
    public static Map<String, String> fields(Map<String, Object> values) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                // For example, 25 becomes "25" and true becomes "true"; a null key would still be
                // kept.
                fields.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return fields;
    }

    public static Call<BaseBean> changeProfilePrivacy(String type, String value) {
        return getClient().changeProfilePrivacy(pathWithSession(), type, value);
    }

    /**
     * Blocks ("block") or unblocks ("un_block") a user.
     */
    public static Call<BaseBean> block(String action, String userId) {
        return getClient().block(pathWithSession(), action, userId);
    }

    public static Call<FaveResultBean> addFavor(String userId) {
        return getClient().addFavor(pathWithSession(), userId);
    }

    public static Call<BaseBean> removeFavor(String userId) {
        return getClient().removeFavor(pathWithSession(), userId);
    }

    public static Call<BaseBean> sendPhotoRequest(String userId) {
        return getClient().sendPhotoRequest(pathWithSession(), userId);
    }

    public static Call<BaseBean> requestPrivateAlbum(String userId) {
        return getClient().requestPrivateAlbum(pathWithSession(), userId);
    }

    public static Call<ResultBean> approvePrivateAlbumRequest(String userId) {
        return getClient().approvePrivateAlbumRequest(pathWithSession(), userId);
    }

    public static Call<BaseBean> openPrivateAlbumToUser(String userId) {
        return getClient().openPrivateAlbumToUser(pathWithSession(), userId);
    }

    /**
     * A page of moments (of one user when userId is set), each with up to commentLimit comments.
     */
    public static Call<ActivityBean> getMoments(String userId, String type, String category, int commentLimit, int pageNum, int offset, String lastId) {
        Map<String, String> params = new HashMap<>();
        params.put("usr_id", userId);
        params.put("type", type);
        params.put("category", category);
        params.put("comment_limit", String.valueOf(commentLimit));
        params.put("page", String.valueOf(pageNum));
        params.put("offset", String.valueOf(offset));
        // last_id is sent only when given; the other values are always put in the map.
        if (lastId != null) {
            params.put("last_id", lastId);
        }
        return getClient().getMoments(pathWithSession(), params);
    }

    public static Call<ActivityBlogNotificationListBean> getNotifications() {
        return getClient().getNotifications(pathWithSession());
    }

    public static Call<BaseBean> removeNotification(String notificationId) {
        return getClient().removeNotification(pathWithSession(), notificationId);
    }

    /**
     * Turns the notifications of a type ("moments": likes and comments on my moments) on ("1") or off ("0").
     */
    public static Call<BaseBean> changeNotificationSetting(String type, String value) {
        return getClient().changeNotificationSetting(pathWithSession(), type, value);
    }

    /**
     * Changes the signed-in user's email; the current password confirms it.
     */
    public static Call<BaseBean> changeEmail(String email, String password) {
        return getClient().changeEmail(pathWithSession(), email, password);
    }

    public static Call<BaseBean> changePassword(String oldPassword, String newPassword) {
        return getClient().changePassword(pathWithSession(), oldPassword, newPassword);
    }

    public static Call<BaseBean> changeUsername(String username) {
        return getClient().changeUsername(pathWithSession(), username);
    }

    /**
     * The members the signed-in user blocked.
     */
    public static Call<UsersProfileItemBean> getBlockList() {
        return getClient().getBlockList(pathWithSession());
    }

    /**
     * Reports a photo sent in a message, with the reasons, a text and screenshots.
     */
    public static Call<BaseBean> report_message_photo(String userId, String url, String selectItem, String moreDetail, List<File> files) {
        Map<String, RequestBody> params = new HashMap<>();
        MediaType text = MediaType.parse("text/plain");
        // String.valueOf turns a null into the text "null", so every field is always sent.
        params.put("usr_id", RequestBody.create(text, String.valueOf(userId)));
        params.put("url", RequestBody.create(text, String.valueOf(url)));
        params.put("select_item", RequestBody.create(text, String.valueOf(selectItem)));
        params.put("more_detail", RequestBody.create(text, String.valueOf(moreDetail)));
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                parts.add(MultipartBody.Part.createFormData("files", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file)));
            }
        }
        return getClient().reportMessagePhoto(pathWithSession(), params, parts);
    }

    /**
     * Reports a member ("profile") or a chat ("message"), with the reason codes (comma-separated),
     * a text and screenshots.
     */
    public static Call<BaseBean> reportConcern(String userId, String types, String reason, String reportType, List<Bitmap> pictures) {
        Map<String, RequestBody> params = reportParams(userId, types, reason);
        // Left out when null, because it is not passed through String.valueOf.
        if (reportType != null) {
            params.put("report_type", RequestBody.create(MediaType.parse("text/plain"), reportType));
        }
        return getClient().reportConcern(pathWithSession(), params, screenshotParts(pictures));
    }

    /**
     * Reports a moment of a member; block tells that the reporter also blocks the member.
     */
    public static Call<BaseBean> reportConcernOnMoments(String userId, String types, String reason, boolean block, String momentId, List<Bitmap> pictures) {
        return getClient().reportConcernOnMoments(pathWithSession(), postParams(userId, types, reason, block, momentId), screenshotParts(pictures));
    }

    /**
     * Reports a blog post of a member; block tells that the reporter also blocks the member.
     */
    public static Call<BaseBean> reportConcernOnBlog(String userId, String types, String reason, boolean block, String blogId, List<Bitmap> pictures) {
        return getClient().reportConcernOnBlog(pathWithSession(), postParams(userId, types, reason, block, blogId), screenshotParts(pictures));
    }

    private static Map<String, RequestBody> reportParams(String userId, String types, String reason) {
        Map<String, RequestBody> params = new HashMap<>();
        MediaType text = MediaType.parse("text/plain");
        // String.valueOf sends a null as the text "null", so all three fields are always present.
        params.put("usr_id", RequestBody.create(text, String.valueOf(userId)));
        params.put("types", RequestBody.create(text, String.valueOf(types)));
        params.put("reason", RequestBody.create(text, String.valueOf(reason)));
        return params;
    }

    private static Map<String, RequestBody> postParams(String userId, String types, String reason, boolean block, String postId) {
        Map<String, RequestBody> params = reportParams(userId, types, reason);
        MediaType text = MediaType.parse("text/plain");
        // The flag is sent as "1" or "0", and the post's id goes as "id".
        params.put("block", RequestBody.create(text, block ? "1" : "0"));
        params.put("id", RequestBody.create(text, String.valueOf(postId)));
        return params;
    }

    /**
     * The screenshots as JPEG file parts named "files".
     */
    private static List<MultipartBody.Part> screenshotParts(List<Bitmap> pictures) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // Quality 90 out of 100; each whole image is held in memory as bytes until the
                // request is built.
                pictures.get(i).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                // Named by position, for example screenshot0.jpg and screenshot1.jpg.
                parts.add(MultipartBody.Part.createFormData("files", "screenshot" + i + ".jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray())));
            }
        }
        return parts;
    }

    /**
     * Adds a photo file to the signed-in user's pictures.
     */
    public static Call<NewAllPhotosBean> uploadPhoto(File photo) {
        // Sent under the part name "photo" as image/jpeg, whatever the file holds.
        return getClient().uploadPhoto(pathWithSession(), MultipartBody.Part.createFormData("photo", photo.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), photo)));
    }

    public static Call<CityBean> getCityByState(String countryId, String stateId) {
        return getClient().getCityByState(pathWithSession(), countryId, stateId);
    }

    /**
     * Turns a position into its address; the answer is a geocoding document (status, results with
     * address_components and geometry), read raw.
     */
    public static okhttp3.Call updateNewLocation(double latitude, double longitude) {
        // Built outside Retrofit, so callbacks of an enqueued call run on OkHttp's threads, not
        // the main thread, and the raw body must be read by the caller.
        HttpUrl url = HttpUrl.get(getBaseUrl()).newBuilder()
                .addEncodedPathSegments(pathWithSession() + "/updateNewLocation")
                .addQueryParameter("latlng", latitude + "," + longitude)
                .build();
        return okHttpClient.newCall(new Request.Builder().url(url).build());
    }
}
