/*
 * Presents the signed-in user's unanswered questions one at a time, in a QuestionView placed at
 * the top of lnlUnanswered. onCreate reads which question should come first. loadQuestions keeps
 * the questions with an empty selectedAnswerId, and showQuestion shows the head of that list. The
 * answer button sends the checked answer for the head question; on success the question leaves the
 * list, the next one shows, and an answer-change event is posted.
 */
package com.norrovel.dating.question.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.event.OnQuestionAnswerChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.question.R;
import com.norrovel.dating.question.http.HttpApiClient;
import com.norrovel.dating.question.widget.QuestionView;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The questions the user has not answered, one at a time. An answered question leaves the list and
 * is announced with OnQuestionAnswerChangeEvent; a question whose answer was withdrawn reloads it.
 * The question of the "unAnswer" bean or the "skipBean" JSON argument comes first.
 */
public class UnansweredFragment extends BaseFragment {
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private LinearLayout lnlUnanswered;

    private QuestionView mQuestionView;
    private final List<QuestionResBean> questions = new ArrayList<>();
    private String firstQuestionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtils.registerEventBus(this);
        Bundle args = getArguments();
        if (args != null) {
            // The serializable "unAnswer" argument wins; the "skipBean" JSON string is parsed only
            // when it is absent. Only the question id is kept, and with neither key present it
            // stays null.
            QuestionResBean first = (QuestionResBean) args.getSerializable("unAnswer");
            if (first == null && !TextUtils.isEmpty(args.getString("skipBean"))) {
                first = JSON.parseObject(args.getString("skipBean"), QuestionResBean.class);
            }
            firstQuestionId = first == null ? null : first.question_id;
        }
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question_unanswered, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // false means no answer is pre-checked. Index 0 puts the view before anything the layout
        // already holds.
        mQuestionView = new QuestionView(mContext, false);
        lnlUnanswered.addView(mQuestionView, 0);
        loadQuestions();
    }

    @Subscribe
    public void onQuestionAnswerChange(OnQuestionAnswerChangeEvent event) {
        // Reloads only for events with isAnswered false, the opposite case to the answered list;
        // mProgressCombineView is checked because loadQuestions uses it at once.
        if (!event.isAnswered && mProgressCombineView != null) {
            loadQuestions();
        }
    }

    private void loadQuestions() {
        mProgressCombineView.showLoading();
        HttpApiClient.getQuestionList().enqueue(new CustomCallBack<QuestionBean>() {
            @Override
            public void onSuccess(Call<QuestionBean> call, QuestionBean bean) {
                questions.clear();
                if (bean.getRes() != null) {
                    for (QuestionResBean question : bean.getRes()) {
                        if (TextUtils.isEmpty(question.selectedAnswerId)) {
                            // The question matching firstQuestionId goes in at index 0 and the
                            // rest are appended, so server order A, B, C with C first becomes C,
                            // A, B. A null firstQuestionId matches nothing, so server order stays.
                            questions.add(question.question_id.equals(firstQuestionId) ? 0 : questions.size(), question);
                        }
                    }
                }
                showQuestion();
            }

            @Override
            public void onError(BaseBean bean) {
                showErrorPrompt(bean.getErrmsg());
                mProgressCombineView.showNetworkError(v -> loadQuestions());
            }

            @Override
            public void onFailure(Call<QuestionBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(v -> loadQuestions());
            }
        });
    }

    private void showQuestion() {
        if (questions.isEmpty()) {
            mProgressCombineView.showEmpty(null, ViewUtils.getString(R.string.question_all_answered), null);
        } else {
            // Only the head of the list is shown; the answer button always acts on
            // questions.get(0).
            mQuestionView.refresh(questions.get(0));
            mProgressCombineView.showContent();
        }
    }

    @OnClickEvent(ids = {"btnAnswerQuestion"})
    public void onClickEvent(View v) {
        // An empty list leaves no question to answer, and taps that ViewUtils.isFastClick reports
        // as too quick are ignored.
        if (questions.isEmpty() || ViewUtils.isFastClick()) {
            return;
        }
        final String answerId = mQuestionView.getSelectedAnswer();
        if (TextUtils.isEmpty(answerId)) {
            ToastUtils.textToast(R.string.question_label_answer_request);
            return;
        }
        // The head question is captured before the request, so the success handler updates and
        // removes the question that was on screen when the button was pressed.
        final QuestionResBean question = questions.get(0);
        HttpApiClient.answerQuestion(question.question_id, answerId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // The answer is recorded on the bean before it is removed and posted, so the bean
                // handed to the event already holds the new answer id, and the next question is
                // shown before other screens react.
                question.selectedAnswerId = answerId;
                questions.remove(question);
                showQuestion();
                EventUtils.post(new OnQuestionAnswerChangeEvent(question));
            }

            @Override
            public void onError(BaseBean bean) {
                showErrorPrompt(bean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // A failed request leaves the question at the head of the list, so the user can
                // press again.
                ToastUtils.textToast(R.string.network_unavailable);
            }
        });
    }
}
