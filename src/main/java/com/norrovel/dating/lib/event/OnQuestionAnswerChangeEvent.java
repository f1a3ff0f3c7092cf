/*
 * An event for a question answer change, carrying either the result bean or an answered flag.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

public class OnQuestionAnswerChangeEvent implements BaseEvent {

    public QuestionResBean mQuestionResBean;
    public boolean isAnswered = true;

    /**
     * Sets only the bean, so isAnswered keeps its default of true.
     */
    public OnQuestionAnswerChangeEvent(QuestionResBean mQuestionResBean) {
        this.mQuestionResBean = mQuestionResBean;
    }

    /**
     * Sets only the flag, so mQuestionResBean stays null until the setter is called.
     */
    public OnQuestionAnswerChangeEvent(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    public QuestionResBean getmQuestionResBean() {
        return mQuestionResBean;
    }

    public void setmQuestionResBean(QuestionResBean mQuestionResBean) {
        this.mQuestionResBean = mQuestionResBean;
    }

}
