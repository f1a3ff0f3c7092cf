/*
 * Builds its layout in code: a question TextView above a RadioGroup, which refresh fills with one
 * radio button per answer. getSelectedAnswer reads the answer id back from the checked button's
 * tag.
 */
package com.norrovel.dating.question.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

/**
 * One question and its answers as a single choice. With showAnswer the user's current answer is
 * checked when the question is shown.
 */
public class QuestionView extends LinearLayout {

    private final boolean showAnswer;
    private final TextView tvQuestion;
    private final RadioGroup rgAnswers;

    public QuestionView(Context context, boolean showAnswer) {
        super(context);
        this.showAnswer = showAnswer;
        setOrientation(VERTICAL);
        // Turns 16 dp into pixels: at density 2.0 that is 32 px, at 1.5 it is 24 px.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        tvQuestion = new TextView(context);
        tvQuestion.setTextSize(18);
        addView(tvQuestion);
        rgAnswers = new RadioGroup(context);
        addView(rgAnswers);
    }

    public void refresh(QuestionResBean bean) {
        tvQuestion.setText(bean.question);
        rgAnswers.removeAllViews();
        if (bean.answers == null) {
            return;
        }
        for (QuestionResBean.AnswerBean answer : bean.answers) {
            RadioButton button = new RadioButton(getContext());
            // Each button needs its own id, since RadioGroup checks and reports the checked button
            // by id.
            button.setId(generateViewId());
            button.setText(answer.answer);
            // The answer id rides in the tag, so getSelectedAnswer returns the id, not the shown
            // text.
            button.setTag(answer.answer_id);
            rgAnswers.addView(button);
            if (showAnswer && answer.answer_id.equals(bean.selectedAnswerId)) {
                rgAnswers.check(button.getId());
            }
        }
    }

    /**
     * The id of the checked answer, or null when none is.
     */
    public String getSelectedAnswer() {
        // With nothing checked the group returns -1, for which findViewById gives null, and an id
        // whose button refresh removed finds nothing either; both cases return null.
        RadioButton checked = findViewById(rgAnswers.getCheckedRadioButtonId());
        return checked == null ? null : (String) checked.getTag();
    }
}
