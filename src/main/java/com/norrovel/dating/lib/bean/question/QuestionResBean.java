package com.norrovel.dating.lib.bean.question;

import java.io.Serializable;
import java.util.List;

/**
 * A question, its answers, and the id of the signed-in user's answer (empty when unanswered).
 */
public class QuestionResBean implements Serializable {
    /**
     * The field names follow the keys of the answer, so renaming one stops it from being filled.
     */
    public String question_id;
    public String selectedAnswerId;
    public String question;
    public List<AnswerBean> answers;

    /**
     * One choice of the question; selectedAnswerId holds the answer_id of the chosen one.
     */
    public static class AnswerBean implements Serializable {
        public String answer_id;
        public String answer;
    }

    public String getQuestion_id() {
        return question_id;
    }
}
