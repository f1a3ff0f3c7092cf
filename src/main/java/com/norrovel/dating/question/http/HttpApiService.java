/*
 * Declares the Retrofit endpoints for reading, answering, changing and withdrawing question
 * answers, and for a member's compared answers, each under a session path segment.
 */
package com.norrovel.dating.question.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.question.QuestionAnswerAgainResBean;
import com.norrovel.dating.lib.bean.question.QuestionCompareBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server methods of question/.
 */
public interface HttpApiService {

    /**
     * encoded = true puts the session value into the path as given, without percent-encoding, so
     * any slashes in it stay path separators.
     */
    @GET("{session}/getQuestionList")
    Call<QuestionBean> getQuestionList(@Path(value = "session", encoded = true) String session);

    /**
     * With FormUrlEncoded, the question_id and answer_id fields go in the request body as a form.
     */
    @FormUrlEncoded
    @POST("{session}/answerQuestion")
    Call<BaseBean> answerQuestion(@Path(value = "session", encoded = true) String session,
                                  @Field("question_id") String questionId, @Field("answer_id") String answerId);

    @FormUrlEncoded
    @POST("{session}/questionAnswerAgain")
    Call<QuestionAnswerAgainResBean> questionAnswerAgain(@Path(value = "session", encoded = true) String session,
                                                         @Field("question_id") String questionId, @Field("answer_id") String answerId);

    @FormUrlEncoded
    @POST("{session}/skipAnsweredQuestion")
    Call<BaseBean> skipAnsweredQuestion(@Path(value = "session", encoded = true) String session,
                                        @Field("question_id") String questionId);

    /**
     * page and usr_id are sent as URL query parameters on a GET.
     */
    @GET("{session}/getProfileQuestionList")
    Call<QuestionCompareBean> getProfileQuestionList(@Path(value = "session", encoded = true) String session,
                                                     @Query("page") int page, @Query("usr_id") String usrId);
}
