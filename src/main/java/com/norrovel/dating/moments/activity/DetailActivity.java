/*
 * Shows one moment's detail page: the moment itself in a one-row list, all its comments in a
 * second list, and a bottom bar for posting a new comment. getExtraData reads the intent extras.
 * initUI then either fetches the moment by id through retRefresh or uses the passed bean directly,
 * and both paths end in httpGetComments, which loads the comments and reveals the input bar.
 * activityList (one item at index 0) and commentsList back the two adapters, and EventBus
 * subscribers edit them in place for likes, new comments and blocks. A posted comment returns to
 * this page through its own ActivityCommentEvent.
 */
package com.norrovel.dating.moments.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.utils.ToastHelper;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.UserItemBean;
import com.norrovel.dating.lib.callback.UnBlockCallBack;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityDetailToMyProfileEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentsNotificationDeleteEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.manager.ProfileManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.DetectDelEventEditText;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.norrovel.dating.moments.model.Last4CommentBean;
import com.norrovel.dating.moments.model.MomentCommentListBean;
import com.norrovel.dating.moments.utils.OwnUserUtils;
import com.norrovel.dating.moments.view.CustomLinearLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The layout and the views below are bound through these annotations by string id rather than by
 * findViewById calls. The class also serves as the item-operation listener of its activity
 * adapter.
 */
@BindLayoutById(layoutId = "moments_detail")
public class DetailActivity extends ToolbarActivity implements OnActivityItemOperateListener, View.OnLayoutChangeListener, IntentExtraDataKeyConfig {

    @BindViewById(id = "rlRequestView")
    private RelativeLayout rlRequestView;
    /**
     * Switches the page between loading, content, empty and network-error states; each request
     * callback below picks one of them.
     */
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * The outer scroller; scrollToComments moves it so the comment list comes into view.
     */
    @BindViewById(id = "svContent")
    private ScrollView svContent;

    @BindViewById(id = "rvActivityList")
    protected XRecyclerView rvActivityList;
    @BindViewById(id = "rvCommentsList")
    protected XRecyclerView rvCommentsList;
    /**
     * The comment input bar. It stays GONE until a normal comment load succeeds, and the error
     * paths of httpGetComments read its visibility to tell whether comments were ever loaded.
     */
    @BindViewById(id = "rl_bottom")
    private RelativeLayout rl_bottom;
    @BindViewById(id = "etComment")
    protected DetectDelEventEditText etComment;
    /**
     * Prompt shown when the moment has no comments; every use checks it for null first.
     */
    @BindViewById(id = "activity_first_text")
    protected LinearLayout activity_first_text;
    /**
     * Enabled only while the input holds text, and disabled while a comment post is in flight.
     */
    @BindViewById(id = "btnSubmit")
    protected Button btnSubmit;

    /**
     * Extra keys read in getExtraData; callers must store values under these names for them to
     * take effect.
     */
    public static final String EXTRA_ACTIVITY_ITEM_BEAN = "activity_item_bean";
    public static final String EXTRA_OPEN_KEYBOARD = "open_keyboard";
    public static final String EXTRA_SHOW_COMMENT = "show_comments";
    public static final String EXTRA_IS_MOMENTS = "is_moments";
    public static final String EXTRA_FROM_PROFILE_TOMOMENTSDETAIL = "extra_from_profile_tomomentsdetail";
    /**
     * Read as an int into momentsTag, not as a boolean, despite the key text.
     */
    public static final String EXTRA_IS_FROMME = "is_fromMe";
    public static final String EXTRA_USER_IS_BLOCK = "user_is_block";

