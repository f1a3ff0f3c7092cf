package com.norrovel.dating.lib.bean.question;

import java.io.Serializable;

public class QuestionResBean implements Serializable {
    public String question_id;
    public String selectedAnswerId;

    public String getQuestion_id() {
        return question_id;
    }
}
