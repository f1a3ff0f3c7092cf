/*
 * Lets the user manage their own answers through two tabs, unanswered and answered, held in a
 * ViewPager, plus an overlay QuestionView for changing or skipping one answered question.
 * AnsweredFragment reports a tapped question through QuestionEventListener, and
 * onQuestionAnswerAgain slides the tab area out and the question view in. btnAnswer sends a
 * changed answer and btnSkip skips the question; on success the change is pushed into the current
 * AnsweredFragment and onBackPressed slides the tabs back. mQuestionResBean holds the question
 * currently shown, and both actions depend on it. Intent extras are read first because initUI and
 * getFragmentForPage build the tab arguments and the starting state from them.
 */
package com.norrovel.dating.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.question.QuestionAnswerAgainResBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.OnQuestionAnswerChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.question.R;
import com.norrovel.dating.question.fragment.AnsweredFragment;
import com.norrovel.dating.question.fragment.UnansweredFragment;
import com.norrovel.dating.question.http.HttpApiClient;
import com.norrovel.dating.question.listener.QuestionEventListener;
import com.norrovel.dating.question.widget.QuestionView;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_question")
public class QuestionActivity extends ToolbarActivity implements QuestionEventListener {
    @BindViewById
    private FixedIndicatorView mIndicatorView;
    @BindViewById
    private ViewPager mViewPager;

    private ThemeIndicatorAdapter indicatorAdapter;

    private IndicatorViewPager mIndicatorViewPager;

    private QuestionView mAnsweredQuestionView;

    private Call mAnswerQuestionCall;
    private Call skipAnsweredQuestionCall;

    /**
     * Set only by onQuestionAnswerAgain; while it is null, both the answer and skip buttons do
     * nothing.
     */
    private QuestionResBean mQuestionResBean;

    @BindViewById
    private ScrollView svQuestionView;
    @BindViewById
    private LinearLayout lnlAllQuestions, lnlQuestionView;
    @BindViewById
    private Button btnAnswer;
    private String questionBeanJson;
    private String questionId;
    private QuestionResBean unAnswerBean;
    /**
     * When passed in, initUI opens the re-answer view for this question straight away.
     */
    private QuestionResBean AnswerBean;

    // show an animation when the QuestionView display or disappear
    private Animation leftOutAnim;
    private Animation leftInAnim;
    private Animation rightOutAnim;
    private Animation rightInAnim;
    private String needAgainQuestionId;


    /**
     * Id of the question last skipped in the current question view; it blocks a second skip of the
     * same question and is reset to "" by onQuestionAnswerAgain.
     */
    private String skippedQuestionId = "";

    /**
     * Picks the starting tab: true opens the answered tab (index 1), false the unanswered tab
     * (index 0).
     */
    private boolean isSomeQuestionAnswered = false;

