package com.norrovel.dating.question.listener;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

/**
 * Told when the user picks an answered question to answer again.
 */
public interface QuestionEventListener {
    /**
     * Called with the picked question, which is already answered.
     */
    void onQuestionAnswerAgain(QuestionResBean bean);
}
