/*
 * Shows the questions the signed-in user has answered, each with the text of its chosen answer.
 * loadQuestions fetches the full question list and keeps only entries with a non-empty
 * selectedAnswerId. It puts them in the shared questions list, which the inner adapter reads
 * directly. showQuestions then refreshes the rows and switches the progress view between empty and
 * content. Taps go to the listener, while bus events and the owner's changeQuestionAnswer and
 * deleteQuestion calls update that same list.
 */
package com.norrovel.dating.question.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.event.OnQuestionAnswerChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.question.R;
import com.norrovel.dating.question.http.HttpApiClient;
import com.norrovel.dating.question.listener.QuestionEventListener;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The questions the user answered, each with its answer. Tapping one hands it to the listener to be
 * answered again; a question answered elsewhere reloads the list.
 */
public class AnsweredFragment extends BaseFragment {
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private ListView lvAnswered;

    /**
     * Shared by the loader, the adapter and the click handler, so a row position is also an index
     * into this list.
     */
    private final List<QuestionResBean> questions = new ArrayList<>();
    private final AnsweredAdapter adapter = new AnsweredAdapter();
    private QuestionEventListener listener;

    public void setListener(QuestionEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which is wider than the view's life, so
        // the event handler tests mProgressCombineView before reloading.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question_answered, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        lvAnswered.setAdapter(adapter);
        // position indexes questions directly because the adapter reads the same list in the same
        // order; with no listener set, a tap does nothing.
        lvAnswered.setOnItemClickListener((parent, v, position, id) -> {
            if (listener != null) {
                listener.onQuestionAnswerAgain(questions.get(position));
            }
        });
        loadQuestions();
    }

    @Subscribe
    public void onQuestionAnswerChange(OnQuestionAnswerChangeEvent event) {
        // Only events with isAnswered set reload this list. loadQuestions uses
        // mProgressCombineView at once, so the reload is skipped while that field is null.
        if (event.isAnswered && mProgressCombineView != null) {
            loadQuestions();
        }
    }

    private void loadQuestions() {
        mProgressCombineView.showLoading();
        HttpApiClient.getQuestionList().enqueue(new CustomCallBack<QuestionBean>() {
            @Override
            public void onSuccess(Call<QuestionBean> call, QuestionBean bean) {
                // Clearing before the filter makes a reload replace the rows rather than add to
                // them; when getRes is null the list stays empty and the empty prompt is shown.
                questions.clear();
                if (bean.getRes() != null) {
                    for (QuestionResBean question : bean.getRes()) {
                        if (!TextUtils.isEmpty(question.selectedAnswerId)) {
                            questions.add(question);
                        }
                    }
                }
                showQuestions();
            }

            @Override
            public void onError(BaseBean bean) {
                showErrorPrompt(bean.getErrmsg());
                // Both the server-error and the transport-failure paths offer a retry that runs
                // the whole load again.
                mProgressCombineView.showNetworkError(v -> loadQuestions());
            }

            @Override
            public void onFailure(Call<QuestionBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(v -> loadQuestions());
            }
        });
    }

    private void showQuestions() {
        adapter.notifyDataSetChanged();
        if (questions.isEmpty()) {
            mProgressCombineView.showEmpty(null, ViewUtils.getString(R.string.question_none_answered), null);
        } else {
            mProgressCombineView.showContent();
        }
    }

    /**
     * Shows answerId as the answer of the question questionId.
     */
    public void changeQuestionAnswer(String questionId, String answerId) {
        for (QuestionResBean question : questions) {
            // Every entry with a matching id is updated, not just the first. An id not in the list
            // changes nothing but still refreshes the view. The row text follows because the
            // adapter looks the answer up again from selectedAnswerId.
            if (question.question_id.equals(questionId)) {
                question.selectedAnswerId = answerId;
            }
        }
        showQuestions();
    }

    /**
     * Takes the question questionId off the list.
     */
    public void deleteQuestion(String questionId) {
        // Walking from the end lets remove(i) run without skipping the element that would slide
        // into i, so every entry with the id is removed.
        for (int i = questions.size() - 1; i >= 0; i--) {
            if (questions.get(i).question_id.equals(questionId)) {
                questions.remove(i);
            }
        }
        showQuestions();
    }

    private class AnsweredAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public QuestionResBean getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_answered, parent, false);
            }
            QuestionResBean question = getItem(position);
            ((TextView) convertView.findViewById(R.id.tvQuestion)).setText(question.question);
            String answerText = null;
            // The loop keeps the last answer whose answer_id matches; with no match, answerText
            // stays null and the answer view shows no text.
            for (QuestionResBean.AnswerBean answer : question.answers) {
                if (answer.answer_id.equals(question.selectedAnswerId)) {
                    answerText = answer.answer;
                }
            }
            ((TextView) convertView.findViewById(R.id.tvAnswer)).setText(answerText);
            return convertView;
        }
    }
}