    private CustomProgressDialog mLoadingDialog = null;

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent != null) {
            isSomeQuestionAnswered = intent.getBooleanExtra("is_some_question_answered", false);
            boolean onSkipped = intent.getBooleanExtra("isSkipped", false);
            if (onSkipped) {//to see if skipped question
                // The skipped question's JSON is read only when "isSkipped" is true and is passed
                // to UnansweredFragment as "skipBean".
                questionBeanJson = intent.getStringExtra("isSkippedBean");
            }
            unAnswerBean = (QuestionResBean) intent.getSerializableExtra("unAnswer");
            AnswerBean = (QuestionResBean) intent.getSerializableExtra("Answer");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed so an open question view is closed
        // before the activity is left.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.question_title);
    }

    @Override
    protected void initUI() {
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mViewPager);
        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));
        // A limit of 2 keeps both tab fragments alive while the other page is shown.
        mIndicatorViewPager.setPageOffscreenLimit(2);

        List<SubTabBean> subTabList = new ArrayList<>();
        // The tab order fixes the indices used elsewhere: 0 is unanswered and 1 is answered,
        // matching isSomeQuestionAnswered and selectPage.
        subTabList.add(new SubTabBean(R.string.question_title_unanswer, getFragmentForPage(0)));
        subTabList.add(new SubTabBean(R.string.question_title_answer, getFragmentForPage(1)));

        indicatorAdapter = new ThemeIndicatorAdapter(mContext, getSupportFragmentManager(), subTabList);
        mIndicatorViewPager.setAdapter(indicatorAdapter);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils
                .getOnIndicatorPageChangeListener(mIndicatorViewPager));

        mAnsweredQuestionView = new QuestionView(mContext, true);

        // The question view is inserted as the second child of lnlQuestionView.
        lnlQuestionView.addView(mAnsweredQuestionView, 1);

        leftOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_left_out);
        leftInAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
        rightOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_right_out);
        rightInAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);

        if (isSomeQuestionAnswered) {
            ViewUtils.setSelectTab(mIndicatorViewPager, 1);
            mViewPager.setCurrentItem(1);
        } else {
            ViewUtils.setSelectTab(mIndicatorViewPager, 0);
            mViewPager.setCurrentItem(0);
        }

        // Runs after the tabs and animations exist, because onQuestionAnswerAgain uses the
        // animations and the question view.
        if (AnswerBean != null) {
            onQuestionAnswerAgain(AnswerBean);
        }
    }

    /**
     * Any position other than 0 or 1 returns null.
     */
    public Fragment getFragmentForPage(int position) {
        BaseFragment f = null;
        switch (position) {
            case 0:
                f = new UnansweredFragment();
                final Bundle bundle = new Bundle();
                if (unAnswerBean != null) {
                    bundle.putSerializable("unAnswer", unAnswerBean);
                }
                if (!TextUtils.isEmpty(questionBeanJson)) {
                    bundle.putString("skipBean", questionBeanJson);
                }
                f.setArguments(bundle);
                break;
            case 1:
                f = new AnsweredFragment();
                final Bundle answeredBundle = new Bundle();
                if (AnswerBean != null) {
                    answeredBundle.putSerializable("Answer", AnswerBean);
                }
                // needAgainQuestionId is put into the answered tab's arguments as it stands;
                // nothing in this class assigns it.
                answeredBundle.putString("needAgainQuestionId", needAgainQuestionId);
                ((AnsweredFragment) f).setListener(this);
                f.setArguments(answeredBundle);
                break;
        }
        return f;
    }

    @Override
    public void onQuestionAnswerAgain(QuestionResBean bean) {
        // Stored for answerQuestion, skipAnsweredQuestion and onQuestionAnswered, which all read
        // it after the user acts.
        mQuestionResBean = bean;
        //问题列表消失
        lnlAllQuestions.clearAnimation();
        lnlAllQuestions.startAnimation(leftOutAnim);
        lnlAllQuestions.setVisibility(View.GONE);

        svQuestionView.clearAnimation();
        svQuestionView.startAnimation(leftInAnim);
        svQuestionView.setVisibility(View.VISIBLE);

        btnAnswer.setText(ViewUtils.getString(R.string.re_answer));
        // Clearing the skip guard lets a newly opened question be skipped even if an earlier one
        // was.
        skippedQuestionId = "";
        mAnsweredQuestionView.refresh(bean);
    }

    /**
     *  当问题页面展示时，点击 BackKey 返回到选项卡
     */
    @Override
    public void onBackPressed() {
        // While the question view is visible, Back only swaps the views back; the activity closes
        // only from the tab area.
        if (svQuestionView.isShown()){
            lnlAllQuestions.clearAnimation();
            lnlAllQuestions.startAnimation(rightInAnim);
            lnlAllQuestions.setVisibility(View.VISIBLE);

            btnAnswer.setText(ViewUtils.getString(R.string.question_btn_answer));

            svQuestionView.clearAnimation();
            svQuestionView.startAnimation(rightOutAnim);
            svQuestionView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @OnClickEvent(ids = {"btnAnswer", "btnSkip",})
    public void onClickEvent(View v) {
        // Repeated fast taps are ignored so one click does not send the request twice.
        if (mContext == null || ViewUtils.isFastClick())
            return;

        int id = v.getId();
        if (id == R.id.btnAnswer) {
            answerQuestion();
        } else if (id == R.id.btnSkip) {
            skipAnsweredQuestion();
        }
    }

    /**
     *  回答问题被点击
     */
    private void answerQuestion() {
        // Without a question loaded there is nothing to answer.
        if (mQuestionResBean == null)
            return;

        // 尚未选择答案，则提示用户选择
        if (TextUtils.isEmpty(mAnsweredQuestionView.getSelectedAnswer())) {
            ToastUtils.textToast(R.string.question_label_answer_request);
            return;
        }

        // 再次回答该问题，若选项未改变则回到问题列表
        if (mAnsweredQuestionView.getSelectedAnswer().equals(mQuestionResBean.selectedAnswerId)) {
            onQuestionAnswered();
            return;
        }

        // Closed in onFinish, so the dialog goes away after success, error or failure.
        openLoadingDialog();

        mAnswerQuestionCall = HttpApiClient.questionAnswerAgain(mQuestionResBean.question_id,
                mAnsweredQuestionView.getSelectedAnswer());
        mAnswerQuestionCall.enqueue(new CustomCallBack<QuestionAnswerAgainResBean>() {
            @Override
            public void onError(BaseBean bean) {
                if (!bean.getErrcode().equals("100")) {
                    ToastUtils.textToast(mContext, bean.getErrmsg());
                }
            }

            @Override
            public void onSuccess(Call<QuestionAnswerAgainResBean> call, QuestionAnswerAgainResBean bean) {
                // Only success == 1 closes the view; any other result leaves the question open
                // with no message.
                if (bean == null || bean.success != 1)
                    return;

                onQuestionAnswered();
            }

            @Override
            public void onFailure(Call<QuestionAnswerAgainResBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.textToast(mContext, R.string.network_unavailable);
            }

            @Override
            public void onFinish(Call<QuestionAnswerAgainResBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }


    /**
     * 回答了问题
     */
    private void onQuestionAnswered() {
        // The answer is written into the list only when the current page is the AnsweredFragment.
        Fragment f = indicatorAdapter.getCurrentFragment();
        if (f instanceof AnsweredFragment) {
            ((AnsweredFragment) f).changeQuestionAnswer(mQuestionResBean.getQuestion_id(), mAnsweredQuestionView.getSelectedAnswer());
        }
        // The question view is showing at this point, so this slides back to the tabs rather than
        // leaving the activity.
        onBackPressed();
    }

    /**
     * skip answered question
     */
    private void skipAnsweredQuestion() {
        // Skipping stops early when no question is loaded or when this same question was already
        // skipped.
        if (mQuestionResBean == null || (!TextUtils.isEmpty(skippedQuestionId)
                && skippedQuestionId.equals(mQuestionResBean.getQuestion_id()))) {
            return;
        }
        openLoadingDialog();
        skipAnsweredQuestionCall = HttpApiClient.skipAnsweredQuestion(mQuestionResBean.question_id);
        skipAnsweredQuestionCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                Fragment f = indicatorAdapter.getCurrentFragment();
                if (f instanceof AnsweredFragment) {
                    ((AnsweredFragment) f).deleteQuestion(mQuestionResBean.getQuestion_id());
                    // The guard is set only when the current page is the AnsweredFragment, yet the
                    // event below is posted either way.
                    skippedQuestionId = mQuestionResBean.getQuestion_id();
                }
                // notify that the question has been skipped
                OnQuestionAnswerChangeEvent EventBean = new OnQuestionAnswerChangeEvent(false);
                EventBean.setmQuestionResBean(mQuestionResBean);
                EventUtils.post(EventBean);
                onBackPressed();
            }

            @Override
            public void onError(BaseBean bean) {
                if (!bean.getErrcode().equals("100")) {
                    ToastUtils.textToast(mContext, bean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.textToast(mContext, R.string.network_unavailable);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    private void openLoadingDialog() {
        // A new dialog is created on each call and replaces the reference held in mLoadingDialog.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(QuestionActivity.this);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // Does nothing when no dialog is showing, and clears the reference after cancelling.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }


    @Override
    protected void onDestroy() {
        // Both pending requests are cancelled before super.onDestroy runs.
        if (mAnswerQuestionCall != null) {
            mAnswerQuestionCall.cancel();
        }
        if (skipAnsweredQuestionCall != null) {
            skipAnsweredQuestionCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Moves the pager and the indicator together so the selected tab matches the visible page.
     */
    public void selectPage(int position) {
        this.mViewPager.setCurrentItem(position);
        mIndicatorViewPager.setCurrentItem(position, true);
    }
}
