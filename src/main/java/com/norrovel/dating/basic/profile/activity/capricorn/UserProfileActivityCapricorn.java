/*
 * Shows another member's profile screen and lets the viewer wink, like, message, share or unshare
 * private photos, block or report that member. getExtraData reads the passed UserProfileItemBean,
 * and initUI needs it set because it reads that bean straight away. initUI stacks three tab
 * fragments in one container, registers for EventBus and starts the profile request. A successful
 * response fills userProfileBean, which the header, album, wink, like and block views are then
 * drawn from; later actions change its status fields and post events to other screens. Each
 * network call is kept in a field so onDestroy can cancel it, and scroll callbacks switch a second
 * tab row and ask the moments page for more.
 */
package com.norrovel.dating.basic.profile.activity.capricorn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.AllAlbum;
import com.norrovel.dating.basic.profile.fragment.capricorn.AboutFragmentCapr;
import com.norrovel.dating.basic.profile.fragment.capricorn.UserprofileSeekingFragment;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.capricorn.CustomTabLayoutCapricorn;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogLeo;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentsLoadeCompleteEvent;
import com.norrovel.dating.lib.event.MomentsLodeMoreEvent;
import com.norrovel.dating.lib.event.NoMomentsEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.MomentsScrollView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile_capricorn")
public class UserProfileActivityCapricorn extends BaseActivity implements IntentExtraDataKeyConfig, MomentsScrollView.OnScrollChangeListener, MomentsScrollView.ISmartScrollChangedListener {


    /**
     * Copied from the item bean's usr_id in getExtraData. It is the target id for the profile,
     * like, share, unshare and report calls, and requestUserProfile returns early while it is
     * empty.
     */
    public String userId;
    /**
     * Stays null until the profile request succeeds, or until a "121" error body is cast into it.
     * openMore and wink return early while it is null.
     */
    private UserProfileBean userProfileBean;
    /**
     * Each Call field keeps the latest request of its kind so that onDestroy can cancel it if it
     * is still running.
     */
    private Call callProfile;
    @BindViewById
    private RelativeLayout rlProfileErrorInfo;
    @BindViewById
    private RelativeLayout rlProfileBottom;
    private RelativeLayout rlHeaderBar;
    @BindViewById
    private MomentsScrollView svProfileInfo;
    @BindViewById
    private ImageView ivHeaderLeft;
    @BindViewById
    private ImageView ivMore;
    @BindViewById
    private LinearLayout lnlAlbum;
    @BindViewById
    private ImageView ivProfileGold;
    @BindViewById
    private ImageView ivProfilePhotoVerified;

    @BindViewById
    private TextView tvProfileName;
    @BindViewById
    private TextView tvProfileRegion;

    @BindViewById
    private FrameLayout flProfileWink;
    @BindViewById
    private FrameLayout flProfileLike;
    @BindViewById
    private ImageView ivProfileWink;
    @BindViewById
    private ImageView ivProfileLike;
    @BindViewById
    private LinearLayout llProfileContainer;
    private WinkPopWindow mWinkPopWindow;

    /**
     * Cancelled in onDestroy like callProfile; each is overwritten whenever its action starts
     * again.
     */
    private Call callRemoveFave;
    private Call callUserLike;
    private Call callOpenPrivate;
    private Call callAprovePrivate;

    /**
     * Reassigned for every tab switch, because a FragmentTransaction can be committed only once.
     */
    FragmentTransaction transaction;
    private UserprofileSeekingFragment seekingFragment;
    private AboutFragmentCapr mAboutFragment;
    /**
     * Taken from CorePageManager by page name, so its concrete class is not known here; it is only
     * shown or hidden.
     */
    private Fragment momentsFragment;

    @BindViewById
    private ImageView ivProfileMessage;

    /**
     * Comes from the intent extras. showAlbum overwrites its gender, id and username from the
     * fetched account, and block changes set its blocked flag.
     */
    private UserProfileItemBean userProfileItemBean;
    /**
     * Only compared with "NearByFragment" to choose the nearby flag of the profile request.
     */
    private String fromPage;

