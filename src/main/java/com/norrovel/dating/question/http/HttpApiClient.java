package com.norrovel.dating.question.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.question.QuestionAnswerAgainResBean;
import com.norrovel.dating.lib.bean.question.QuestionCompareBean;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

/**
 * Question Api
 */
public class HttpApiClient {

    private static HttpApiService httpApiService;

    /**
     * Built on first use; synchronized so two threads calling it first still share one service.
     */
    private static synchronized HttpApiService getClient() {
        if (httpApiService == null) {
            httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
        }
        return httpApiService;
    }

    /**
     * Every question, each with the signed-in user's answer id (empty when not answered).
     */
    public static Call<QuestionBean> getQuestionList() {
        // The session is read on every call, so each request uses the session current at that
        // moment.
        return getClient().getQuestionList(RestClient.pathWithSession());
    }

    /**
     * Answers a question that is not answered yet.
     */
    public static Call<BaseBean> answerQuestion(String questionId, String answerId) {
        return getClient().answerQuestion(RestClient.pathWithSession(), questionId, answerId);
    }

    /**
     * Changes the answer of an answered question; success is 1 when it was changed.
     */
    public static Call<QuestionAnswerAgainResBean> questionAnswerAgain(String questionId, String answerId) {
        return getClient().questionAnswerAgain(RestClient.pathWithSession(), questionId, answerId);
    }

    /**
     * Withdraws the answer of an answered question, which becomes unanswered again.
     */
    public static Call<BaseBean> skipAnsweredQuestion(String questionId) {
        return getClient().skipAnsweredQuestion(RestClient.pathWithSession(), questionId);
    }

    /**
     * One page (from 1) of the questions the user answered, beside the signed-in user's answers.
     */
    public static Call<QuestionCompareBean> getProfileQuestionList(int page, String usrId) {
        // Pages start at 1 here.
        return getClient().getProfileQuestionList(RestClient.pathWithSession(), page, usrId);
    }
}
