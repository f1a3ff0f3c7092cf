/*
 * Shows a swipeable stack of match-game profile cards inside a frame layout and turns each swipe
 * into a like or dislike sent to the server. The constructor filters the incoming list, and
 * initView builds a reversed copy of up to the configured number of cards, preceded by an
 * upload-photo placeholder when the user has no picture, and hands it to the slide panel. The
 * panel's switch listener reports each vanished card back here: a left swipe posts a dislike and
 * keeps it for undo, and any other direction posts a like. Requests that fail are kept in
 * preferences and merged into the next send. removeView shrinks the shared list and counter and,
 * once the round is empty, clears the cached list, posts round-finished events and updates the
 * countdown store.
 */
package com.norrovel.dating.spark.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CollectionUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.cache.LetsMeetCountDownPreferences;
import com.norrovel.dating.spark.cache.LetsMeetGameUploadCachePreferences;
import com.norrovel.dating.spark.cache.LetsMeetGamesPreferences;
import com.norrovel.dating.spark.cache.LetsMeetPreference;
import com.norrovel.dating.spark.cache.LetsMeetViewWhoLikeYouPreferences;
import com.norrovel.dating.spark.event.LeetsmeetChooseMatchEvent;
import com.norrovel.dating.spark.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.spark.event.LetsMeetCanUndoEvent;
import com.norrovel.dating.spark.event.LetsMeetMatchDialogEvent;
import com.norrovel.dating.spark.event.LetsmeetIsfirstlikeEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetStatus;
import com.norrovel.dating.spark.view.card.CardSlidePanel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Subclasses can supply another layout through getLayoutView and react to card changes through
 * resetButtonStatus. initView runs from this class's constructor, so any override it reaches runs
 * before the subclass's own field initialisers.
 */
public class LetsMeetFrameLayoutView extends FrameLayout {
    protected Context mContext;
    protected View rootview;
    protected CardSlidePanel slidePanel;
    /**
     * Card that was most recently shown, vanished or opened. doFave and addFavorite act on it, and
     * removeView removes it from mListBean, so onCardVanish must set it before calling removeView.
     */
    private LetsMeetGameBean currentLetsMeetGameBean;
    /**
     * Last disliked card that undo can still restore. It is cleared by every like, by undo itself
     * and by setPreNull, so at most one dislike can be undone.
     */
    private LetsMeetGameBean preDealLetsMeetGameBean;
    /**
     * Filtered profile list shared with the caller. removeView and undo change it in place and
     * write it back to LetsMeetGamesPreferences.
     */
    private List<LetsMeetGameBean> mListBean;
    private CardSlidePanel.CardSwitchListener cardSwitchListener;
    /**
     * Badge counters rebuilt from the cached notice bean by getNewNumber. connectionNum is
     * interested plus viewed, and matchNum is new meets plus likes-me.
     */
    protected int connectionNum = 0;
    protected int interestedNum = 0;
    protected int viewedNum = 0;
    protected int matchNum = 0;
    private View ivSparkMatches;
    private View centerView;
    private View sparkFilter;
    /**
     * Re-read from preferences on every isNeedOpenProfile call, so setOpenProfileOK only changes
     * the copy held until then.
     */
    private LetsMeetStatus mStatus = null;

    /**
     * True when the current user has at least one picture. When false, an upload placeholder card
     * comes first and sliding is disabled.
     */
    private Boolean havePhoto = false;
    /**
     * Set by blockNowOne and likeNowOne just before a programmatic slide. It makes onCardVanish
     * skip the server like or dislike for that one card, and it is reset after every vanish.
     */
    private boolean isBlocking = false;
    /**
     * Cleared when a meet action returns error code "401". At the end of the round, removeView
     * then clears the local picture list through dealWithNoPhoto.
     */
    private boolean serverHasHead = true;
    /**
     * Cards still left in this round, capped at defaultCardNum and decremented once per removed
     * card. When it reaches zero, the round ends.
     */
    private int listSize;
    private Boolean misFirstDislike;
    /**
     * Maximum cards per round. The initial 8 is replaced in initView by the spark_card_num integer
     * resource.
     */
    private int defaultCardNum = 8;


    /**
     * The given list must be non-null and is filtered in place: hidden profiles are removed first,
     * then blocked and blocked-me profiles. The caller's list object therefore loses those entries
     * too, and mListBean ends up as that same filtered list.
     */
    public LetsMeetFrameLayoutView(Context context, List<LetsMeetGameBean> mListBean, Boolean misFirstDislike) {
        super(context);
        this.mListBean = deleteHiddenProfile(mListBean);//remove Hidden Profile
        deleteBlockedProfile(mListBean);
        this.mListBean = mListBean;
        this.misFirstDislike = misFirstDislike;
        mContext = context;
        rootview = getLayoutView();
        initView(context);
    }