    @BindViewById
    private RelativeLayout rlBlockTip;
    /**
     * Draws the block tip into rlBlockTip and reports block changes back through
     * blockLegoListener.
     */
    private ProfileBlockTip blockTipLego;
    /**
     * Replaced on each showAlbum call; onDestroy releases only the instance held at that moment.
     */
    private AllAlbum allAlbum = null;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Set by addShareItem when the viewer's own profile holds an active private picture, and
     * cleared by removeShareItem on block. openMore offers the Share entry only while it is true.
     */
    private boolean hasShareItem;
    /**
     * Holds the menu titles in display order. It is rebuilt on each openMore call, and the click
     * handler maps a position back to a title through it.
     */
    private List<String> reportTypeList = new ArrayList<>();
    @BindViewById
    private FrameLayout flProfileMessage;

    private int tabPosition = 0;
    private String activityType = "2,53,21";
    /**
     * Two rows of three tabs, a real row and a fake row. setTabLayout keeps each pair in the same
     * selected state, and onScrollChange shows the fake row only after scrolling past mHeight.
     */
    @BindViewById(id = "real_first_tab")
    private CustomTabLayoutCapricorn mRealFirstTab;
    @BindViewById(id = "real_second_tab")
    private CustomTabLayoutCapricorn mRealSecondTab;
    @BindViewById(id = "real_three_tab")
    private CustomTabLayoutCapricorn mRealThreeTab;
    @BindViewById(id = "fake_first_tab")
    private CustomTabLayoutCapricorn mFakeFirstTab;
    @BindViewById(id = "fake_second_tab")
    private CustomTabLayoutCapricorn mFakeSecondTab;
    @BindViewById(id = "fake_three_tab")
    private CustomTabLayoutCapricorn mFakeThreeTab;
    @BindViewById(id = "ll_real_tab")
    private LinearLayout mLinearLayoutRealTab;
    @BindViewById(id = "ll_fake_tab")
    private LinearLayout mLinearLayoutFakeTab;
    /**
     * The scroll offset in pixels, set from 350 dp in initUI, at which the fake tab row appears.
     */
    private int mHeight;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private int mIsChatted;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById
    private LinearLayout lnProfileOnlineStatus;
    @BindViewById
    private TextView tvProfileOnlineStatus;

    @Override
    protected void initUI() {
        // userProfileItemBean is used without a null check here, so it must already be set by
        // getExtraData.
        tvProfileName.setText(userProfileItemBean.getUsername());
        showOnlineView();
        mHeight = ScreenUtils.dip2px(350.0F);

        // Constructed before the request starts, because showUserInfo and requestProfileError both
        // reach into it once a response arrives.
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);

        seekingFragment = UserprofileSeekingFragment.newInstance();
        mAboutFragment = AboutFragmentCapr.newInstance();
        // The About fragment is given its layout resource before it is added, so it inflates that
        // layout when shown.
        mAboutFragment.setLayoutId(R.layout.fragment_userprofile_aboutcapr);

        // Arguments for the Moments page: no activity filter, this member's id, and no menu.
        Bundle bundle = new Bundle();
        bundle.putString("activity_type", "");
        bundle.putString("activity_profile_id", userProfileItemBean.getUsr_id());
        bundle.putBoolean("activity_need_menu", false);
        momentsFragment = CorePageManager.getInstance().getPage("Moments", bundle, true);

