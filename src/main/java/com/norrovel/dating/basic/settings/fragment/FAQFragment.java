/*
 * Builds the FAQ list at view creation from two string arrays. For each index it adds to lnlFaq a
 * bold question view followed by its answer view. Answers start hidden except the one at goToItem,
 * and a click on a question toggles only its own answer.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * Settings page 277: the questions; a tap on one shows or hides its answer. The item asked for
 * with {@link #setGoToItem} opens with its answer shown.
 */
public class FAQFragment extends BaseFragment {

    private OnPageChangeListener mListener;
    /**
     * The value -1 matches no index, so all answers start hidden. setGoToItem only takes effect if
     * it is called before viewCreated builds the list.
     */
    private int goToItem = -1;

    @BindViewById
    private LinearLayout lnlFaq;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setGoToItem(int item) {
        goToItem = item;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        String[] questions = ViewUtils.getStringArray(R.array.faq_questions);
        // answers is read at the same index as questions. It therefore needs at least as many
        // entries, or the loop throws.
        String[] answers = ViewUtils.getStringArray(R.array.faq_answers);
        for (int i = 0; i < questions.length; i++) {
            TextView question = new TextView(mContext);
            question.setText(questions[i]);
            question.setTypeface(Typeface.DEFAULT_BOLD);
            // Padding is in pixels: 24 above each question to separate entries, and 8 below it
            // before its answer.
            question.setPadding(0, 24, 0, 8);
            final TextView answer = new TextView(mContext);
            answer.setText(answers[i]);
            answer.setVisibility(i == goToItem ? View.VISIBLE : View.GONE);
            // The lambda captures this iteration's answer view, so tapping question 3 switches
            // answer 3 between VISIBLE and GONE.
            question.setOnClickListener(v -> answer.setVisibility(answer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
            lnlFaq.addView(question);
            lnlFaq.addView(answer);
        }
    }
}
