/*
 * Shows another user's profile screen, loaded from the server and kept in step with a summary bean
 * passed in the launching intent. getExtraData reads that bean and the source page and sets
 * userId; initUI then builds the block tip and progress dialog and starts requestUserProfile. A
 * successful response flows through initProfile into showUserInfo, which copies server state into
 * the summary bean, renames search history entries and rebuilds the album; error codes go to
 * requestProfileError instead. userProfileBean and userProfileItemBean are shared by every
 * callback, and block changes from ProfileBlockTip reach updateBlockStatus, which reports the
 * outcome to the caller through setResult.
 */
package com.norrovel.dating.basic.profile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.album.AllAlbum;
import com.norrovel.dating.basic.profile.widget.BasicLayout;
import com.norrovel.dating.basic.profile.widget.CommentsLayout;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.RateProfileLayout;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.cache.SearchHistoryStore;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserProfileUpdateEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_profile_refactor")
public class ProfileActivity extends ToolbarActivity {
    /**
     * Result extra set by updateBlockStatus: true when the user ended up unblocked, false when
     * blocked.
     */
    public static final String EXTRA_USER_UNBLOCK = "extraUserUnblock";
    /**
     * Result extra set by updateBlockStatus, carrying the id of the profile's user so the caller
     * knows which entry changed.
     */
    public static final String EXTRA_USER_ID = "extraUserId";
    /**
     * Initial size of the analytics parameter map built in getExtraData, which receives a single
     * entry.
     */
    public static final int INITIAL_CAPACITY = 16;
    /**
     * Value of the "profile_from" extra. It is logged to analytics and, when equal to
     * "NearByFragment", turns on the near-by flag of the profile request.
     */
    private String fromPage;
    private String activityType;
    private boolean hasLuxuryAlbum;//是否有尊享相册
    /**
     * Set by addShareItem and cleared by removeShareItem. It follows whether the current user has
     * an active private photo and whether this profile is open and not blocked.
     */
    private boolean hasShareItem;
    /**
     * 封装data
     */
    private final MustacheManager mMustacheManager = MustacheManager.getInstance();
    private Dialog mMatchDialog;
    private final List<String> reportTypeList = new ArrayList<>();
    @BindViewById
    private FrameLayout fl_user_profile;
    @BindViewById(id = "iv_acitivity_show")
    private View activiyShow;
    @BindViewById
    private LinearLayout llAboutMeTitle;
    @BindViewById
    private TextView tvAboutMeContent;
    @BindViewById
    private LinearLayout llAboutMyMatchTitle;
    @BindViewById
    private TextView tvAboutMatchContent;
    @BindViewById
    private BeautifulEditItem beiLookingFor;
    @BindViewById
    private View headLineDivider;
    @BindViewById
    private LinearLayout llHeadLineContent;
    @BindViewById
    private TextView tvProfileHeadLineContent;

    @BindViewById
    private CommentsLayout mCommentsLayout;

    @BindViewById
    private RateProfileLayout mRateLayout;

    @BindViewById
    private LinearLayout lnRateLayout;

    @BindViewById
    private LinearLayout lnlAlbum;

    //关于我的问题
    @BindViewById
    private LinearLayout lnlQuestions;
    @BindViewById
    private TextView textViewAnswerCount;
    @BindViewById
    private TextView tvQuestion;

    @BindViewById
    private TextView tvUserAnswer;
    @BindViewById
    private LinearLayout messag_layout;
    @BindViewById
    private TextView messageLabelText;
    @BindViewById
    private ImageView imgMsg;

    //服务器数据
    private UserProfileBean userProfileBean;

    /**
     * Taken from the intent's summary bean. While it is empty, requestUserProfile does nothing and
     * isMyProfile returns false.
     */
    private String userId;
    @BindViewById
    private SimpleDraweeView imagePreload;

    /**
     * Summary bean from the intent, updated in place with block, favourite, like, verify and
     * username state from the server, so events that carry it hold current values.
     */
    protected UserProfileItemBean userProfileItemBean;


    /**
     * True only after a non-null profile response. Both onError and onFailure reset it to false.
     */
    protected boolean isProfileLoaded = false;
    /**
     * Set only when the profile request fails with error code "125". A later successful load
     * clears it again.
     */
    protected boolean isProfileDelete = false;

    /**
     * Replaced with a new AllAlbum on every showUserInfo call.
     */
    private AllAlbum album = null;//添加相册
    private boolean isMyProfile = false;//是否是自己


    @BindViewById
    private Group cgBottom;