    /**
     * Chooses between focusing the input and showing the keyboard, or hiding it, once comments
     * first load.
     */
    protected Boolean needOpenKeyboard = false;
    private Boolean needShowComments = false;
    protected int momentsTag;
    protected boolean isFromUserProfile;
    protected boolean isMoments;
    protected boolean isBlock;
    /**
     * Shared with mCommentsAdapter, which is notified after each change here.
     */
    protected List<MomentCommentBean> commentsList = new ArrayList<>();
    /**
     * When non-empty at start, the moment is fetched from the server. httpGetComments later
     * overwrites it with the loaded bean's id, and submitComment posts under that value.
     */
    String activityId = null;
    private boolean isEnterFromNotification = false;
    /**
     * Set only when the page is opened from a notification; it is sent with the detail request and
     * used as the key into the comment status JSON.
     */
    String commentId = "";
    protected CommentsAdapter mCommentsAdapter;
    String notifi_like_userId = null;
    /**
     * Holds at most one item: initUI adds once, and retRefresh clears before adding. The event
     * handlers read index 0 as the shown moment.
     */
    protected List<ActivityItemBean> activityList = new ArrayList<>();
    protected ActivityAdapter activityAdapter;
    /**
     * Kept only so onDestroy can cancel the in-flight comment request; the detail request is not
     * stored.
     */
    Call commentsCall;
    /**
     * Replaced by the first result of each successful retRefresh; may be null until then when the
     * page is opened by id.
     */
    protected volatile ActivityItemBean mActivityItemBean;
    protected MenuItem detailMenuItem;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度
    /**
     * Set by the comment-delete listener so that the next comment load posts a summary event
     * instead of re-showing the input bar and keyboard.
     */
    private boolean justGetCommentStatus;
    private String notificationId = "";
    protected boolean isPreviewMyProfile = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delegates to a protected hook so subclasses can supply their own menu.
        return onCreateMenu(menu);
    }

    /**
     * The message action starts hidden, but refreshRedDot still wires its action view once this
     * field is set.
     */
    protected boolean onCreateMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_moments_detail, menu);
        detailMenuItem = menu.findItem(R.id.action_message);
        detailMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Refreshes the message badge each time the menu is prepared.
        onPreperMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    protected void onPreperMenu() {
        refreshRedDot();
    }

    /**
     * Does nothing before the menu exists. The action view must be a ViewGroup whose first child
     * is the badge target. The click listener is set again on every call, replacing the previous
     * one, because NoticeEvent also triggers this method.
     */
    private void refreshRedDot() {
        if (detailMenuItem == null) {
            return;
        }
        View view = ((ViewGroup)MenuItemCompat.getActionView(detailMenuItem)).getChildAt(0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(DetailActivity.this);
                etComment.clearFocus();
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
                bundle.putBoolean("is_ignore_profile_hidden", true);
                // The reset event is posted before Main is opened and this page finishes, with
                // MESSAGE as the target menu item.
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE_RESET));
                DetailActivity.this.openPage("Main", bundle);
                DetailActivity.this.finish();
            }
        });
        // The count comes from the cached notice data; for example, 3 shows a badge of 3, and 0 or
        // a negative count is passed as 0.
        if (App.getInstance().cache_noticeBean.message_count > 0) {
            showNumRedPoint(view, App.getInstance().cache_noticeBean.message_count);
        } else {
            showNumRedPoint(view, 0);
        }
    }

    @Override
    public void getExtraData() {
        // Either this serialized bean or an activity_id is expected. initUI calls retRefresh when
        // activity_id is non-empty and otherwise uses this bean as is.
        mActivityItemBean = (ActivityItemBean) getIntent().getExtras().getSerializable(EXTRA_ACTIVITY_ITEM_BEAN);
        needOpenKeyboard = getIntent().getExtras().getBoolean(EXTRA_OPEN_KEYBOARD);
        needShowComments = getIntent().getExtras().getBoolean(EXTRA_SHOW_COMMENT);
        isMoments = getIntent().getExtras().getBoolean(EXTRA_IS_MOMENTS);
        momentsTag = getIntent().getExtras().getInt(EXTRA_IS_FROMME);
        isFromUserProfile = getIntent().getExtras().getBoolean(EXTRA_FROM_PROFILE_TOMOMENTSDETAIL);
        activityId = getIntent().getExtras().getString("activity_id");
        //判断是否是推送跳转过来的
        isEnterFromNotification = getIntent().getExtras().getBoolean("enter_from_notification", false);
        notifi_like_userId = getIntent().getExtras().getString("notification_like_userId");
        // Outside notification entry the id is forced to empty, which makes retRefresh skip
        // parsing the comment status.
        if (isEnterFromNotification) {
            commentId = getIntent().getExtras().getString("moments_comment_id");
        } else {
            commentId = "";
        }
        isBlock = getIntent().getExtras().getBoolean(EXTRA_USER_IS_BLOCK, false);
        // Missing extras fall back to false or empty string, so later event posts never carry a
        // null notification id.
        notificationId = getIntent().getExtras().getString("notification_id", "");
        isPreviewMyProfile = getIntent().getExtras().getBoolean("extra_is_preview_my_profile", false);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN tints the back icon fully with the navigation color; the empty default title
        // leaves only the centred title visible.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.activity_details_title);
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        // Cancels the pending comment request; retRefresh is not tracked here, so its success
        // callback checks mContext instead.
        if (commentsCall != null) {
            commentsCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Loads the moment by id. On success it replaces the bean and list, reports a deleted comment
     * or a withdrawn like back to the notification side, and then loads comments. An empty result
     * shows the "deleted" state.
     */
    private void retRefresh() {
        HttpApiClient.getActivityDetails(activityId, "1", commentId).enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean bean) {
                if (mContext == null)
                    return;
                // The input is re-enabled on every successful load, including reloads after a
                // comment delete.
                etComment.setEnabled(true);
                etComment.setClickable(true);
                etComment.setFocusableInTouchMode(true);
                //comment_status为0，comment_id评论被删除
                String comment_status = "";
                if (!TextUtils.isEmpty(commentId)) {
                    // The status is a JSON object keyed by comment id. For example, with commentId
                    // "abc" and status {"abc":"0"}, comment_status becomes "0" and the branch
                    // below runs.
                    JSONObject jo = JSONObject.parseObject(bean.getActivity_comment_status());
                    comment_status = jo.getString(commentId);
                }
                // Only the first returned moment is used.
                if (bean.getRes().size() > 0) {
                    mActivityItemBean = bean.getRes().get(0);
                    activityList.clear();
                    activityList.add(mActivityItemBean);

                    if ("0".equals(comment_status)) {
                        //评论被删除，传入comment_id，并发通知
                        activityAdapter.setCommentId(commentId);
                        // Type "1" in the delete event marks the comment case; the like case below
                        // uses "0".
                        EventBus.getDefault().post(new MomentsNotificationDeleteEvent(commentId, "1"));
                    }

                    if (activityAdapter != null) {
                        activityAdapter.notifyDataSetChanged();
                    }

                    // If the user named in a like notification no longer appears in the like list,
                    // the notification is reported gone. For example, with notifi_like_userId "u7"
                    // and likes [u2, u5], no match is found and the event is posted.
                    if (!TextUtils.isEmpty(notifi_like_userId)) {//点赞通知条件包含
                        boolean  is_hav = false;//是否存在点赞
                        List<MomentLikeBean> list_like = mActivityItemBean.getLike_list();
                        if (list_like != null && list_like.size() > 0) {
                            for (MomentLikeBean a_like : list_like) {
                                if (a_like.getUsr_id().equals(notifi_like_userId)) {
                                    is_hav = true;
                                    break;
                                }
                            }
                        }
                        if (!is_hav) {//无点赞
                            EventBus.getDefault().post(new MomentsNotificationDeleteEvent(notificationId,"0"));
                        }
                    }
                    // Comments are fetched only after the bean is set, because httpGetComments
                    // takes both the activity id and the author id from it.
                    httpGetComments();
                } else {
                    mProgressCombineView.showEmpty(null,"", ViewUtils.getString(R.string.comment_delete));
                }
            }

            @Override
            public void onFailure(Call<ActivityBean> call, Throwable t) {
                super.onFailure(call, t);
                // A retry screen appears only if nothing has loaded yet; otherwise the current
                // content stays. Retry shows loading and repeats the whole detail request.
                if (mActivityItemBean == null) {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            retRefresh();
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean responseBean) {
                // Any server error shows the deleted state and posts a delete event for this
                // notification. Error code "132" suppresses only the toast.
                String id=notificationId;
                mProgressCombineView.showEmpty(null,"", ViewUtils.getString(R.string.comment_delete));
                EventBus.getDefault().post(new MomentsNotificationDeleteEvent(id,"0"));
                if (responseBean != null && !TextUtils.isEmpty(responseBean.errmsg)) {
                    if (!("132").equals(responseBean.getErrcode())) {
                        ToastUtils.textToast(App.getInstance(), responseBean.errmsg);
                    }
                }
            }
        });
    }

    /**
     * Builds a summary of the moment plus its first comments and posts it on EventBus for any
     * subscriber. The loop breaks after index 3, so at most four comments go out: 10 comments send
     * 4, and 2 comments send 2.
     */
    private void get2SendLast4Comment() {
        if (mActivityItemBean == null) {
            return;
        }
        Last4CommentBean last4CommentBean = new Last4CommentBean();
        last4CommentBean.setActivity_id(mActivityItemBean.getActivity_id());
        last4CommentBean.setCommented(mActivityItemBean.isCommented());
        last4CommentBean.setTimestamp(mActivityItemBean.getTimestamp());
        last4CommentBean.setViewd_times(mActivityItemBean.getViewd_times());
        List<MomentCommentBean> tempList = new ArrayList<>();
        if (commentsList != null && commentsList.size() > 0) {
            for (int i = 0; i < commentsList.size(); i++) {
                tempList.add(commentsList.get(i));
                if(i==3){
                    break;
                }
            }
        }
        last4CommentBean.setComment_list(tempList);
        EventBus.getDefault().post(last4CommentBean);
    }

    /**
     * 打开或隐藏键盘
     */
    private void openOrHideSoftKeyBoard() {
        // The hide path waits 100 ms before hiding the keyboard and clearing focus.
        if (needOpenKeyboard) {
            etComment.requestFocus();
            ScreenUtils.showSoftKeyboard(this);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.hideSoftKeyboardIfShow(DetailActivity.this);
                    etComment.clearFocus();
                }
            }, 100);
        }
    }

    /**
     * Factory hook for subclasses; the adapter shares activityList, so adding to or clearing that
     * list then notifying updates the shown row.
     */
    protected ActivityAdapter getActivityAdapter() {
        return new ActivityAdapter(mActivity, isMoments, momentsTag, activityList, null, true, false, false, false, mToolbar);
    }

    protected CommentsAdapter getCommentsAdapter() {
        // Receives whatever bean is current at creation. On the fetch-by-id path that is the bean
        // from the extras, because retRefresh has not completed when initUI builds the adapters.
        return new CommentsAdapter(mContext, mActivityItemBean, commentsList,0, true, true, isPreviewMyProfile);
    }

    @Override
    protected void initUI() {
        // Registered first so that like, comment and block events arriving during loading are
        // handled.
        EventUtils.registerEventBus(this);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        mProgressCombineView.addOnLayoutChangeListener(this);

        // The input wraps instead of scrolling sideways and grows to at most five lines.
        etComment.setHorizontallyScrolling(false);
        etComment.setMaxLines(5);
        // Hidden until comments load; httpGetComments shows it.
        rl_bottom.setVisibility(View.GONE);
        if (activity_first_text != null) {
            activity_first_text.setVisibility(View.GONE);
        }
        mProgressCombineView.showLoading();
        if (!TextUtils.isEmpty(activityId)) {
            // Retrofit delivers enqueue callbacks on the main thread after initUI returns, so
            // setAdapterListener below runs before either callback uses the adapters.
            retRefresh();
        } else {
            activityList.add(mActivityItemBean);
            httpGetComments();
        }
        setAdapterListener();
        btnSubmit.setEnabled(false);
        initCommentListeners();
    }

    protected void initCommentListeners() {
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes one leading space or newline. setText re-enters this watcher, so
                // repeated leading whitespace is stripped one character per pass: "  hi" becomes "
                // hi", then "hi".
                if (s.toString().startsWith(" ") ||
                        (s.toString().length() > 0 && s.toString().charAt(0) == '\n')) {
                    etComment.setText(s.subSequence(1, s.toString().length()));
                }
                // The button state and text colour follow whether any text remains after
                // stripping.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    btnSubmit.setEnabled(false);
                    etComment.setTextColor(ViewUtils.getColor(R.color.moment_comment_input_light_text_color));
                } else {
                    btnSubmit.setEnabled(true);
                    etComment.setTextColor(ViewUtils.getColor(R.color.moment_comment_input_normal_text_color));
                }
            }
        });
    }

    protected void setAdapterListener() {

        CustomLinearLayoutManager layoutManager=new CustomLinearLayoutManager(mActivity);
        // Both lists get a non-scrolling layout manager, so the outer ScrollView handles all
        // scrolling.
        layoutManager.setScrollEnabled(false);
        rvActivityList.setLayoutManager(layoutManager);
        activityAdapter = getActivityAdapter();
        activityAdapter.setDetailPageAble(true);
        // Comments are hidden inside the moment row because they are shown in rvCommentsList
        // instead.
        activityAdapter.hideAllComments();
        activityAdapter.setNotificationId(notificationId);
        activityAdapter.setFromProfile(isFromUserProfile);
        activityAdapter.mListener = DetailActivity.this;
        activityAdapter.setPageTag(2);
        activityAdapter.setBlock(isBlock);
        // Tapping the blocked-user area opens the unblock dialog.
        activityAdapter.setOnclickBlockUserListener(new BaseMomentsAdapter.onClickBlockUserListener() {
            @Override
            public void onClickBlockUser() {
                DetailActivity.this.showUnblockDialog();
            }
        });
        if (isPreviewMyProfile) {
            activityAdapter.isPreviewMyProfile = true;
        }

        // Sets the same listener as above again before the adapter is attached.
        activityAdapter.mListener = this;
        rvActivityList.setAdapter(activityAdapter);

        CustomLinearLayoutManager childLayoutManager=new CustomLinearLayoutManager(mActivity);
        childLayoutManager.setScrollEnabled(false);
        rvCommentsList.setLayoutManager(childLayoutManager);
        rvCommentsList.setArrowImageView(R.drawable.iconfont_downgrey);
        mCommentsAdapter = getCommentsAdapter();
        rvCommentsList.setAdapter(mCommentsAdapter);
        // Pull-to-refresh and load-more stay off for comments, since httpGetComments fetches every
        // comment in one request.
        rvActivityList.setNoMore(true);
        rvCommentsList.setPullRefreshEnabled(false);
        rvCommentsList.setLoadingMoreEnabled(false);

        // After a comment is deleted, the detail is refreshed. The flag makes the following
        // comment load post the four-comment summary instead of re-opening the input.
        mCommentsAdapter.setMomentCommentDeletListener(new CommentsAdapter.MomentCommentDeletListener() {
            @Override
            public void onDelete() {
                justGetCommentStatus = true;
                retRefresh();
            }
        });

    }

    private List<MomentCommentBean> getAvailableComments(List<MomentCommentBean> list) {
        List<MomentCommentBean> result = new ArrayList<>();
        for (MomentCommentBean momentCommentBean : list) {
            UserItemBean user = momentCommentBean.getUser_item();
            if (user != null) {
                if (user.getIs_profile_hidden() != 1) {
                    result.add(momentCommentBean);
                }
            }
        }
        return result;
    }

    private void httpGetComments() {
        if (mActivityItemBean == null) {
            return;
        }
        // Overwrites activityId with the loaded bean's id, which submitComment uses when posting.
        activityId = mActivityItemBean.getActivity_id();
        // An offset of 0 and a count of Integer.MAX_VALUE ask for every comment in one request.
        // The call is kept in commentsCall so onDestroy can cancel it.
        commentsCall = HttpApiClient.getMomentComments(activityId, 0, Integer.MAX_VALUE, "", mActivityItemBean.getUsr_id());
        commentsCall.enqueue(new CustomCallBack<MomentCommentListBean>() {
            @Override
            public void onSuccess(Call<MomentCommentListBean> call, MomentCommentListBean bean) {
                // A non-empty result replaces commentsList entirely. An empty one leaves
                // commentsList as it was and only shows the first-comment prompt.
                List<MomentCommentBean> temp = bean.getRes();
                mProgressCombineView.showContent();
                if (temp != null && temp.size() > 0) {
                    commentsList.clear();
                    commentsList.addAll(temp);
                    mCommentsAdapter.notifyDataSetChanged();
                    if (activity_first_text != null) {
                        activity_first_text.setVisibility(View.GONE);
                    }
                } else {
                    show2FirstComment();
                }

                if (justGetCommentStatus) { //表示是删除评论通知来的
                    justGetCommentStatus = false;
                    get2SendLast4Comment();
                } else {
                    // The input bar is revealed here, which also marks comments as loaded for the
                    // error paths below.
                    rl_bottom.setVisibility(View.VISIBLE);
                    openOrHideSoftKeyBoard();
                }

            }

            @Override
            public void onFailure(Call<MomentCommentListBean> call, Throwable t) {
                super.onFailure(call, t);
                if (rl_bottom.getVisibility() != View.VISIBLE) { // comments never loaded yet
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            httpGetComments();
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<MomentCommentListBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean responseBean) {
                // Same "never loaded" test as onFailure, but this retry button only switches back
                // to content and does not request again.
                if (rl_bottom.getVisibility() != View.VISIBLE) { // comments never loaded yet
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showContent();
                        }
                    });
                }
                if (responseBean != null && !TextUtils.isEmpty(responseBean.errmsg)) {
                    ToastUtils.textToast(App.getInstance(), responseBean.errmsg);
                }
            }
        });
    }

    /**
     * Protected hook so subclasses can change how the no-comments prompt appears.
     */
    protected void show2FirstComment() {
        if (activity_first_text != null) {
            activity_first_text.setVisibility(View.VISIBLE);
        }
    }

    private void scrollToComments() {
        // Waits 100 ms before scrolling the outer view to the comment list's top offset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                svContent.smoothScrollTo(0, rvCommentsList.getTop());
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a timed analytics event that onStop ends; focus goes to the input each time the
        // page resumes.
        etComment.requestFocus();
        AnalyticsHelper.logEvent("Moments_detail_stay_time", true);
    }

    public void showFocus() {
        etComment.requestFocus();
    }

    @Override
    public void onActivityComment(View text, ActivityItemBean e) {
        // If the keyboard is reported as shown, it is shown again and the input is focused;
        // otherwise it is hidden.
        if (ScreenUtils.isImeShow(this)) {
            ScreenUtils.showSoftKeyboard(this);
            etComment.requestFocus();
        } else {
            ScreenUtils.hideSoftKeyboardIfShow(this);
        }
    }

    @Override
    public void onPictureClick(View e) {
    }

    @Override
    public void onReport() {
        // Reporting the moment closes the page.
        finish();
    }

    @OnClickEvent(ids = {"btnSubmit"})
    public void submitComment(View view) {
        // The text is trimmed and cleaned by StringUtils before posting; the button stays disabled
        // until doComment's response arrives.
        String commentContent = etComment.getText().toString().trim();
        commentContent = StringUtils.deleteUselessEnter(commentContent);
        if (!TextUtils.isEmpty(commentContent)) {
            btnSubmit.setEnabled(false); //设不可用，不可多次点击
            doComment(activityId, commentContent);
        }
    }

    /**
     * Hides the keyboard, then posts the comment. On success it builds a local comment with the
     * current user, zero likes and the server's comment_id (empty if absent). Posting
     * ActivityCommentEvent lets eventComment in this class, and any other subscriber, insert the
     * comment.
     */
    private void doComment(final String activityId, final String commentContent) {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        HttpApiClient.postActivityComment(activityId, commentContent).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                JSONObject result = JSONObject.parseObject(response.body());
                // No answer (an HTTP error) or an error answer fails as a failed request does.
                if (result == null || CustomCallBack.isError(result.toJavaObject(BaseBean.class))) {
                    // Passing a null throwable routes server errors through the same restore path
                    // as network failures.
                    onFailure(call, null);
                    return;
                }

                MomentCommentBean commentBean = new MomentCommentBean();
                commentBean.setActivity_id(activityId);
                commentBean.setText(commentContent);
                commentBean.setUser_item(OwnUserUtils.getOwnUserItem());
                commentBean.setLike_cnt("0");
                commentBean.setLiked("0");

                if (activity_first_text != null) {
                    activity_first_text.setVisibility(View.GONE);
                }
                String commentID = "";
                if (result.containsKey("comment_id")) {
                    commentID = result.getString("comment_id");
                }
                commentBean.setId(commentID);
                ActivityCommentEvent event = new ActivityCommentEvent(commentBean, activityId);
                EventBus.getDefault().post(event);
                scrollToComments();
                // Clearing the input also makes the text watcher disable the button and switch to
                // the light colour.
                HidePostButton();

                AnalyticsHelper.logEvent("Blogs_Moments_Comment_Successful");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Puts the cleaned text back into the input, replacing what is there, and
                // re-enables submit so the user can retry.
                btnSubmit.setEnabled(true);
                etComment.setText(commentContent);
                ScreenUtils.hideSoftKeyboardIfShow(DetailActivity.this);
                ToastHelper.showToast(DetailActivity.this, R.string.toast_comment_failed);
            }
        });
    }


    /**
     * Toggles the current user's like on the shown moment. If the user is already in the like
     * list, that entry is removed, the count goes down by one and liked becomes "0". Otherwise the
     * event's like is put first and the count goes up. Counts are strings, so "5" becomes "6" or
     * "4".
     */
    @Subscribe
    public void eventLike(ActivityLikeEvent likeEvent) {


        if (likeEvent.likeBean != null && activityList != null) {
            ActivityItemBean itemBean = activityList.get(0);
            if (likeEvent.likeBean.getActivity_id().equals(itemBean.getActivity_id())) {//遍历界面展示数据调整
                if (itemBean.getLike_list() != null) {//有数据
                    List<MomentLikeBean> temp = itemBean.getLike_list();
                    for (MomentLikeBean momentLikeBean : temp) {
                        if (momentLikeBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                            temp.remove(momentLikeBean);
                            itemBean.setLike_cnt(Integer.parseInt(itemBean.getLike_cnt()) - 1 + "");
                            itemBean.setLiked("0");
                            notifyDataSetChanged();
                            // Returning right after remove keeps the for-each loop from continuing
                            // over the changed list, which would throw
                            // ConcurrentModificationException.
                            return;
                        }
                    }

                    itemBean.getLike_list().add(0, likeEvent.likeBean);
                    itemBean.setLike_cnt(Integer.parseInt(itemBean.getLike_cnt()) + 1 + "");
                } else {
                    List<MomentLikeBean> likeList = new ArrayList<>();
                    likeList.add(likeEvent.likeBean);
                    itemBean.setLike_list(likeList);
                    itemBean.setLike_cnt(Integer.parseInt(itemBean.getLike_cnt()) + 1 + "");
                }
                itemBean.setLiked("1");
                notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void eventComment(ActivityCommentEvent commentEvent) {
        if (commentEvent.commentBean != null && activityList != null) {
            ActivityItemBean itemBean = activityList.get(0);
            if (commentEvent.commentBean.getActivity_id().equals(itemBean.getActivity_id())) {
                int num = 0;
                if (!TextUtils.isEmpty(itemBean.getComment_cnt())) {
                    num = Integer.parseInt(itemBean.getComment_cnt());
                }
                itemBean.setCommented(true);
                itemBean.setComment_cnt(num + 1 + "");
                activityAdapter.notifyDataSetChanged();

                commentsList.add(0, commentEvent.commentBean);//刷新评论展示界面
                mCommentsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Checks the list view but notifies activityAdapter.
     */
    private void notifyDataSetChanged() {
        if (rvActivityList != null) {
            activityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down outside the focused input, the keyboard is hidden unless the touch lands
        // in the bottom bar, so tapping Submit does not hide the keyboard before the click. All
        // other actions go to the window and then to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //按下时触摸在输入区域以外，则隐藏软键盘
            if (ScreenUtils.isShouldHideInput(getCurrentFocus(), ev)) {
                if (!isTouchPublishRegin(ev)) {
                    ScreenUtils.hideSoftKeyboardIfShow(this);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * setText("") triggers the text watcher, which also sets the light text colour.
     */
    protected void HidePostButton() {
        etComment.setText("");
        etComment.clearFocus();
        btnSubmit.setEnabled(false);
    }

    /**
     * Compares the touch point with the bar's bounds in window coordinates, with strict bounds:
     * for a bar with top 1500 and height 150, y 1600 is inside, while y 1500 and y 1650 are
     * outside.
     */
    private boolean isTouchPublishRegin(MotionEvent ev) {
        //判断触摸点是否落在底部评论输入栏内
        int[] location = {0, 0};
        rl_bottom.getLocationInWindow(location);
        int left = location[0],
                top = location[1],
                bottom = top + rl_bottom.getHeight(),
                right = left + rl_bottom.getWidth();
        if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
            return true;
        }
        return false;
    }

    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        // Only the block action is handled; other profile actions are ignored.
        if (!event.action.equals("action_block_user")) {
            return;
        }
        dealWithBlockUser(event.userProfileItemBean.getUsr_id());
    }

    @Subscribe
    public void onBlockEvent(UserBlockEvent event) {
        dealWithBlockUser(event.userId);
    }

    private void dealWithBlockUser(String userId) {
        // If the author was blocked, the page closes. Otherwise only the first like by that user
        // is removed and the count drops by one, for example "3" becomes "2".
        if (mActivityItemBean != null && mActivityItemBean.getUsr_id().equals(userId)) {
            finish();
            return;
        }
        //拉黑
        if (mActivityItemBean != null) {
            if (mActivityItemBean.getLike_list() != null && mActivityItemBean.getLike_list().size() > 0) {
                List<MomentLikeBean> temp = mActivityItemBean.getLike_list();
                if (temp != null) {
                    for (int i = 0; i < temp.size(); i++) {
                        if (temp.get(i).getUsr_id().equals(userId)) {
                            temp.remove(i);
                            mActivityItemBean.setLike_cnt(Integer.parseInt(mActivityItemBean.getLike_cnt()) - 1 + "");
                            break;
                        }
                    }
                }
            }
        }
        activityAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread because refreshRedDot touches views; the other subscribers use
     * EventBus's default POSTING mode, which runs on the poster's thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent noticeEvent) {
        refreshRedDot();
    }


    @Subscribe
    public void goToMyProfile(ActivityDetailToMyProfileEvent event) {
        finish();
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        // "1" sets blocked; any other state clears it.
        if (event.blockState.equals("1")) { //拉黑
            activityAdapter.setBlock(true);
        } else {
            activityAdapter.setBlock(false);
        }
    }

    protected void showUnblockDialog(){
        // Falls back to an empty user id when no bean has loaded. On success the browse data
        // refresh is requested and the adapter leaves blocked mode.
        String userId = mActivityItemBean!=null? mActivityItemBean.getUsr_id() : "";
        ProfileManager.getInstance(mContext).showUnblockDialog(userId, new UnBlockCallBack() {
            @Override
            public void onSuccess() {
                notifyRefreshBrowserDataAfterBlockAction();
                activityAdapter.setBlock(false);
            }
        });
    }

    protected void notifyRefreshBrowserDataAfterBlockAction(){
        // Asks browse screens to refresh after a block change.
        EventBus.getDefault().post(new BrowseRefreshEvent(true));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the timed event started in onResume.
        AnalyticsHelper.endTimedEvent("Moments_detail_stay_time");
    }
}
