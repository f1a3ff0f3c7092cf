/*
 * Shows the questions of one profile as a list, loaded from the server. getExtraData reads the
 * profile id, and initUI relies on it when it decides whether to add a header that opens the
 * current user's own question page. initUI then attaches the adapter and starts getQuestionList.
 * When the request succeeds, the gender and picture icon of both the target and the current user
 * are copied onto every result row before the whole response is handed to the adapter. Failures
 * show a network error view whose click runs the request again.
 */
package com.norrovel.dating.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.question.QuestionCompareBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.question.R;
import com.norrovel.dating.question.adapter.ProfileQuestionAdapter;
import com.norrovel.dating.question.http.HttpApiClient;

import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_profile_question")
public class ProfileQuestionActivity extends ToolbarActivity {
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private ListView lvQuestion;

    private ProfileQuestionAdapter mAdapter;

    /**
     * Stays null when the intent has no non-empty "user_profile_id" extra; the request is then
     * sent with a null id and the header is shown.
     */
    private String profileId;   // 用户 id

    private Call mGetQuestionCall;

    private String targetGender;
    private String targetPictureIcon;

    private String mGender;
    private String mPictureIcon;

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only a non-empty extra overwrites profileId, so an empty string leaves it null
            // rather than "".
            if (!TextUtils.isEmpty(intent.getStringExtra("user_profile_id"))) {
                profileId = intent.getStringExtra("user_profile_id");
            }
        }
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.question_title_user_profile);
    }

    @Override
    protected void initUI() {
        // The header appears when no id was passed or the id is someone else's. The isEmpty check
        // comes first so equals is never called on null.
        if (TextUtils.isEmpty(profileId) || !profileId.equals(App
                .getCurrentUser().getUsr_id())) {
            //  用户问题列表 head
            View headView = View.inflate(this, R.layout.layout_question_list_head, null);
            lvQuestion.addHeaderView(headView);

            //  跳转到自己的问题界面
            LinearLayout txToOwnQuestions = headView
                    .findViewById(R.id.txToOwnQuestions);

            txToOwnQuestions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // True when the stored question of the current user is null or already has a
                    // selected answer id. QuestionActivity reads the same
                    // "is_some_question_answered" key to open on its second tab instead of the
                    // first.
                    boolean isSomeQuestionAnsweredSkip = App.getCurrentUser().getComplete_profile_info().question
                            == null || !TextUtils.isEmpty(App.getCurrentUser()
                            .getComplete_profile_info().question.selectedAnswerId);

                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("is_some_question_answered", isSomeQuestionAnsweredSkip);
                    ActivityUtils.getInstance().openPage(mContext, "Question", bundle);
                }
            });
        }

        mAdapter = new ProfileQuestionAdapter(mContext);
        lvQuestion.setAdapter(mAdapter);

        getQuestionList();
    }

    /**
     *  获取问题列表
     */
    private void getQuestionList(){
        // The loading state is later replaced by showContent on success or by showNetworkError on
        // failure.
        mProgressCombineView.showLoading();
        // The call is kept in a field so onDestroy can cancel it; each retry replaces it with a
        // new call.
        mGetQuestionCall = HttpApiClient.getProfileQuestionList(1, profileId);
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionCompareBean>() {

            @Override
            public void onError(BaseBean bean) {
                // An error whose code is "100" shows neither a toast nor the retry view, so the
                // loading state stays as it was.
                if (!bean.getErrcode().equals("100")) {
                    ToastUtils.textToast(mContext, bean.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getQuestionList();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call<QuestionCompareBean> call, QuestionCompareBean bean) {
                // Content is shown before the null checks, so a null bean leaves the list with no
                // data.
                mProgressCombineView.showContent();
                // 填充数据到 List 中
                if (bean != null) {
                    List<QuestionCompareBean.ResBean> res = bean.getRes();
                    if (res != null && res.size() >= 0) {
                        QuestionCompareBean.ProfileInfoBean profileInfoBean = bean.getProfile_info();
                        if (profileInfoBean != null) {
                            QuestionCompareBean.ProfileInfoBean.TargetBean targetBean = profileInfoBean.getTarget();
                            if (targetBean != null) {
                                // These are activity fields, so values from an earlier load remain
                                // if a later response lacks target or picture data.
                                targetGender = targetBean.getGender();
                                QuestionCompareBean.ProfileInfoBean.TargetBean.PictureBean picture = targetBean.getPicture();
                                if (picture != null) {
                                    targetPictureIcon = picture.getIcon();
                                }

                                // The current user's data is read only inside the target check, so
                                // a missing target also leaves mGender and mPictureIcon unchanged.
                                QuestionCompareBean.ProfileInfoBean.MeBean meBean = profileInfoBean.getMe();
                                if (meBean != null) {
                                    mGender = meBean.getGender();
                                    QuestionCompareBean.ProfileInfoBean.MeBean.PictureBeanX pictureBeanX =
                                            meBean.getPicture();
                                    if (pictureBeanX != null) {
                                        mPictureIcon = pictureBeanX.getIcon();
                                    }
                                }
                            }

                            // Each row gets the same four values so the adapter can draw both
                            // sides of every comparison. This loop runs only when profile_info is
                            // present.
                            for (QuestionCompareBean.ResBean resBean : res) {
                                resBean.setTargetGender(targetGender);
                                resBean.setTargetPictureIcon(targetPictureIcon);

                                resBean.setGender(mGender);
                                resBean.setPictureIcon(mPictureIcon);
                            }
                        }
                        // The adapter receives the whole response bean, not just the res list.
                        mAdapter.setData(bean);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<QuestionCompareBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getQuestionList();
                    }
                });
            }

            @Override
            public void onFinish(Call<QuestionCompareBean> call) {
                super.onFinish(call);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the most recent list request if it has not finished.
        if (mGetQuestionCall != null)
            mGetQuestionCall.cancel();
    }
}
