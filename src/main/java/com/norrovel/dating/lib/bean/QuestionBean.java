package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

import java.util.List;

/**
 * Every question, each with the signed-in user's answer.
 */
public class QuestionBean extends BaseBean {
    /**
     * Null until set, which differs from an empty list of questions.
     */
    private List<QuestionResBean> res;

    public List<QuestionResBean> getRes() {
        return res;
    }

    public void setRes(List<QuestionResBean> res) {
        this.res = res;
    }
}