    /**
     * Inflates card_layout without a parent. initView attaches it at its very end through the
     * overridden addView, which also plays the slide-in animation.
     */
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.card_layout, null);
    }

    /**
     * Order matters: slidePanel is looked up before setBottomElementVisible can run, because that
     * method calls the panel without a null check. The listener is installed after fillData, and
     * rootview is attached last.
     */
    protected void initView(final Context context) {
        defaultCardNum = ViewUtils.getInteger(R.integer.spark_card_num);
        preDealLetsMeetGameBean = null;
        serverHasHead = true;
        listSize = mListBean.size();
        // Caps the round at defaultCardNum. With 12 profiles and a cap of 8, listSize is 8; with 5
        // profiles, it stays 5.
        listSize = listSize > defaultCardNum ? defaultCardNum : listSize;
        mStatus = LetsMeetPreference.getLetsMeetStatus(context);
        // Assumes the current user, its complete profile info and its picture list are all
        // non-null.
        havePhoto = App.getCurrentUser().getComplete_profile_info().getPictures().size() > 0;
        slidePanel = rootview.findViewById(R.id.image_slide_panel);
        // Gives the panel a back-reference so it can call into this view.
        slidePanel.setLetsMeetFrameLayoutView(this);

        ImageView top_dislike = rootview.findViewById(R.id.pass_left0);
        ImageView top_like = rootview.findViewById(R.id.pass_right0);

        slidePanel.setLeftBtn0(top_dislike);
        slidePanel.setRightBtn0(top_like);
        slidePanel.setBottomLayout(rootview.findViewById(R.id.card_bottom_layout));

        sparkFilter = rootview.findViewById(R.id.ivSparkFilter);
        if (sparkFilter != null) {
            sparkFilter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isFastClick drops rapid repeated taps so the filter page is not opened
                    // twice.
                    if(ViewUtils.isFastClick())return;
                        ActivityUtils.getInstance().openPage(context,"LetsmeetFilter");
                }
            });
        }


        ivSparkMatches = rootview.findViewById(R.id.ivSparkMatches);
        View ivSparkMatchesLayout = rootview.findViewById(R.id.lnlSparkMatches);
        if (ivSparkMatchesLayout != null) {
            ivSparkMatchesLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(ViewUtils.isFastClick())return;
                        ActivityUtils.getInstance().openPage(context,"MEET_ACTIVITY");
                }
            });
            // The badge is only drawn when the matches layout exists. It sits on ivSparkMatches,
            // which updateRedNotice checks separately.
            updateRedNotice();
        }

        centerView = rootview.findViewById(R.id.center_view);

        if (centerView != null) {
            centerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Favourites the current card. On success this also slides it right, so it is
                    // sent as a like as well.
                    doFave();
                }
            });
        }

        slidePanel.setNewComer(misFirstDislike);

        // Holds the cards in the order the panel shows them, and every index the listener receives
        // points into this list. A placeholder, when present, shifts all profile cards up by one.
        final List<LetsMeetGameBean> dataListcopy = new ArrayList<>();  //Add profile data to LetsMeetGameBean list
        // No picture: a card with user id "-1" goes first. Real actions and sliding are turned off
        // and the bottom controls are hidden until a photo is uploaded.
        if (!havePhoto) {
            LetsMeetGameBean letsMeetGameBeanNoPhoto = new LetsMeetGameBean();
            letsMeetGameBeanNoPhoto.setUsr_id("-1");
            dataListcopy.add(letsMeetGameBeanNoPhoto);
            slidePanel.setTrueAction(false);
            slidePanel.setCanNotSlide(true);
            setBottomElementVisible(false);
        }
        // Reverses the capped list. With listSize 3, the copy holds mListBean items 2, 1 and 0,
        // after any placeholder.
        for (int i = 0; i < listSize; i++) {
            dataListcopy.add(mListBean.get(listSize - i - 1));
        }


        if (!LetsMeetViewWhoLikeYouPreferences.fetch(context) && !App.getCurrentUser().isGolden()
                && App.getInstance().cache_noticeBean.getMeet_like_me_count() > 0 && dataListcopy.size() > 2) {
            ViewUtils.getBoolean(R.bool.spark_can_undo);
        }

        // currentLetsMeetGameBean starts at the first entry, which is the placeholder when one was
        // added.
        slidePanel.fillData(dataListcopy);
        if (CollectionUtils.isNotEmpty(dataListcopy)) {
            currentLetsMeetGameBean = dataListcopy.get(0);
        }
        cardSwitchListener = new CardSlidePanel.CardSwitchListener() {
            //Effect of Switch Card
            @Override
            public void onShow(int index) {
                // Calls the subclass hook first, then tracks the newly shown card. A card with id
                // "-2", which onItemClick routes to the upgrade page, cannot be slid.
                resetButtonStatus();
                currentLetsMeetGameBean = dataListcopy.get(index);
                if ("-2".equals(currentLetsMeetGameBean.getUsr_id())) {
                    slidePanel.setTrueAction(false);
                    slidePanel.setCanNotSlide(true);
                }
            }

            //Call After Dealing Card
            @Override
            public void onCardVanish(int index, int orientation) {
                // The vanished card becomes current so that removeView removes that exact card
                // from mListBean.
                LetsMeetGameBean preCardBean = dataListcopy.get(index);
                currentLetsMeetGameBean = preCardBean;
                // Hides the bottom controls ahead of time when the next card is the "-2" card.
                if (dataListcopy.size() > index + 1 && "-2".equals(dataListcopy.get(index + 1).getUsr_id())) {
                    setBottomElementVisible(false);
                }
                // A vanished "-2" card restores the controls and stores the who-likes-you
                // preference. It sends no like or dislike and is not removed from mListBean.
                if ("-2".equals(currentLetsMeetGameBean.getUsr_id())) {
                    isBlocking = false;
                    setBottomElementVisible(true);

                    LetsMeetViewWhoLikeYouPreferences.store(context);
                } else {
                    // Orientation 0 is a dislike and any other value is a like. Both are skipped
                    // when the slide came from blockNowOne or likeNowOne, but the card is still
                    // removed.
                    if (!isBlocking) {
                        if (orientation == 0) {
                            preDislike(preCardBean);
                            AnalyticsHelper.logEvent("Discover_Spark_Dislikes");
                        } else {
                            sendHttpLike(preCardBean);
                            AnalyticsHelper.logEvent("Discover_Spark_Likes");
                        }

                    }
                    isBlocking = false;
                    removeView();
                }
            }

            @Override
            public void onItemClick(View view, int index) {
                // Tapping a card routes by its id: "-1" opens the image selector for an upload,
                // "-2" opens a payment page, and any other id opens that user's profile.
                LetsMeetGameBean letsMeetGameBean = dataListcopy.get(index);
                if ("-1".equals(letsMeetGameBean.getUsr_id())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putString("UploadPhotoFrom", "letmeet");
                    ActivityUtils.getInstance().openPage(getContext(), "ImageSelector", bundle);
                } else if ("-2".equals(letsMeetGameBean.getUsr_id())) {
                    AnalyticsHelper.logEvent("Lets_Meet_Caed_See_Who_Likes_you_Upgrade");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "Lets_Meet_Caed_See_Who_Likes_you_Upgrade");
                    UserProfileStatusBean userProfileStatusBean = App.getCurrentUser().getComplete_profile_info().getStatus();
                    // The half-price page is used only when can_discount is 1, the discount
                    // countdown is still positive and the resource flag is on; otherwise the
                    // regular upgrade page opens.
                    if (userProfileStatusBean.getCan_discount() == 1 && userProfileStatusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                        ActivityUtils.getInstance().openPage(getContext(), "HalfPricePayment", bundle);
                    } else {
                        ActivityUtils.getInstance().openPage(getContext(), "Upgrade", bundle);
                    }
                } else {
                    currentLetsMeetGameBean = letsMeetGameBean;
                    IntentUtils.toUserProfile(mContext, currentLetsMeetGameBean, "OPEN_FROM_SPARK");
                }
            }
        };
        slidePanel.setCardSwitchListener(cardSwitchListener);

        addView(rootview);
    }

    /**
     * Shows the combined total at badge position 2. For example, 3 interested, 2 viewed, 1 new
     * meet and 4 likes-me give 5 + 5 = 10.
     */
    public void updateRedNotice() {
        if (ivSparkMatches != null) {
            getNewNumber();
            showRedPoint(ivSparkMatches, connectionNum + matchNum, 2);
        }
    }

    /**
     * connectionNum and matchNum restart at 0 on each call. When a count object is null, its field
     * keeps its old value but is not added to the total.
     */
    private void getNewNumber() {
        NoticeBean noticeBean = App.getInstance().cache_noticeBean;
        connectionNum = 0;
        matchNum = 0;
        if (noticeBean.interested_count != null) {
            interestedNum = noticeBean.interested_count.getNew_count();
            connectionNum += interestedNum;
        }
        if (noticeBean.viewed_count != null) {
            viewedNum = noticeBean.viewed_count.getNew_count();
            connectionNum += viewedNum;
        }
        matchNum = noticeBean.new_meet_count + noticeBean.meet_like_me_count;
    }

    /**
     * The badge is cached in the target view's tag and created on the first call. A zero or
     * negative count hides it.
     */
    protected void showRedPoint(View view, int num, int position) {
        if (view == null)
            return;
        boolean hasNum = num > 0;
        BadgeView badge = (BadgeView) view.getTag();
        if (badge == null) {

            badge = createBadgeView(getContext(), view, position);
        }

        if (hasNum) {
            int beforeNum = 0;
            if (!TextUtils.isEmpty(badge.getText())) {
                // Recovers the previous count from the badge text. Any text containing "+" counts
                // as 99, and an empty text counts as 0.
                beforeNum = badge.getText().toString().contains("+") ? 99 : Integer.parseInt(badge.getText().toString());
            }
            // One-digit counts get a fixed 16 dp square so the badge is drawn as a round dot.
            if (num < 10 && num > 0) {
                int width = ScreenUtils.dip2px(getContext(), 16);
                badge.setWidth(width);
                badge.setHeight(width);
            }
            // Going from one digit to two replaces the badge with a freshly created one, which
            // drops the fixed 16 dp size. For example, 9 going to 12 takes this path, while 12
            // going to 15 does not.
            if (beforeNum < 10 && num >= 10) {
                badge.hide();
                badge = createBadgeView(getContext(), badge.getTarget(), position);
            }
            badge.show();
        } else {
            badge.hide();
        }
        // The text is updated even when the badge is hidden. Counts above 99 show the
        // message_number_max string instead of the number.
        if (num > 99) {
            badge.setText(R.string.message_number_max);
        } else {
            badge.setText(num + "");
        }
    }

    /**
     * Storing the badge in the view's tag is what lets showRedPoint find and reuse it. Position 16
     * gets a 20 px horizontal margin. Positions 2 and 4 get a small centred circle, and the later
     * call leaves their margin at 0, 0.
     */
    private BadgeView createBadgeView(Context context, View view, int position) {
        BadgeView badge;
        badge = new BadgeView(context, view);
        view.setTag(badge);
        badge.setBadgePosition(position);
        badge.setHeight(ScreenUtils.dip2px(context, 13));
        if (position == 16) {
            badge.setBadgeMargin(20, 0);
        } else if (position == 2 || position == 4) {
            badge.setBadgeMargin(ScreenUtils.dip2px(context, 3), ScreenUtils.dip2px(context, 3));
            badge.setTextSize(8);
            badge.setGravity(Gravity.CENTER);
            badge.setText("");
            badge.setBadgeMargin(0, 0);
            badge.setHasCircle(true);
        }
        return badge;
    }

    /**
     * A blocked card asks to unblock first. A profile hidden from everyone asks to open it
     * instead. In every other case, the card is favourited.
     */
    private void doFave() {
        if (currentLetsMeetGameBean == null) return;

        if (currentLetsMeetGameBean.isBlocked()) {
            showUnblockDialog(currentLetsMeetGameBean);
            return;
        }

        if (LockSharedpreferences.getHideToAll(mContext)) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            addFavorite();
        } else {
            addFavorite();
        }
    }

    /**
     * Favouriting does not continue after the unblock; the dialog's confirm button only runs
     * unBlock.
     */
    private void showUnblockDialog(final LetsMeetGameBean userProfileItemBean) {

        CustomAlertDialogUtil.getUnblockedDialog(mContext, new OnClickListener() {
            @Override
            public void onClick(View v) {
                unBlock(userProfileItemBean);
            }
        }).show();
    }

    /**
     * The progress dialog and request only run when the card is blocked. The dialog is dismissed
     * in onSuccess, onFinish and onError, with each call guarded by isShowing.
     */
    private void unBlock(final LetsMeetGameBean userProfileItemBean) {
        final CustomProgressDialog pprogDig = new CustomProgressDialog(mContext);
        if (userProfileItemBean.isBlocked() || (userProfileItemBean != null && userProfileItemBean.isBlocked())) {
            pprogDig.show();
            RestClient.block("un_block", userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                    if (pprogDig.isShowing()) {
                        pprogDig.dismiss();
                    }
                    // Integer.parseInt throws NumberFormatException if the user id is not numeric.
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    if (mContext == null) return;

                    if (userProfileItemBean != null) {
                        userProfileItemBean.setBlocked(false);
                    }
                    userProfileItemBean.setBlocked(false);
                    // Success posts block state "0", while onError posts "1", so listeners see the
                    // card as still blocked.
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable ex) {
                    super.onFailure(call, ex);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    if (pprogDig.isShowing()) {
                        pprogDig.dismiss();
                    }
                }

                @Override
                public void onError(BaseBean beanError) {
                    if (pprogDig.isShowing()) {
                        pprogDig.dismiss();
                    }
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                }
            });
        }
    }
    /**
     * Picks between two offline toast messages depending on whether NetworkUtil reports a network
     * as available.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    /**
     * doFave passes a null runnable, so the open-profile dialog gets no follow-up action from
     * here.
     */
    private void showOpenProfile(String message, final Runnable runnable) {

        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(message).show();
    }

    private void addFavorite() {
        if (currentLetsMeetGameBean == null) return;
        // The right button is revealed before the request, so it stays visible even if the request
        // fails.
        slidePanel.setRightBtnVisible();
        RestClient.addFavor(currentLetsMeetGameBean.getUsr_id()).enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean bean) {
                if (mContext == null) return;

                currentLetsMeetGameBean.setFavorite(true);
                currentLetsMeetGameBean.setIsFavorited();
                FavoriteEvent event = new FavoriteEvent(currentLetsMeetGameBean);
                event.itemBean = currentLetsMeetGameBean;
                EventBus.getDefault().post(event);
                // Waits 300 ms and then slides the card right. The card then vanishes through
                // onCardVanish as a like, which calls sendHttpLike and removeView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slide(1);
                    }
                }, 300);
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable ex) {
                super.onFailure(call, ex);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean beanError) {
                if (mContext == null) return;
                ToastUtils.textToast(mContext, R.string.network_failed_title);
            }
        });
    }

    /**
     * listSize has not been decremented yet, because removeView runs after this. With listSize 1,
     * the last card of the round is disliked without offering undo.
     */
    private void preDislike(LetsMeetGameBean preCardBean) {
        if (listSize > 1) {
            preDealLetsMeetGameBean = preCardBean;
            EventUtils.post(new LetsMeetCanUndoEvent(true));
        } else {
            preDealLetsMeetGameBean = null;
            EventUtils.post(new LetsMeetCanUndoEvent(false));
        }
        sendHttpDislike(preCardBean);
    }

    /**
     * Merges earlier failed likes with this one and earlier failed dislikes, and sends all of them
     * in one request. A like always removes any pending undo.
     */
    private void sendHttpLike(final LetsMeetGameBean likeBean) {
        preDealLetsMeetGameBean = null;
        EventUtils.post(new LetsMeetCanUndoEvent(false));
        List<LetsMeetGameBean> mListBeanLike = new ArrayList<>();
        // Cached likes are read only when the cache reports that some are pending. Otherwise the
        // list starts empty.
        if (LetsMeetGameUploadCachePreferences.checkLikeNeedToHttp(getContext())) {//判断like 是否有失败
            mListBeanLike = LetsMeetGameUploadCachePreferences.fetchLike(getContext());
        }
        if (likeBean != null) {
            mListBeanLike.add(likeBean);
        }
        final List<LetsMeetGameBean> likeList = mListBeanLike;
        //join likedList
        String stringLike = "";
        StringBuilder likeBuilder = new StringBuilder();
        // Joins the ids with commas. For example, cached id 12 plus new id 34 gives "12,34", and
        // an empty list gives "".
        if (likeList.size() != 0) {
            for (int i = 0; i < likeList.size(); i++) {
                LetsMeetGameBean like = likeList.get(i);
                if (like != null) {
                    if (i == 0) {
                        likeBuilder.append(like.getUsr_id());
                    } else
                        likeBuilder.append(",").append(like.getUsr_id());
                }
            }
            stringLike = likeBuilder.toString();
        }
        List<LetsMeetGameBean> mListBeanDislike = new ArrayList();
        if (LetsMeetGameUploadCachePreferences.checkDislikeNeedToHttp(getContext())) {
            mListBeanDislike = LetsMeetGameUploadCachePreferences.fetchDisLike(getContext());
        }
        final List<LetsMeetGameBean> passList = mListBeanDislike;
        //join passList
        String stringDisLike = "";
        StringBuilder dislikeBuilder = new StringBuilder();
        if (passList.size() != 0) {
            for (int j = 0; j < passList.size(); j++) {
                LetsMeetGameBean dislike = passList.get(j);
                if (dislike != null) {
                    if (j == 0) {
                        dislikeBuilder.append(dislike.getUsr_id());
                    } else
                        dislikeBuilder.append(",").append(dislike.getUsr_id());
                }
            }
            stringDisLike = dislikeBuilder.toString();
        }
        HttpApiClient.meetAction(stringLike, stringDisLike).enqueue(new CustomCallBack<MatchBean>() {
            @Override
            public void onSuccess(Call<MatchBean> call, MatchBean bean) {
                // On success, both the like cache and the failed-dislike cache are cleared, and
                // any match in the response is shown.
                LetsMeetGameUploadCachePreferences.clear(getContext());
                meetMatches(bean);
                LetsMeetGameUploadCachePreferences.clearFailed(mContext);
            }

            @Override
            public void onFailure(Call<MatchBean> call, Throwable t) {
                super.onFailure(call, t);
                // After a transport failure the likes and dislikes are cached for a later retry.
                LetsMeetGameUploadCachePreferences.storeLike(getContext(), likeList);
                LetsMeetGameUploadCachePreferences.storeFailed(getContext(), passList);
            }

            @Override
            public void onFinish(Call<MatchBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean beanError) {
                // On a server error only the likes are cached again. A "401" error code also marks
                // the server as holding no picture for this user.
                LetsMeetGameUploadCachePreferences.storeLike(getContext(), likeList);
                if (!TextUtils.isEmpty(beanError.getErrcode()) && "401".equals(beanError.getErrcode()))
                    serverHasHead = false;

            }
        });
    }

    /**
     * Sends this dislike together with any dislikes that failed earlier. The like list is sent
     * empty, so likes that failed earlier stay cached for the next like.
     */
    private void sendHttpDislike(final LetsMeetGameBean dislikeBean) {
        List<LetsMeetGameBean> mListBeanDislike = new ArrayList<>();
        if (LetsMeetGameUploadCachePreferences.checkDislikeNeedToHttp(getContext())) {//判断dislike 是否有失败
            mListBeanDislike = LetsMeetGameUploadCachePreferences.fetchDisLike(getContext());
        }
        if (dislikeBean != null) {
            mListBeanDislike.add(dislikeBean);
        }
        final List<LetsMeetGameBean> passList = mListBeanDislike;
        //join passList
        String stringDisLike = "";
        StringBuilder stringBuilder = new StringBuilder();
        if (passList.size() != 0) {
            for (int i = 0; i < passList.size(); i++) {
                LetsMeetGameBean dislike = passList.get(i);
                if (dislike != null) {
                    if (i == 0) {
                        stringBuilder.append(dislike.getUsr_id());
                    } else
                        stringBuilder.append(",").append(dislike.getUsr_id());
                }
            }
            stringDisLike = stringBuilder.toString();
        }
        // The like parameter is empty. On success any match is shown and failed dislikes are
        // cleared; on failure or server error the whole merged dislike list is cached again.
        HttpApiClient.meetAction("", stringDisLike).enqueue(new CustomCallBack<MatchBean>() {
            @Override
            public void onSuccess(Call<MatchBean> call, MatchBean bean) {
                meetMatches(bean);
                LetsMeetGameUploadCachePreferences.clearFailed(mContext);
            }

            @Override
            public void onFailure(Call<MatchBean> call, Throwable t) {
                super.onFailure(call, t);
                LetsMeetGameUploadCachePreferences.storeFailed(getContext(), passList);
            }

            @Override
            public void onFinish(Call<MatchBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean beanError) {
                LetsMeetGameUploadCachePreferences.storeFailed(getContext(), passList);
                if (!TextUtils.isEmpty(beanError.getErrcode()) && "401".equals(beanError.getErrcode()))
                    serverHasHead = false;
            }
        });
    }

    /**
     * Only the last entry of matched_list is used, and it must have a non-empty id and username.
     * It restarts the notice service, posts a match event and, unless the activity is finishing,
     * asks for the match dialog.
     */
    public void meetMatches(MatchBean bean) {
        if (bean.getMatched_list() != null
                && bean.getMatched_list().size() > 0
                && !TextUtils.isEmpty(bean.getMatched_list().get(bean.getMatched_list().size() - 1).getUsr_id())
                && !TextUtils.isEmpty(bean.getMatched_list().get(bean.getMatched_list().size() - 1).getUsername())) {
            mContext.startService(new Intent(mContext, UpdateNoticeService.class));
            EventBus.getDefault().post(new LetsMeetMatchEvent(bean.getMatched_list().get(bean.getMatched_list().size() - 1).getUsr_id()));
            // The cast requires mContext to be an Activity; any other Context throws
            // ClassCastException here.
            if (((Activity) mContext).isFinishing()) return;
            EventUtils.post(new LetsMeetMatchDialogEvent(bean.getMatched_list().get(bean.getMatched_list().size() - 1)));
        }
    }

    /**
     * Every child added through this single-argument overload slides in from one screen width to
     * the left over 200 ms. This includes the root layout added by initView.
     */
    @Override
    public void addView(View child) {
        super.addView(child);

        TranslateAnimation animation = new TranslateAnimation(-ScreenUtils.getScreenWidth(getContext()), 0, 0, 0);
        animation.setDuration(200);
        child.startAnimation(animation);
    }

    /**
     * Removes the current card and counts it down. The round ends when the counter, the list or
     * the panel's views reach zero; otherwise, the remaining list is saved so it can be restored
     * later.
     */
    public void removeView() {
        mListBean.remove(currentLetsMeetGameBean);
        listSize--;
        if (listSize == 0 || mListBean.size() == 0 || slidePanel.getViewListSize() == 0) {
            // Clears the cached list and posts a loading event with null, so the next round starts
            // from fresh data.
            LetsMeetGamesPreferences.clear(getContext());
            EventBus.getDefault().post(new LeetsmeetLoadingEvent(null));

            // Golden users accumulate round times, and the count is reset once it exceeds 2. Other
            // users store a countdown instead.
            if (App.getCurrentUser().isGolden()) {
                if (LetsMeetCountDownPreferences.getRoundTimes(getContext()) > 2) {
                    LetsMeetCountDownPreferences.clear(getContext());
                }
                LetsMeetCountDownPreferences.storeTimes(getContext());
            } else {
                LetsMeetCountDownPreferences.store(getContext());
            }
            EventBus.getDefault().post(new LeetsmeetChooseMatchEvent());

            if (RateUsUtil.shouldShow(mContext) && ViewUtils.getBoolean(R.bool.show_rate_us_after_round1)) {
                RateUsUtil.showRateUsDialog(mContext, mContext.getString(R.string.rate_us_in_the_google_play), mContext.getString(R.string.mason_app_name));
            }

            // A "401" seen during this round clears the local pictures only after the round ends.
            if (!serverHasHead) dealWithNoPhoto();

        } else {
            LetsMeetGamesPreferences.store(getContext(), mListBean);
        }
    }

    /**
     * Clears the open-profile requirement on the held status object and on the panel. A later
     * isNeedOpenProfile call reloads the status from preferences.
     */
    public void setOpenProfileOK() {
        if (mStatus != null) {
            mStatus.isNeedOpenProfile = false;
        }
        if (slidePanel != null) {
            slidePanel.setNeedOpenProfile(false);
        }
    }

    public boolean isNeedOpenProfile() {
        mStatus = LetsMeetPreference.getLetsMeetStatus(mContext);
        return mStatus != null && mStatus.isNeedOpenProfile;
    }

    public void setNoDailog() {
        EventUtils.post(new LetsmeetIsfirstlikeEvent(false));
    }

    /**
     * Removes a profile if any of its four hidden indicators is set. The i-- after each removal
     * rechecks the element that shifted into the same index; for example, with [A hidden, B
     * hidden, C], B is checked at index 0.
     */
    private List<LetsMeetGameBean> deleteHiddenProfile(List<LetsMeetGameBean> letsMeetGameBeanArrayList) {
        for (int i = 0; i < letsMeetGameBeanArrayList.size(); i++) {
            if ("true".equals(letsMeetGameBeanArrayList.get(i).getIsProfileHidden())
                    || letsMeetGameBeanArrayList.get(i).getHide_profile() == 1
                    || letsMeetGameBeanArrayList.get(i).getProfileHidden()
                    || letsMeetGameBeanArrayList.get(i).getProfile_hidden() == 1) {
                letsMeetGameBeanArrayList.remove(i);
                i--;
            }
        }
        return letsMeetGameBeanArrayList;
    }

    /**
     * Same in-place pass, removing profiles that are blocked by or blocking the user.
     */
    private List<LetsMeetGameBean> deleteBlockedProfile(List<LetsMeetGameBean> letsMeetGameBeanArrayList) {
        for (int i = 0; i < letsMeetGameBeanArrayList.size(); i++) {
            if (letsMeetGameBeanArrayList.get(i).isBlocked() || letsMeetGameBeanArrayList.get(i).isBlockMe()) {
                letsMeetGameBeanArrayList.remove(i);
                i--;
            }
        }
        return letsMeetGameBeanArrayList;
    }

    /**
     * Empties the current user's local picture list and posts AvatarUpdatedEvent so other screens
     * can react to the change.
     */
    private void dealWithNoPhoto() {
        App.getCurrentUser().getComplete_profile_info().getPictures().clear();
        EventUtils.post(new AvatarUpdatedEvent(true));
    }

    /**
     * Orientation 0 ends the newcomer state before sliding left, and 1 slides right. Any other
     * value does nothing. The vanish is reported back through onCardVanish.
     */
    public void slide(int orientation) {
        if (orientation == 0) {
            misFirstDislike = false;
            slidePanel.setNewComer(misFirstDislike);
            slidePanel.vanishOnBtnClick(0);
        } else if (orientation == 1) {
            slidePanel.vanishOnBtnClick(1);
        }
    }

    /**
     * Acts only when cards remain and the id matches the panel's current card. Setting isBlocking
     * makes the left slide skip the server dislike, but the card is still removed.
     */
    public void blockNowOne(String userId) {
        if (TextUtils.isEmpty(userId) || slidePanel.getCurrentCardUserProfileItemBean() == null
                || TextUtils.isEmpty(slidePanel.getCurrentCardUserProfileItemBean().getUsr_id()) || listSize == 0 || mListBean.size() == 0 || slidePanel.getViewListSize() == 0 || !userId.equals(slidePanel.getCurrentCardUserProfileItemBean().getUsr_id())) {
            return;
        }
        isBlocking = true;
        slide(0);
    }

    /**
     * Same checks as blockNowOne. The right slide removes the card without sending a like from
     * here.
     */
    public void likeNowOne(String userId) {
        if (listSize == 0 || mListBean.size() == 0 || slidePanel.getViewListSize() == 0 || TextUtils.isEmpty(userId) || slidePanel.getCurrentCardUserProfileItemBean() == null
                || !userId.equals(slidePanel.getCurrentCardUserProfileItemBean().getUsr_id())) {

            return;
        }
        isBlocking = true;
        slide(1);
    }

    /**
     * Dismisses any dialog the panel has open when the host goes to the background.
     */
    public void inBackground() {
        if (slidePanel != null)
            slidePanel.dismissDialog();
    }

    /**
     * Appends the disliked card to the end of mListBean, saves the list and posts it in a loading
     * event. It also asks the server to undo the action, ignoring the response. Clearing the card
     * afterwards allows only one undo per dislike.
     */
    public void undo() {
        if (preDealLetsMeetGameBean != null && preDealLetsMeetGameBean.getUsr_id() != null) {
            mListBean.add(preDealLetsMeetGameBean);
            LetsMeetGameListBean letsMeetGameListBean = new LetsMeetGameListBean();
            letsMeetGameListBean.setRes(mListBean);
            LetsMeetGamesPreferences.store(mContext, mListBean);
            EventUtils.post(new LeetsmeetLoadingEvent(letsMeetGameListBean));
            HttpApiClient.unMatch(preDealLetsMeetGameBean.getUsr_id(), false).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                }

                @Override
                public void onError(BaseBean beanError) {
                }
            });
            preDealLetsMeetGameBean = null;
        }
    }

    public boolean hasPretodo() {
        return preDealLetsMeetGameBean != null;
    }

    public void setPreNull() {
        preDealLetsMeetGameBean = null;
    }

    /********************************************************************************************************************************************************
     ****************************************************       以下是针对皮肤改造的扩展方法          *****************************************************
     ********************************************************************************************************************************************************/

    /**
     * 设置扩展方法
     * 恢复卡片状态
     */
    public void resetCardStatus() {
        if (null == slidePanel) {
            return;
        }
        slidePanel.resetCardStatus();
    }

    /**
     * 扩展方法，用来含死替换背景的方法
     *
     * @param drawable
     */
    public void setPanelBg(Drawable drawable) {
        // rootview is set in the constructor, so no null check is needed here.
        rootview.setBackground(drawable);
    }

    /**
     * 扩展方法，用来含死设置底部的显示隐藏
     *
     * @param visible
     */
    public void setPanelBottomViewVisible(boolean visible) {
        if (null == slidePanel) {
            return;
        }
        slidePanel.setBottomViewVisible(visible);
    }

    /**
     * 扩展方法，用来含死设置动画的显示隐藏
     *
     * @param visible
     */
    public void setPanelAnimationIconVisible(boolean visible) {
        if (null == slidePanel) {
            return;
        }
        // The guard checks only slidePanel. The icon frame is looked up again in rootview on every
        // call.
        FrameLayout fl_animation_icon = rootview.findViewById(R.id.fl_animation_icon);
        if (visible) {
            fl_animation_icon.setVisibility(VISIBLE);
        } else {
            fl_animation_icon.setVisibility(GONE);
        }
    }

    /**
     * 扩展方法，设置中心图片是否显示
     */
    public void setPanelCardCenterImgVisible(boolean visible) {
        if (null == slidePanel) {
            return;
        }
        slidePanel.setCardCenterImgVisible(visible);
    }

    /**
     * 扩展设置，拖拽动画显示
     */
    public void setPanelCardDragEffect(boolean visible) {
        if (null == slidePanel) {
            return;
        }
        slidePanel.setCardDragEffect(visible);
    }

    /**
     * 扩展设置，卡片滑动方向设置
     */
    public void setPanelCanSlideVertical(boolean visible) {
        if (null == slidePanel) {
            return;
        }
        slidePanel.setCardCanSlideVertical(visible);
    }

    /**
     * slidePanel must already be assigned. The other views are null-checked because the layout may
     * omit them.
     */
    protected void setBottomElementVisible(boolean visible) {
        slidePanel.setButtonVisiable(visible);
        if(ivSparkMatches!=null)ivSparkMatches.setVisibility(visible?VISIBLE:GONE);
        if(centerView!=null)centerView.setVisibility(visible?VISIBLE:GONE);
        if(sparkFilter!=null)sparkFilter.setVisibility(visible?VISIBLE:GONE);
    }

    /**
     * Hook called on every card shown through onShow. It does nothing here, and subclasses can
     * override it to update their buttons.
     */
    protected void resetButtonStatus() {

    }
}