    @BindViewById
    private ConstraintLayout clProfileHide;

    @BindViewById(id = "user_profile_scrollview")
    private ScrollView userProfileScrollview;
    @BindViewById
    private ImageView ivProfileSendRose;
    @BindViewById
    private View viewSendRoseGap;

    @BindViewById
    private RelativeLayout rlHeaderBar;
    @BindViewById
    private RelativeLayout rlHeaderMore;
    @BindViewById
    private ImageView imgHideClose;
    /**
     * Created in initUI. It is shown while private album access is being withdrawn.
     */
    private CustomProgressDialog progressDialog;
    @BindViewById
    private TextView profileAddress;
    @BindViewById(id = "messageLabelText")
    private TextView mMessageLabelText;
    @BindViewById
    private ImageView imgWink;
    @BindViewById
    private ImageView iv_each_other;


    /**
     * Checked by the request callbacks before they touch views. When it is true, their results are
     * dropped.
     */
    private boolean isFinished;
    /**
     * Shown or hidden by the album listener in initAlbum, but only when it is non-null.
     */
    private MenuItem albumSwitchMenu = null;
    @BindViewById
    private TextView tvUserName;
    @BindViewById
    private TextView tvUserRegion;
    @BindViewById
    private ImageView ivMore;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;

    @BindViewById
    private TextView tv_each_other;
    @BindViewById
    private TextView tvUnHide;
    @BindViewById
    private ImageView imgFave;
    //个人博客
    @BindViewById(id = "lnViewPersonalBlog")
    private LinearLayout lnViewPersonalBlog;

    //邮箱认证
    @BindViewById(id = "layoutVerifyEmail")
    private LinearLayout layoutVerifyEmail;

    //相册切换
    @BindViewById(id = "rgAlbum")
    private RadioGroup rgAlbum;
    @BindViewById(id = "rbLuxuryAlbum")
    private RadioButton luxRadButton;
    @BindViewById(id = "rbPrivateAlbum")
    private RadioButton priRadButton;
    @BindViewById
    private TextView tvVerifyPhotoTitle;
    @BindViewById
    private TextView tvVerifyPhotoActionWord;
    @BindViewById
    private TextView tvVerifyMoneyTitle;
    @BindViewById
    private TextView tvVerifyMoneyActionWord;
    @BindViewById
    private ImageView iv_millionaire_verified;
    @BindViewById(id = "ivFavorite")
    private ThemeImageView ivFavorite;
    @BindViewById
    private ThemeImageView ivMessage;
    @BindViewById(id = "ivVerifyMoney")
    private ImageView ivVerifyMoney;
    @BindViewById(id = "ivVerifyPhoto")
    private ImageView ivVerifyPhoto;
    @BindViewById
    private ImageView iv_profile_gold;
    @BindViewById
    private ImageView iv_profile_verified;
    @BindViewById(id = "layoutProfileVerify")
    private LinearLayout layoutProfileVerify;
    @BindViewById(id = "layoutVerifyGold")
    private LinearLayout layoutVerifyGold;
    @BindViewById(id = "layoutVerifyMoney")
    private LinearLayout layoutVerifyMoney;
    @BindViewById(id = "layoutVerifyPhoto")
    private LinearLayout layoutVerifyPhoto;
    @BindViewById(id = "lineProfileVerifyBottom")
    private View lineProfileVerifyBottom;
    @BindViewById(id = "ll_each_other")
    private View ll_each_other;
    @BindViewById(id = "lnViewPersonalMoments")
    private LinearLayout lnViewPersonalMoments;
    @BindViewById
    private BasicLayout mBasicLayout;
    @BindViewById
    private DetailLayout mDetailLayout;
    @BindViewById(id = "tvOnline")
    private TextView tvOnline;
    @BindViewById(id = "tvVerifyTM")
    private TextView tvVerifyTM;
    @BindViewById(id = "text_favorite")
    private TextView textFavorite;
    /**
     * Each Call field holds the latest request of its kind, and a new request overwrites the
     * reference.
     */
    private Call<BaseBean> userLessLikeCall;
    private Call<BaseBean> userUnlikeCall;
    private Call<UserProfileBean> getSelfProfileCall;
    private Call<BaseBean> openPrivateAlbumToUserCall;
    private Call<ResultBean> approvePrivateAlbumRequestCall;
    private Call<FaveResultBean> addFavorCall;
    private Call<BaseBean> removeFavorCall;

