/*
 * Retrofit turns each declared method into an HTTP request whose relative path starts with the
 * session segment, so every call takes the session string first. Form posts send named fields,
 * GETs send query parameters, and multipart posts send text parts and files. Each method returns a
 * Call that has not run yet; nothing is sent until it is executed or enqueued, for example with a
 * CustomCallBack. The body is converted into the declared bean type.
 */
package com.norrovel.dating.lib.http;

import com.alibaba.fastjson.JSONObject;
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

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The server methods that {@link RestClient} calls; each path is "{session}/" and the method's name.
 */
public interface RestApiService {

    /**
     * encoded = true puts the session into the path as given, without percent-encoding, so a
     * session containing a slash adds path segments. The same holds for every method here. A null
     * message field is left out of the form.
     */
    @FormUrlEncoded
    @POST("{session}/wink")
    Call<BaseBean> wink(@Path(value = "session", encoded = true) String session, @Field("usr_id") String userId, @Field("message") String message);

    /**
     * Each map entry becomes one form field. Retrofit rejects a null key or null value in a field
     * map, so empty entries must be removed before the call.
     */
    @FormUrlEncoded
    @POST("{session}/login")
    Call<UserBean> login(@Path(value = "session", encoded = true) String session, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{session}/register")
    Call<UserBean> register(@Path(value = "session", encoded = true) String session, @FieldMap Map<String, String> params);

    /**
     * The answer is read as a raw JSON object rather than a bean, so the caller picks out its
     * keys.
     */
    @GET("{session}/requestRegisterCount")
    Call<JSONObject> requestRegisterCount(@Path(value = "session", encoded = true) String session);

    @FormUrlEncoded
    @POST("{session}/uploadPhotoFromUrl")
    Call<NewAllPhotosBean> uploadPhotoFromUrl(@Path(value = "session", encoded = true) String session, @Field("url") String url);

    @GET("{session}/getUserProfile")
    Call<UserProfileBean> getUserProfile(@Path(value = "session", encoded = true) String session, @Query("usr_id") String userId,
                                         @Query("relations") String relations, @Query("from_nearby") String fromNearby, @Query("record_view") String recordView);

    @GET("{session}/getUserProfileByName")
    Call<UserProfileBean> getUserProfileByName(@Path(value = "session", encoded = true) String session, @Query("username") String username);

    /**
     * usr_ids is a single query value, so a request for several users needs them already combined
     * into that one string.
     */
    @GET("{session}/getUsersProfileByIds")
    Call<UsersProfileItemBean> getUsersProfileByIds(@Path(value = "session", encoded = true) String session, @Query("usr_ids") String ids);

    @GET("{session}/getUsersProfileByUserName")
    Call<UsersProfileItemBean> getUsersProfileByUserName(@Path(value = "session", encoded = true) String session, @Query("username") String username);

    /**
     * Answers with the full UserProfileBean, the same type that getUserProfile returns.
     */
    @FormUrlEncoded
    @POST("{session}/updateProfile")
    Call<UserProfileBean> updateProfile(@Path(value = "session", encoded = true) String session, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{session}/changeProfilePrivacy")
    Call<BaseBean> changeProfilePrivacy(@Path(value = "session", encoded = true) String session, @Field("type") String type, @Field("value") String value);

    @FormUrlEncoded
    @POST("{session}/block")
    Call<BaseBean> block(@Path(value = "session", encoded = true) String session, @Field("action") String action, @Field("usr_id") String userId);

    @FormUrlEncoded
    @POST("{session}/addFavor")
    Call<FaveResultBean> addFavor(@Path(value = "session", encoded = true) String session, @Field("usr_id") String userId);

    @FormUrlEncoded
    @POST("{session}/removeFavor")
    Call<BaseBean> removeFavor(@Path(value = "session", encoded = true) String session, @Field("usr_id") String userId);

    @FormUrlEncoded
    @POST("{session}/sendPhotoRequest")
    Call<BaseBean> sendPhotoRequest(@Path(value = "session", encoded = true) String session, @Field("usr_id") String userId);

    @FormUrlEncoded
    @POST("{session}/requestPrivateAlbum")
    Call<BaseBean> requestPrivateAlbum(@Path(value = "session", encoded = true) String session, @Field("usr_id") String userId);

    @FormUrlEncoded
    @POST("{session}/approvePrivateAlbumRequest")
    Call<ResultBean> approvePrivateAlbumRequest(@Path(value = "session", encoded = true) String session, @Field("usr_id") String userId);

    @FormUrlEncoded
    @POST("{session}/openPrivateAlbumToUser")
    Call<BaseBean> openPrivateAlbumToUser(@Path(value = "session", encoded = true) String session, @Field("usr_id") String userId);

    /**
     * Each map entry becomes a query parameter. Retrofit rejects a null key or null value in a
     * query map.
     */
    @GET("{session}/getMoments")
    Call<ActivityBean> getMoments(@Path(value = "session", encoded = true) String session, @QueryMap Map<String, String> params);

    @GET("{session}/getNotifications")
    Call<ActivityBlogNotificationListBean> getNotifications(@Path(value = "session", encoded = true) String session);

    @FormUrlEncoded
    @POST("{session}/removeNotification")
    Call<BaseBean> removeNotification(@Path(value = "session", encoded = true) String session, @Field("notification_id") String notificationId);

    @FormUrlEncoded
    @POST("{session}/changeNotificationSetting")
    Call<BaseBean> changeNotificationSetting(@Path(value = "session", encoded = true) String session, @Field("type") String type, @Field("value") String value);

    @FormUrlEncoded
    @POST("{session}/changeEmail")
    Call<BaseBean> changeEmail(@Path(value = "session", encoded = true) String session, @Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("{session}/changePassword")
    Call<BaseBean> changePassword(@Path(value = "session", encoded = true) String session, @Field("old_password") String oldPassword,
                                  @Field("new_password") String newPassword);

    @FormUrlEncoded
    @POST("{session}/changeUsername")
    Call<BaseBean> changeUsername(@Path(value = "session", encoded = true) String session, @Field("username") String username);

    @GET("{session}/getBlockList")
    Call<UsersProfileItemBean> getBlockList(@Path(value = "session", encoded = true) String session);

    /**
     * Each map key names one text part, and each element of files is added as a separate part. An
     * empty list sends only the text parts. The three report methods below take the same
     * arguments.
     */
    @Multipart
    @POST("{session}/report_message_photo")
    Call<BaseBean> reportMessagePhoto(@Path(value = "session", encoded = true) String session, @PartMap Map<String, RequestBody> params,
                                      @Part List<MultipartBody.Part> files);

    @Multipart
    @POST("{session}/reportConcern")
    Call<BaseBean> reportConcern(@Path(value = "session", encoded = true) String session, @PartMap Map<String, RequestBody> params,
                                 @Part List<MultipartBody.Part> files);

    @Multipart
    @POST("{session}/reportConcernOnMoments")
    Call<BaseBean> reportConcernOnMoments(@Path(value = "session", encoded = true) String session, @PartMap Map<String, RequestBody> params,
                                          @Part List<MultipartBody.Part> files);

    @Multipart
    @POST("{session}/reportConcernOnBlog")
    Call<BaseBean> reportConcernOnBlog(@Path(value = "session", encoded = true) String session, @PartMap Map<String, RequestBody> params,
                                       @Part List<MultipartBody.Part> files);

    @Multipart
    @POST("{session}/uploadPhoto")
    Call<NewAllPhotosBean> uploadPhoto(@Path(value = "session", encoded = true) String session, @Part MultipartBody.Part photo);

    /**
     * Both ids go in the query string. A null id is left out of the URL.
     */
    @GET("{session}/getCityByState")
    Call<CityBean> getCityByState(@Path(value = "session", encoded = true) String session, @Query("country_id") String countryId, @Query("state_id") String stateId);
}
