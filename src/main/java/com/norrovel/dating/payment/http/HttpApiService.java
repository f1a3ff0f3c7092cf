package com.norrovel.dating.payment.http;

import com.norrovel.dating.payment.bean.PaymentTitleBean;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.PurchaseInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The payment server methods that {@link HttpApiClient} calls; each path is "{session}/" and the
 * method's name.
 */
public interface HttpApiService {

    /**
     * The session goes into the path unescaped, so its slashes stay path separators.
     */
    @GET("{session}/getPurchaseHistory")
    Call<PurchaseInfo> getPurchaseHistory(@Path(value = "session", encoded = true) String session);

    /** Has the server check a Play purchase and grant it (gold membership or coins). */
    @FormUrlEncoded
    @POST("{session}/googlePlaystoreV3")
    Call<GooglePlayResult> googlePlaystoreV3(@Path(value = "session", encoded = true) String session, @FieldMap Map<String, String> params);

    @GET("{session}/getPaymentTitle")
    Call<PaymentTitleBean> getPaymentTitle(@Path(value = "session", encoded = true) String session);
}