    private Call<UserProfileBean> callProfile;
    private Call<UserInfoXMPPBean> userInfoCall;
    private Call<QuestionBean> callQuestion;
    private Call<MatchBean> matchBeanCall;

    //is gold
    @BindViewById
    private LinearLayout layoutUserGold;

    private double mLat;
    private double mLon;

    /**
     * Created in initBlock. Its listener forwards block and unblock actions to updateBlockStatus.
     */
    private ProfileBlockTip blockTipLego;

    /**
     * super runs first, then the "user_profile" extra is read. If the extra is missing, userId
     * stays unset, so no profile is requested and isMyProfile is false.
     */
    @Override
    protected void getExtraData() {
        super.getExtraData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
            fromPage = bundle.getString("profile_from");
            // The open-source event is logged only when the launching screen passed a non-empty
            // page name.
            if (!TextUtils.isEmpty(fromPage)) {
                Map<String, String> params = new HashMap<>(INITIAL_CAPACITY);
                params.put("USER_PROFILE_OPEN_FROM_KEY", fromPage);
                AnalyticsHelper.logEvent("USER_PROFILE_OPEN_FROM", params);
            }
        }
        // The passed-in bean is broadcast before any request is made, so listeners see it even if
        // the profile fails to load.
        if (userProfileItemBean != null) {
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
            userId = userProfileItemBean.getUsr_id();
        }
    }

    /**
     * On your own profile, the bottom action group and rose button are hidden up front. initBlock
     * and the progress dialog come before the request because showUserInfo and unSharePrivatePhoto
     * use them once responses arrive.
     */
    @Override
    protected void initUI() {
        if (isMyProfile()) {
            cgBottom.setVisibility(View.GONE);
            ivProfileSendRose.setVisibility(View.GONE);
            viewSendRoseGap.setVisibility(View.GONE);
        }
        initBlock();
        progressDialog = new CustomProgressDialog(mContext);
        requestUserProfile();
    }

    /**
     * Builds the block tip over fl_user_profile for the passed-in user. Its listener relays each
     * block state change.
     */
    private void initBlock() {
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, fl_user_profile);
        ProfileBlockTip.UserProfileBlockLegoListener listener = new ProfileBlockTip.UserProfileBlockLegoListener() {
            @Override
            public void onBlockStatusChanged(boolean isBlock) {
                // 如果是取消拉黑
                if (!isBlock) {
                    // 判断我是否有私密相册带了权限，有则需要加上红点
                    if (App.getCurrentUser().getComplete_profile_info() != null && isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                        // updateBlockStatus repeats this check on unblock. addShareItem only sets
                        // a flag, so the second call changes nothing.
                        addShareItem();
                    }
                }
                updateBlockStatus(isBlock);
            }
        };
        blockTipLego.setBlockLegoListener(listener);
    }



    /**
     * Blocking clears the share flag, removes the favourite, marks the server status "1" and
     * withdraws private album access when the target had it. Unblocking may restore the share flag
     * and marks status "0". Either way the result intent reports the user id and the negated block
     * flag, so blocking gives EXTRA_USER_UNBLOCK false.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (isBlock) {
            removeShareItem();
            delFavorite();
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            // The server is only asked to withdraw access when the loaded status says the target
            // can currently see my private album.
            if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getUser_can_access_my_private_ablum())) {
                unSharePrivatePhoto(isBlock);
            }
            userProfileItemBean.setBlocked(true);
        } else {
            // 判断我是否有私密相册带了权限，有则需要加上红点
            if (App.getCurrentUser().getComplete_profile_info() != null && isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        Intent intent = this.getIntent();
        intent.putExtra(EXTRA_USER_ID, userProfileItemBean.getUsr_id());
        intent.putExtra(EXTRA_USER_UNBLOCK, !isBlock);
        // RESULT_OK is set on each change, so the last block action before finishing decides what
        // the caller receives.
        setResult(Activity.RESULT_OK, intent);
        userProfileItemBean.setBlocked(isBlock);
    }

    // 解除我的私密相册带了给他的权限
    private void unSharePrivatePhoto(final boolean isBlock) {
        progressDialog.show();
        approvePrivateAlbumRequestCall = RestClient.approvePrivateAlbumRequest(userId);
        approvePrivateAlbumRequestCall.enqueue(new CustomCallBack<ResultBean>() {

            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                progressDialog.dismiss();
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                // Local status is updated only after the server confirms, so a failed call leaves
                // the access flag at "1".
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent(0);
                refuseApproveEvent.setBlock(isBlock);
                EventUtils.post(refuseApproveEvent);
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            // Left empty, so a server-side error gives no toast here.
            @Override
            public void onError(BaseBean baseBean) {
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 网络检查工具提示
     */
    private void showNetWorkTip() {
        if (!NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        } else {
            ToastUtils.textToastOnce(this.mContext, R.string.network_offline);
        }
    }

    //如果是收藏的，取消收藏
    private void delFavorite() {
        if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsFavorite())) {
            removeFavorCall = RestClient.removeFavor(userProfileItemBean.getUsr_id());
            removeFavorCall.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // The response is ignored once the screen is gone, so no state is changed or
                    // event posted.
                    if (mContext == null || isFinished) {
                        return;
                    }
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsFavorite("0");
                    }
                    userProfileItemBean.setIsUnFavorited();
                    FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                    event.itemBean = userProfileItemBean;
                    // This event goes through EventBus directly, while other events in this class
                    // use EventUtils.post.
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onError(BaseBean baseBean) {

                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
            });
        }
    }

    /**
     * true only records "1" in the server status. false also clears the summary bean's favourite
     * flag and posts a FavoriteEvent. Any exception inside is printed and swallowed.
     */
    protected void showFavorite(boolean isFavor) {
        try {
            if (isFavor) {
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsFavorite("1");
                }
            } else {
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsFavorite("0");
                }
                userProfileItemBean.setFavorite(false);
                EventUtils.post(new FavoriteEvent(userProfileItemBean));
            }
            showFave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeShareItem() {
        hasShareItem = false;
    }


    /**
     * Does nothing while userId is empty; otherwise shows the loading state and fetches the
     * profile. A success goes to initProfile, a server error to requestProfileError, and a
     * transport failure to a retry view.
     */
    private void requestUserProfile() {
        if (TextUtils.isEmpty(this.userId)) {
            return;
        }
        mProgressCombineView.showLoading();

        String[] types = {"9"};
        // Only the exact page name "NearByFragment" turns on the near-by flag; a null or empty
        // fromPage gives false.
        boolean isNearBy = !TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment");
        callProfile = RestClient.getUserProfile(this.userId, types, isNearBy, true);

        callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, final UserProfileBean response) {
                // A null context or a null body ends the callback without touching state, so the
                // loading view stays in place.
                if (mContext == null) {
                    return;
                }
                if (response == null) {
                    return;
                }
                userProfileBean = response;
                isProfileLoaded = true;
                isProfileDelete = false;
                initProfile(response);
            }

            @Override
            public void onError(BaseBean baseBean) {
                imagePreload.setVisibility(View.GONE);
                // The three bottom views are hidden together, so a profile that failed to load
                // shows no actions.
                if (cgBottom != null) {
                    cgBottom.setVisibility(View.GONE);
                    ivProfileSendRose.setVisibility(View.GONE);
                    viewSendRoseGap.setVisibility(View.GONE);
                }
                isProfileLoaded = false;
                if (mContext == null || isFinished) {
                    return;
                }
                // For example, errcode "125" sets isProfileDelete, and requestProfileError then
                // shows the deleted-profile text and the Oops title.
                boolean isDeleted = "125".equals(baseBean.getErrcode());
                if (isDeleted) {
                    isProfileDelete = true;
                }
                requestProfileError(baseBean.getErrcode(), baseBean);
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                imagePreload.setVisibility(View.GONE);
                isProfileLoaded = false;
                if (mContext == null || isFinished) {
                    return;
                }

                // The retry click runs the whole request again, which replaces callProfile and
                // shows the loading state anew.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfile();
                    }
                });

            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }
        });
    }

    /**
     * showUserInfo runs first, so the summary bean, album and block tip reflect the response
     * before content and menu are refreshed.
     */
    private void initProfile(UserProfileBean userProfileBean) {
        showUserInfo(userProfileBean, userId);

        // The server's mutual-like value is copied only when it is non-empty.
        if (!TextUtils.isEmpty( userProfileBean.getStatus().getMutually_like())) {
            userProfileItemBean.setMutually_like(Integer.parseInt(userProfileBean.getStatus().getMutually_like()));
        }

        // Content is revealed only when the profile is open ("1"). Otherwise the loading state set
        // by requestUserProfile stays on screen.
        if ("1".equals(userProfileBean.getPrivacy().getIsOpenProfile())) {
            mProgressCombineView.showContent();
            if (isMyProfile()) {
                cgBottom.setVisibility(View.GONE);
                ivProfileSendRose.setVisibility(View.GONE);
                viewSendRoseGap.setVisibility(View.GONE);
            } else {
                cgBottom.setVisibility(View.VISIBLE);
                // The rose button and its gap appear only when the app_has_gift resource is true.
                if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
                    ivProfileSendRose.setVisibility(View.VISIBLE);
                    viewSendRoseGap.setVisibility(View.VISIBLE);
                }
            }
        }
        // Asks the framework to rebuild the options menu now that profile data is present.
        invalidateOptionsMenu();

        // Questions are requested only when the userprofile_get_question resource is true and the
        // profile is not your own.
        if (ViewUtils.getBoolean(R.bool.userprofile_get_question) && !isMyProfile()) {
            httpGetQuestion();
        }

        showWink();
        showMessage();
        showFave();
    }

    /**
     * Public entry that stores bean and copies photo verify, messaged_me and like_me into the
     * summary bean. like_me is copied only when it passes isNumeric. A null bean leaves everything
     * unchanged.
     */
    public void showUserInfo(UserProfileBean bean, String userId) {
        if (bean == null) {
            return;
        }
        userProfileBean = bean;
        if (bean.getVerify_status() != null) {
            userProfileItemBean.setPhoto_verify(userProfileBean.getVerify_status().getPhoto_verify());
        }

        if (userProfileBean != null && userProfileBean.getStatus() != null) {
            userProfileItemBean.setMessaged_me(
                    userProfileBean.getStatus().getMessaged_me());
            String likeMeStr = userProfileBean.getStatus().getLike_me();
            if (StringUtils.isNumeric(likeMeStr)) {
                userProfileItemBean.setLike_me(Integer.parseInt(likeMeStr));
            }
        }

        if (bean.getAccount() != null) {
            // The account is stamped with the id this screen was opened for.
            bean.getAccount().setUsr_id(userId);
            final String userName;//获取服务器userName
            if (userProfileBean.getAccount() != null) {
                userName = userProfileBean.getAccount().getUsername();
            } else {
                userName = "";
            }
            // For example, a summary name "anna" and a server name "anna_k" update the label, the
            // bean and search history. An empty server name or an identical one changes nothing.
            if (!TextUtils.isEmpty(userName)
                    && !userName.equals(userProfileItemBean.getUsername())) {
                if (tvUserName != null) {
                    tvUserName.setText(userName);
                }
                userProfileItemBean.setUsername(userName);
                updateHistoryName(userId, userName);
            }
            userProfileItemBean.setGender(bean.getAccount().getGender());
        }

        // The album is rebuilt from the bean just stored.
        initAlbum();

        if (blockTipLego != null) {
            blockTipLego.setBlockState(userProfileBean.getStatus().getIsBlocked());
        }

        // If the current user's full profile is not cached yet, getSelfProfile fetches it and
        // decides the share flag. Otherwise the flag is set when an active private photo exists
        // and this profile is open.
        boolean open = "1".equals(userProfileBean.getPrivacy().getIsOpenProfile());
        if (App.getCurrentUser().getComplete_profile_info() == null) {
            getSelfProfile(bean);
        } else {
            if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures()) && open) {
                addShareItem();
            }
        }

    }

    /**
     * Fetches the current user's own profile and caches it on App's current user. It posts whether
     * that user is gold (isGuest "0"), then sets the share flag only when an active private photo
     * exists and bean is open; otherwise it clears the flag.
     */
    private void getSelfProfile(final UserProfileBean bean) {
        getSelfProfileCall = RestClient.getUserProfile(App.getCurrentUser().getUsr_id());
        getSelfProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                App.getCurrentUser().setComplete_profile_info(response);
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                event.isGold = "0".equals(response.getStatus().getIsGuest());
                EventUtils.post(event);
                // 判断我是否有私密相册带了权限，有则加上红点
                if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                    if ("1".equals(bean.getPrivacy().getIsOpenProfile())) {
                        addShareItem();
                    }else{
                        removeShareItem();
                    }
                } else {
                    // 需要删除红点
                    removeShareItem();
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    //历史记录相关
    private void updateHistoryName(String userId, String newName) {
        // Renames the first stored search-history entry whose id matches. The list is written
        // back, and an update event posted, only when a match was found.
        List<UserProfileItemBean> list = SearchHistoryStore.fetch(mContext);
        boolean isUpdate = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUsr_id().equals(userId)) {
                list.get(i).setUsername(newName);
                isUpdate = true;
                break;
            }
        }
        if (isUpdate) {
            SearchHistoryStore.store(mContext, list);
            EventUtils.post(new UserProfileUpdateEvent(userId, newName));

        }
    }

    //初始化相册
    private void initAlbum() {

        // Each call builds a new AllAlbum whose listener toggles the album switch menu item.
        album = new AllAlbum(mActivity, isMyProfile(), new AllAlbum.AlbumListener() {
            @Override
            public void showOrHideSwitch(boolean isShow) {
                if (albumSwitchMenu != null) {
                    albumSwitchMenu.setVisible(isShow);
                }
            }
        });

        // Both beans are handed over, and the block tip gets the current summary bean, before
        // createView builds the album into lnlAlbum.
        album.userProfileBean = userProfileBean;
        if (blockTipLego != null) {
            blockTipLego.setUserProfileItemBean(userProfileItemBean);
        }
        album.userProfileItemBean = userProfileItemBean;
        album.createView(lnlAlbum);
    }


    /**
     * Switches to the custom state, then picks the message by code. "125" with the delete flag
     * shows the deleted text and the Oops title, "121" goes to hidden-profile handling and "137"
     * shows the pending text. Other codes keep the custom view's existing text.
     */
    private void requestProfileError(String errCode, BaseBean bean) {
        mProgressCombineView.showCustom();


        // 判断是否被block和profile是否被删除
        if ("125".equals(errCode)) {
            // 如果被删除应该提示
            if (isProfileDelete) {
                mEmptyContent.setText(R.string.profile_delete_tips);
                ((ToolbarActivity) mActivity).setCenterTitle(R.string.Oops);
            }
        } else if ("121".equals(errCode)) {
            UserProfileBean userProfileBean = null;
            if (bean != null) {
                // The error body is cast so that dealProfileHidden can read its block status. A
                // null body passes null through.
                userProfileBean = (UserProfileBean) bean;
            }
            //这里处理用户被隐藏的错误
            dealProfileHidden(userProfileBean);
        } else if ("137".equals(errCode)) {
            mEmptyContent.setText(R.string.profile_pending_tips);
        }
    }

    /**
     * Stores the hidden profile and applies its block tip, then reveals the header's more button.
     */
    private void dealProfileHidden(final UserProfileBean userProfile) {
        setHiddenUserProfile(userProfile);

        if (rlHeaderMore != null) {
            rlHeaderMore.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores userProfile, which may be null, as the current profile and sets the share flag from
     * the current user's private photos. The block tip is attached when isBlocked is non-empty and
     * either differs from "0" or the summary bean is already blocked.
     */
    public void setHiddenUserProfile(UserProfileBean userProfile) {
        userProfileBean = userProfile;
        // 判断我是否有私密相册带了权限，有则加上红点
        if (App.getCurrentUser().getComplete_profile_info() != null && isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
            addShareItem();
        }

        if (userProfileBean != null && userProfileBean.getStatus() != null
                && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())
                // 解锁的情况下，数据不做处理
                && (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked())) {
            // A null parent means the tip is not yet in the layout. This check keeps it from being
            // added twice.
            if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
            }
        }
    }

    /**
     * Only sets the flag, so repeated calls have no further effect.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    /**
     * 是否有正在使用中的私密相册
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> pictures) {
        boolean hasActivePrivate = false;
        for (int i = 0, size = pictures.size(); i < size; i++) {
            if (pictures.get(i).getActive() == 1) {
                hasActivePrivate = true;
                break;
            }
        }
        return hasActivePrivate;
    }

    private void showWink() {
        if (userProfileBean != null && userProfileBean.getStatus().getIsWinked() != null) {
            String isWink = userProfileBean.getStatus().getIsWinked();
            if (!TextUtils.isEmpty(isWink)) {
                "1".equals(isWink);
            }
        }
    }

    private void httpGetQuestion() {
    }

    private void showFave() {
    }

    private void showMessage() {
    }

    /**
     * Recomputed on each call from userId and the current user. It is true only when both ids are
     * non-empty and equal, so it is false before getExtraData sets userId.
     */
    private boolean isMyProfile() {
        if (!TextUtils.isEmpty(userId) && (App.getCurrentUser() != null) && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id()) && App.getCurrentUser().getUsr_id().equals(userId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the toolbar and clears its centre title, but only when a toolbar exists.
     * requestProfileError may still set the centre title later.
     */
    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
            setCenterTitle("");
        }
    }

    /**
     * Clears the toolbar's title text when a toolbar exists.
     */
    private void setToolBar() {
        if (mToolbar != null) {
            mToolbar.setTitle("");
        }
    }
}