        // All three fragments are added to the same container in one transaction. Tab switches
        // then only show and hide them, so their state is kept between tabs.
        transaction = getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, mAboutFragment, "AboutFragmentCapr")
                .add(R.id.fragment_container, seekingFragment, "UserprofileSeekingFragment")
                .add(R.id.fragment_container, momentsFragment);
        // The About tab starts visible, matching tabPosition 0 and the setTabLayout call that
        // follows.
        transaction.show(mAboutFragment).hide(seekingFragment).hide(momentsFragment).commit();

        setTabLayout(tabPosition);

        requestUserProfile();
        // The isRegistered check keeps a second register call from being made for the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // This activity listens for both the scroll offset and the top and bottom edges of the
        // scroll view.
        svProfileInfo.setScanScrollChangedListener(this);
        svProfileInfo.setScrollChangeListener(this);
    }

    private void showOnlineView() {
        // Only the literal "1" counts as online; null, a null bean or any other value hides the
        // status row.
        if (userProfileItemBean != null && "1".equals(userProfileItemBean.getOnline())) {
            lnProfileOnlineStatus.setVisibility(View.VISIBLE);
        } else {
            lnProfileOnlineStatus.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so it replaces the theme colour that showProfileErrorLayout sets
        // for the error screen.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.colorPrimaryDark), false);
    }

    @Override
    protected void getExtraData() {
        final Bundle bundle = getIntent().getExtras();
        // The serializable "user_profile" extra may be absent. In that case userId stays null and
        // requestUserProfile does nothing.
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        fromPage = bundle.getString("profile_from");

        if (userProfileItemBean != null) {
            userId = userProfileItemBean.getUsr_id();
            // Posts the item bean to any subscribers before this screen's own views are built.
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }

    @OnClickEvent(ids = {"flProfileWink", "flProfileMessage", "flProfileLike", "ivMore","ivErrorProfileMore", "ivHeaderLeft","ivErrorHeaderLeft", "btnBrowse", "fake_first_tab", "fake_second_tab", "fake_three_tab", "real_first_tab", "real_second_tab", "real_three_tab"})
    public void click(View view) {

        // A fast repeated tap is dropped here, before any id is checked.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.flProfileWink) {
            wink();

        } else if (id == R.id.flProfileMessage) {
            IntentUtils.toChat(mContext, userProfileItemBean);

        } else if (id == R.id.flProfileLike) {
            // Like is sent only while the status is "0"; this screen never sends an unlike.
            if ("0".equals(userProfileBean.getStatus().getLike())) {
                userLike();
            }

        } else if (id == R.id.ivMore||id == R.id.ivErrorProfileMore) {
            openMore();

        } else if (id == R.id.ivHeaderLeft||id == R.id.ivErrorHeaderLeft) {
            finish();

        } else if (id == R.id.btnBrowse) {
            openMatch();
        } else if (id == R.id.fake_first_tab || id == R.id.real_first_tab) {
            tabPosition = 0;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(mAboutFragment).hide(seekingFragment).hide(momentsFragment).commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_second_tab || id == R.id.real_second_tab) {
            tabPosition = 1;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(seekingFragment).hide(mAboutFragment).hide(momentsFragment).commit();
            setTabLayout(tabPosition);
        } else if (id == R.id.fake_three_tab || id == R.id.real_three_tab) {
            tabPosition = 2;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(momentsFragment).hide(mAboutFragment).hide(seekingFragment).commit();
            setTabLayout(tabPosition);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from delivering moments events to this destroyed activity.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Cancelling the pending calls keeps their callbacks from running against a finished
        // screen.
        if (callAprovePrivate != null) {
            callAprovePrivate.cancel();
        }
        if (callOpenPrivate != null) {
            callOpenPrivate.cancel();
        }
        if (callProfile != null) {
            callProfile.cancel();
        }
        if (callRemoveFave != null) {
            callRemoveFave.cancel();
        }
        if (callUserLike != null) {
            callUserLike.cancel();
        }
        // The block tip has its own EventBus registration, which is released here.
        if (blockTipLego != null) {
            blockTipLego.unregisterEventBus();
        }

        if(allAlbum!=null){
            allAlbum.OnDestroy();
        }

    }

    /**
     * 用户详情-请求
     */
    private void requestUserProfile() {
        // With no id there is no request and no loading view.
        if (TextUtils.isEmpty(userId))
            return;
        mProgressCombineView.showLoading();

        // One relation code is passed as a fixed value and sent as is.
        String[] relations = new String[1];
        relations[0] = "9";
        boolean profileFromNearby = !TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment");
        // For example, fromPage "NearByFragment" sends true for the nearby flag, and a null or any
        // other page sends false.
        callProfile = RestClient.getUserProfile(userId, relations, profileFromNearby, true);
        callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean profile) {
                // Guards against a response that arrives after the context is gone.
                if (mContext == null)
                    return;
                if (profile == null) {
                    return;
                }
                userProfileBean = profile;

                // Both fragments get the bean before showUserInfo runs, so they hold the same
                // object that later status changes edit.
                seekingFragment.setUserProfileBean(userProfileBean);
                mAboutFragment.setUserProfileBean(userProfileBean);
                mProgressCombineView.showContent();
                showUserInfo();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // On a transport failure the network error view is shown, and its retry button
                // repeats the whole request.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfile();
                    }
                });
            }

            @Override
            public void onError(BaseBean errorBean) {
                String errcode = errorBean.getErrcode();
                // The third argument is true only for code "125"; requestProfileError uses it to
                // pick the deleted-profile text.
                requestProfileError(errcode, errorBean, "125".equals(errcode));
            }
        });
    }

    /**
     * 获取用户组件信息及详情请求成功后的handle
     */
    private void showUserInfo() {
        // Also reached only after a successful response, but the null check keeps it safe from
        // other callers.
        if (userProfileBean == null) {
            return;
        }
        showUserRegion();
        showUserIcon();
        // The profile counts as not blocked only when the server status is "0" and the item bean
        // is not flagged blocked. In that case the bottom bar is shown and the tip is hidden.
        if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
            showBlockOrBottom(false);
        } else {
            // The getParent() == null test keeps addBlockTip from running for a tip view that is
            // already attached. The bottom bar is swapped for the tip only in that case.
            if (blockTipLego != null && blockTipLego.getBlockTip() != null&& blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
                showBlockOrBottom(true);
            }
        }
        // The album, wink and like states are drawn after the block check and before the second
        // pass of the same check.
        showAlbum();
        showWink();
        showLike();

        // ---- 隐藏底部按钮及显示拉黑tip
        if ("0".equals(userProfileBean.getStatus().getIsBlocked()) && !userProfileItemBean.isBlocked()) {
            showBlockOrBottom(false);
        } else {
            if (blockTipLego != null && blockTipLego.getBlockTip() != null) {
                // 隐藏底部
                if (blockTipLego.getBlockTip().getParent() == null) {
                    blockTipLego.addBlockTip();
                    // 进入详细资料后，底部拉黑按钮不显示
                    showBlockOrBottom(true);
                }
            }
        }

        // 是否有处于审核通过的私密照片
        UserProfileBean myProfile = App.getCurrentUser().getComplete_profile_info();
        // The Share menu entry depends on the viewer's own profile, not on the member shown: it
        // needs at least one private picture with active 1.
        if (myProfile != null && isHasActivePrivatePhoto(myProfile.getPrivate_pictures())) {
            addShareItem();
        }
    }

    // 更新用户状态信息(金牌用户/头像认证)
    private void showUserIcon() {
        // The gold badge and the verified-photo badge each change only when their status object is
        // present; otherwise they keep their layout state.
        if (userProfileBean.getStatus() != null) {
            ivProfileGold.setVisibility(userProfileBean.getStatus().isGolden() ? View.VISIBLE : View.GONE);
        }
        if (userProfileBean.getVerify_status() != null) {
            ivProfilePhotoVerified.setVisibility(userProfileBean.getVerify_status().isVerifyPhoto() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 客户端：用户详情异常的处理
     *
     * @param errCode 错误码
     * @param errorBean 回调对象
     */
    private void requestProfileError(String errCode, BaseBean errorBean, boolean isObjectDeleted) {
        // Every error code switches to the error layout; only the text shown in it depends on the
        // code.
        showProfileErrorLayout();
        mProgressCombineView.showContent();
        // For "125", the deleted-profile text is shown only when isObjectDeleted is set, which
        // requestUserProfile does for exactly this code.
        if ("125".equals(errCode)) { //用户不存在
            if (isObjectDeleted) {
                mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));
            }
        } else if ("121".equals(errCode)) { //被对方拉黑
            if (errorBean != null) {
                // For "121", the error body is treated as a full profile bean. This lets openMore
                // and wink work on the error screen, and the block tip is attached when either
                // side marks a block.
                userProfileBean = (UserProfileBean) errorBean;
                if (userProfileBean != null && userProfileBean.getStatus() != null && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())) {
                    if (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
                        if (blockTipLego != null && blockTipLego.getBlockTip() != null) {
                            if (blockTipLego.getBlockTip().getParent() == null) {
                                blockTipLego.addBlockTip();
                            }
                        }
                    }
                }
            }
        } else if ("137".equals(errCode)) { //用户正在审核状态
            // For "137", the pending-profile text is shown. Other codes leave the empty text view
            // unchanged.
            mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
        }
    }

    private void showProfileErrorLayout() {
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(com.norrovel.dating.lib.R.color.theme_tool_bar_bg), ViewUtils.getBoolean(com.norrovel.dating.lib.R.bool.app_light_status_bar));
        // Top padding of the status bar height keeps the error header below the system bar.
        rlProfileErrorInfo.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);

        mProgressCombineView.setVisibility(View.GONE);
        rlProfileErrorInfo.setVisibility(View.VISIBLE);

    }

    //显示地址  age，gender  relationship_status · country
    private void showUserRegion() {
        // Builds "age, gender, relationship · address". For example, age "28", a mapped gender
        // label G and status label S give "28, G, S · " followed by the address string.
        if (userProfileBean != null && userProfileBean.getAccount() != null) {
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge())) {
                buffer.append(userProfileBean.getAccount().getAge() + ", ");
            }
            String gender = userProfileBean.getAccount().getGender();
            if (!TextUtils.isEmpty(gender)) {
                // The gender code is mapped through the Mustache gender table, with "" as the
                // fallback.
                buffer.append(MustacheManager.getInstance().getGender().getData(gender, ""));
            }

            UserProfileAboutBean aboutBean = userProfileBean.getAbout();
            // The relationship status is appended only when the table does not call it blank and
            // its label is neither empty nor "-". It is also skipped whenever gender is empty.
            if (!mMustacheManager.getRelationshipStatus().isBlank(aboutBean.getRelationship_status())) {
                String rlStatus = mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(), "");
                if (!TextUtils.isEmpty(rlStatus) && !"-".equals(rlStatus)) {
                    buffer.append(TextUtils.isEmpty(gender) ? "" : ", " + rlStatus);
                }
            }
            // The separator and address are always appended, even when age, gender and status add
            // nothing.
            buffer.append(" · ").append(StringUtils.getAddressString(userProfileBean.getAccount().getCountry_name(), userProfileBean.getAccount().getState_name(), userProfileBean.getAccount().getCity()));
            tvProfileRegion.setText(buffer);
        }
    }

    //喜欢
    private void userLike() {
        // The second argument of meetAction is left empty for a like from this screen.
        callUserLike = HttpApiClient.meetAction(userId, "");
        callUserLike.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean result) {
                // The like is stored locally before the mutual check, so showLike marks the button
                // selected either way.
                userProfileBean.getStatus().setLike("1");
                // If the other member already liked the viewer, the pair becomes mutual. The match
                // dialog opens and LetsMeetMatchEvent tells other screens.
                if ("1".equals(userProfileBean.getStatus().getLike_me())) { //喜欢框
                    userProfileBean.getStatus().setMutually_like("1");
                    new LetsMeetMatchDialogLeo(mContext, userProfileItemBean, true).show();
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                showLike();
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }


            @Override
            public void onError(BaseBean errorBean) {
                // Error "401" opens the photo upload dialog with these options; any other error
                // code is ignored here.
                if ("401".equals(errorBean.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // Any transport failure shows one of the two network toasts.
                showNetWorkTip();
            }
        });
    }

    /**
     * Items are rebuilt on every open. While not blocked: Share appears only if the user has not
     * been granted access and hasShareItem is set; Unshare appears whenever access was granted.
     * Block or Unblock and Report are always present. Before a profile has come (a deleted or
     * pending one) there is no menu.
     */
    public void openMore() {
        if (userProfileBean == null) {
            return;
        }
        reportTypeList.clear();
        // The Share and Unshare entries are offered only while the member is not blocked. The
        // access flag "0" means access has not been granted yet.
        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                if (hasShareItem) {
                    reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
                }
            } else {
                reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
            }
        }
        // The third entry's label follows the same block flag, so there is exactly one Block or
        // Unblock entry.
        reportTypeList.add(ViewUtils.getString(userProfileBean.getStatus().getIsBlocked().equals("0") ? R.string.BLOCK_USER : R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));

        new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[]{}))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (ViewUtils.isFastClick())
                            return;
                        // Positions vary with the entries that were added, so each action is
                        // chosen by comparing the title text, not the index.
                        String clickedTitle = reportTypeList.get(position);
                        if (clickedTitle.equals(ViewUtils.getString(R.string.share_private_photos)) ||
                                clickedTitle.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                            shareOrUnsharePhoto();
                        }
                        if (clickedTitle.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                            // A report already in progress, signalled by the shared flag in Utils,
                            // makes the Report tap do nothing.
                            if (Utils.isReportingConcern) {
                                return;
                            }
                            openReport();
                        }
                        if (clickedTitle.equals(ViewUtils.getString(R.string.BLOCK_USER)) ||
                                clickedTitle.equals(ViewUtils.getString(R.string.Unblock_user))) {
                            // Block or unblock is chosen from the current status, not from the
                            // title that was tapped. Both go through the block tip, which reports
                            // back through blockLegoListener.
                            if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
                                if (blockTipLego != null) {
                                    blockTipLego.blockUser(userProfileBean);
                                }
                            } else {
                                if (blockTipLego != null) {
                                    blockTipLego.unBlock(userProfileBean);
                                }
                            }
                        }
                    }
                })
                .showMenu();
    }

    private void openReport() {
        String[] items = ViewUtils.getStringArray(R.array.reportOption);
        // The report goes out under type "profile" with the option labels from resources. A
        // success shows a one-button confirmation dialog.
        ReportUtil.openReport("profile", userProfileBean, mActivity, items, userId, null, new OnReportListener() {
            @Override
            public void onReportSuccess() {
                new CustomAlertDialog(mActivity).builder()
                        .setCanceledOnTouchOutside(true)
                        .setTitle(ViewUtils.getString(R.string.Reported_common_words))
                        .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        }, true);
    }

    /**
     * 打开wink
     */
    public void wink() {
        // Checks run in order: hidden-to-all, favorites-only visibility, already winked, blocked,
        // the member's flirting block, and then the wink picker.
        if (userProfileBean == null) {
            return;
        }
        // While the viewer's profile is hidden to all, a prompt is shown with no OK action and
        // nothing is sent.
        if (LockSharedpreferences.getHideToAll(mContext)) {//打开自己的hide
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            return;
        }
        // With visibility limited to favorites, only a member whose favorite flag is "1" can be
        // winked at.
        if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            return;
        }

        // An existing wink ("1") only shows the once-a-week toast. A blocked member ("1") gets the
        // unblock dialog instead.
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
        } else if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            if (blockTipLego != null) {
                blockTipLego.showUnblockDialog(userProfileBean);
            }
        } else {
            // The flirting block applies only when the app resource flag is on and the member's
            // privacy field is "1".
            if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) && "1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())) {
                CustomAlertDialogUtil.getBlockWinkDialog(mContext, userProfileItemBean).show();
            } else {
                doWink();
            }
        }
    }

    public void doWink() {
        App app = App.getInstance();
        // With no wink messages loaded in App, no picker opens.
        if (app.winkMessageList == null || app.winkMessageList.size() <= 0) {
            return;
        }
        mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileBean, new WinkCallback() {
            @Override
            public void onSuccess() {
                // The success and error callbacks keep the local flag, the button state and the
                // broadcast event in step.
                userProfileBean.getStatus().setIsWinked("1");
                showWink();
                postWinkEvent(1);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Error "97" resets the flag and offers the open-profile prompt. Its OK action
                // runs doWink again, which opens a new picker.
                if (errorBean.getErrcode().equals("97")) {
                    userProfileBean.getStatus().setIsWinked("0");
                    showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                        @Override
                        public void run() {
                            doWink();
                        }
                    });
                    showWink();
                    postWinkEvent(0);
                } else if (errorBean.getErrcode().equals("99")) {
                    userProfileBean.getStatus().setIsWinked("0");
                    showWink();
                    postWinkEvent(0);
                    ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg(), 1);
                }
            }

            @Override
            public void onNetworkError() {
                // A network error also resets the flag, so the button never stays selected without
                // a confirmed wink.
                userProfileBean.getStatus().setIsWinked("0");
                showWink();
                postWinkEvent(0);
                showNetWorkTip();
            }
        });
        mWinkPopWindow.showAtLocation(llProfileContainer, Gravity.CENTER, 0, 0);
    }

    /**
     * winkState is 1 after a confirmed wink and 0 after any reset; the id comes from the item
     * bean, not from userId.
     */
    private void postWinkEvent(int isWinked) {
        UserWinkEvent event = new UserWinkEvent();
        event.userId = userProfileItemBean.getUsr_id();
        event.winkState = isWinked;
        EventBus.getDefault().post(event);
    }

    private void showWink() {
        boolean isWinked = false;
        // A null or empty wink status counts as not winked.
        if (userProfileBean != null && userProfileBean.getStatus().getIsWinked() != null) {
            String winked = userProfileBean.getStatus().getIsWinked();
            if (!TextUtils.isEmpty(winked)) {
                isWinked = winked.equals("1");
            }
        }
        if (isWinked) {
            ivProfileWink.setSelected(true);
        } else {
            ivProfileWink.setSelected(false);
        }
    }

    private void showLike() {
        // Only "1" selects the like button; any other value, including null, clears it.
        if ("1".equals(userProfileBean.getStatus().getLike())) {
            ivProfileLike.setSelected(true);
        } else {
            ivProfileLike.setSelected(false);
        }
    }

    private void showOpenProfile(String showTipText, Runnable okRunnable) {
        // okRunnable may be null, as in wink, where the prompt's OK carries no follow-up action.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, okRunnable).setMsg(showTipText).show();
    }

    /**
     * 是否有处于审核通过的私密照片
     *
     * @param privatePictures 私密照片
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> privatePictures) {
        // Returns true at the first picture whose active value is 1. An empty list gives false.
        int len = privatePictures.size();
        for (int i = 0; i < len; i++) {
            if (privatePictures.get(i).getActive() == 1) {
                return true;
            }
        }
        return false;
    }

    private void shareOrUnsharePhoto() {
        // Access "0" takes the share path; any other value unshares without a prompt.
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
            boolean shareMsg = false;
            // Hidden-to-all shows the prompt with an empty OK action, so no share is sent from
            // this path.
            if (!shareMsg && LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                shareMsg = true;
            }
            // Favorites-only visibility with a non-favorite member shows the prompt; there, OK
            // goes on to share.
            if (!shareMsg && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                boolean isFavorite = false;
                if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
                    isFavorite = userProfileBean.getStatus().getIsFavorite().equals("1");
                }
                if (!isFavorite) {
                    showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                        @Override
                        public void run() {
                            sharePrivatePhoto();
                        }
                    });
                    shareMsg = true;
                }
            }

            // A share is sent directly only when neither prompt was shown.
            if (!shareMsg) {
                sharePrivatePhoto();
            }

        } else {
            unSharePrivatePhoto(false);
        }
    }

    private void sharePrivatePhoto() {
        callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
        callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean result) {
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                // The access flag flips to "1" only after the server accepts, so the next menu
                // offers Unshare.
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                EventUtils.post(new RefuseApproveEvent(1));
                MessageManager messageManager = Utils.getMessageManager();
                if (messageManager != null) {
                    // A share message naming the member is sent only when a MessageManager is
                    // available.
                    messageManager.sendShareMessage(userProfileItemBean, ViewUtils.getString(R.string.private_photos_access_message_body, userProfileItemBean.getUsername()));  //发消息
                }
            }


            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }
    /**
     * Calling it more than once has the same effect as calling it once.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;

        }
    }

    /**
     * On unblock, the Share entry may come back if the viewer has an active private picture.
     * updateBlockStatus then applies the change either way.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean blocked) {
            if (!blocked) {
                UserProfileBean myProfile = App.getCurrentUser().getComplete_profile_info();
                if (myProfile != null && isHasActivePrivatePhoto(myProfile.getPrivate_pictures())) {
                    addShareItem();
                }
            }
            updateBlockStatus(blocked);
        }
    };

    private void updateBlockStatus(boolean blocked) {
        // On block, the Share entry is removed, a favorite is removed, the status is set to "1",
        // granted photo access is revoked, the item bean is flagged and the screen finishes.
        if (blocked) {
            removeShareItem();
            delFavorite();
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                // The block flag is passed along so the RefuseApproveEvent can report that the
                // unshare came from a block.
                unSharePrivatePhoto(blocked);
            }
            userProfileItemBean.setBlocked(true);
            // finish() only asks for the screen to close, so showBlockOrBottom below still runs on
            // this instance.
            finish();
        } else {
            // Unblock repeats the Share-entry check from the listener, resets the status to "0"
            // and clears the item bean's flag.
            UserProfileBean myProfile = App.getCurrentUser().getComplete_profile_info();
            if (myProfile != null && isHasActivePrivatePhoto(myProfile.getPrivate_pictures())) {
                addShareItem();
            }
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        showBlockOrBottom(blocked);
    }

    private void unSharePrivatePhoto(final boolean block) {
        // Revoking access goes through approvePrivateAlbumRequest. On success the access flag
        // becomes "0" and an event with value 0 is posted.
        callAprovePrivate = RestClient.approvePrivateAlbumRequest(userId);
        callAprovePrivate.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean result) {
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent event = new RefuseApproveEvent(0);
                event.setBlock(block);
                EventUtils.post(event);
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    private void showBlockOrBottom(boolean block) {
        // Blocked hides the bottom bar at once, while the tip's visibility change waits for a
        // later message on this thread's looper.
        if (block) {
            rlProfileBottom.setVisibility(View.GONE);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    rlBlockTip.setVisibility(View.VISIBLE);
                }
            });
        } else {
            rlProfileBottom.setVisibility(View.VISIBLE);
            rlBlockTip.setVisibility(View.GONE);
        }
    }

    private void delFavorite() {
        // Only a member whose favorite flag is "1" triggers the remove request.
        if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsFavorite())) {
            callRemoveFave = RestClient.removeFavor(userProfileItemBean.getUsr_id());
            callRemoveFave.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean result) {
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsFavorite("0");
                    }
                    // On success both beans are marked unfavorited, and FavoriteEvent carries the
                    // item bean to other screens.
                    userProfileItemBean.setIsUnFavorited();
                    FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                    event.itemBean = userProfileItemBean;
                    EventBus.getDefault().post(event);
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

                @Override
                public void onError(BaseBean errorBean) {
                }
            });
        }
    }

    private void showNetWorkTip() {
        // Picks network_offline when NetworkUtil reports a connection, and network_offline_msg
        // otherwise. textToastOnce is used for both.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    private void removeShareItem() {
        hasShareItem = false;
    }

    private void showAlbum() {

        // A fresh album view is built for each call, using the shared bean and a listener that
        // does nothing.
        allAlbum = new AllAlbum(mActivity, false, new AllAlbum.AlbumListener() {
            @Override
            public void showOrHideSwitch(boolean show) {

            }
        });
        allAlbum.userProfileBean = userProfileBean;
       // The item bean takes the fetched gender, id and username before the album gets it, so the
       // album sees the server's values.
       final UserProfileAccountBean accountBean = userProfileBean.getAccount();
        if (accountBean != null) {
            userProfileItemBean.setGender(accountBean.getGender());
            userProfileItemBean.setUsr_id(accountBean.getUsr_id());
            userProfileItemBean.setUsername(accountBean.getUsername());
            allAlbum.userProfileItemBean = userProfileItemBean;
        }
        // The album is drawn into lnlAlbum, and its bottom part is then hidden.
        allAlbum.createView(lnlAlbum);
        allAlbum.HideAlbumBottom();

    }

    private void openMatch() {
        // The event after openPage resets the match tab of the main page.
        CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }

    /**
     * Each case selects one tab pair and clears the other two pairs. A position outside 0 to 2
     * leaves every tab unchanged.
     */
    private void setTabLayout(int position) {
        switch (position) {
            case 0: //关于
                mFakeFirstTab.onTabSelected(true);
                mRealFirstTab.onTabSelected(true);

                mFakeSecondTab.onTabSelected(false);
                mRealSecondTab.onTabSelected(false);

                mFakeThreeTab.onTabSelected(false);
                mRealThreeTab.onTabSelected(false);
                break;
            case 1: //喜好
                mFakeSecondTab.onTabSelected(true);
                mRealSecondTab.onTabSelected(true);

                mFakeFirstTab.onTabSelected(false);
                mRealFirstTab.onTabSelected(false);

                mFakeThreeTab.onTabSelected(false);
                mRealThreeTab.onTabSelected(false);
                break;
            case 2: //Moments
                mFakeThreeTab.onTabSelected(true);
                mRealThreeTab.onTabSelected(true);

                mFakeFirstTab.onTabSelected(false);
                mRealFirstTab.onTabSelected(false);

                mFakeSecondTab.onTabSelected(false);
                mRealSecondTab.onTabSelected(false);
                break;
        }
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // For example, with mHeight at 1050 px, scrollY 1200 shows the fake tab row and scrollY
        // 900 hides it.
        if (scrollY >=  mHeight) {
            mLinearLayoutFakeTab.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutFakeTab.setVisibility(View.GONE);
        }
    }

    private boolean isNoMoreMoments;
    private boolean isMoreMomentsComplete = true;

    @Override
    public void onScrolledToBottom() {
        // Bottom hits that come too close together are dropped, using the same fast-click check as
        // button taps.
        if (ViewUtils.isFastClick()) return;
        // More moments are requested only while the end has not been reported and the previous
        // load has finished.
        if (!isNoMoreMoments && isMoreMomentsComplete) {
            EventUtils.post(new MomentsLodeMoreEvent());
        }

    }

    @Override
    public void onScrolledToTop() {

    }

    /**
     * A NoMomentsEvent with isMoreMoments true marks the end of the list, and that flag is not
     * cleared again in this class.
     */
    @Subscribe
    public void isMoreMoments(NoMomentsEvent event) {
        if (event == null) {
            return;
        }
        if (event.isMoreMoments) {
            isNoMoreMoments = true;
        }
    }

    /**
     * Copies the event's completion flag. While it is false, bottom hits ask for nothing more.
     */
    @Subscribe
    public void isMoreMomentsComplete(MomentsLoadeCompleteEvent event) {
        if (event == null) {
            return;
        }
        if (event.isMoreMomentsComplete) {
            isMoreMomentsComplete = true;
        } else {
            isMoreMomentsComplete = false;
        }
    }
}
