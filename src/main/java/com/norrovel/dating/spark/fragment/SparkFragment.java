/*
 * Runs the Spark card-swiping screen by swapping one child view inside the fragment's root
 * container, chosen by the integer state: photo-upload prompt, loading view, card stack, cooling
 * countdown, newcomer guide or start page. initStates picks the first state from the saved
 * LetsMeetStatus and the cached game list, and onPrepareOptionsMenu builds that view once the
 * container is empty. obtainStatus decides cooling from the saved round count, a saved timestamp
 * and gold membership. EventBus subscribers then move state between loading, chooseMatch and
 * cooling and call switchView. Pending block and like user ids taken from events are applied to
 * the card view in onResume.
 */
package com.norrovel.dating.spark.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BackgroundEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.cache.LetsMeetGamesPreferences;
import com.norrovel.dating.spark.cache.LetsMeetPreference;
import com.norrovel.dating.spark.event.LeetsmeetChooseMatchEvent;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.spark.event.LeetsmeetSlideEvent;
import com.norrovel.dating.spark.event.LetsMeetCanUndoEvent;
import com.norrovel.dating.spark.event.LetsMeetCoolingStopEvent;
import com.norrovel.dating.spark.event.LetsMeetMatchDialogEvent;
import com.norrovel.dating.spark.event.LetsmeetIsfirstlikeEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetStatus;
import com.norrovel.dating.spark.model.MyStatus;
import com.norrovel.dating.spark.view.LetsMeetCoolingView;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;
import com.norrovel.dating.spark.view.LetsMeetLoadingView;
import com.norrovel.dating.spark.view.LetsMeetUploadPhoto;
import com.yuyh.library.EasyGuide;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SparkFragment extends BaseFragment {
	/**
	 * State codes read by switchView. The cooling case shares its branch with default, so any
	 * other value, including the initial -1, renders the cooling view.
	 */
	private static final int uploadPhoto = 0;
	private static final int loading = 1;
	private static final int chooseMatch = 2;
	private static final int cooling = 3;
	private static final int fisrtLerning = 4;
	private static final int start = 5;

	/**
	 * Stays -1 until initStates or an event handler assigns one of the codes above.
	 */
	private int state = -1;
	protected ViewGroup mContainer;
	protected LetsMeetFrameLayoutView letsMeetFrameLayoutView;
	private LetsMeetLoadingView letsMeetLoadingView;
	private LetsMeetUploadPhoto letsMeetUploadPhoto;
	// 冷却
	private LetsMeetCoolingView letsMeetCoolingView;
	protected LetsMeetGameListBean letsmeetGameListBean;
	private Menu matchMenu;
	

	protected boolean isFirstDislike = false;
	protected boolean hasUndoTipShowed = false;

	/**
	 * Set when a match event arrives while no cooling view exists. Cleared when a cooling view is
	 * created or a cooling-stop event arrives.
	 */
	private Boolean hasMatch=false;
		protected boolean isHidden = false;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Pairs with unregistration in onDestroy and onDetach; subscribers can fire as soon as the
		// view is created.
		EventUtils.registerEventBus(this);
		View view = inflater.inflate(R.layout.fragment_spark, container, false);
		// The freshly inflated view has no parent yet, so getRootView returns the inflated layout
		// itself, and it becomes the container that switchView fills.
		mContainer = (ViewGroup) view.getRootView();
		return view;
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		// Mostly only sets state; the matching view is added later by onPrepareOptionsMenu when it
		// finds the container empty. The first-run cooling path calls switchView directly.
		initStates();
		setToolBar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// When the host activity was started with this extra, the match page opens at once with
		// label 0.
		String like_me_from = getActivity().getIntent().getStringExtra("EXTRA_SPARK_LIKE_ME_PAGE");
		if (!TextUtils.isEmpty(like_me_from)) {
			startMatchActivty(getActivity(), 0);
		}
	}

	@Override
	protected void onHiddenChanged() {
		super.onHiddenChanged();
		// Starts the timed stay event when the fragment is shown and ends it when hidden, so each
		// visible period is measured separately.
		if (isVisible) {
			setToolBar();
			AnalyticsHelper.logEvent("Spark_Page_View");
			AnalyticsHelper.logEvent("Discover_Spark_Stay_Time", true);
		} else {
			AnalyticsHelper.endTimedEvent("Discover_Spark_Stay_Time");
		}
	}

	protected void setToolBar() {
		ToolbarActivity activity = (ToolbarActivity) getActivity();
		if (activity != null) {
			activity.setLeftImgVisible(View.GONE);
		}
	}


	/**
	 * With no saved status, this is a first run: isFirstDislike becomes true, isFirst is saved as
	 * false, and the state becomes loading or cooling depending on a bool resource. Later runs
	 * reuse cached games as a card stack when the user has photos. Otherwise cooling is chosen if
	 * obtainStatus reports it, and loading if not.
	 */
	protected void initStates() {
		LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(getActivity());
		if (letsMeetStatus == null) {
			isFirstDislike = true;
			hasUndoTipShowed = false;
		} else {
			isFirstDislike = letsMeetStatus.isFirstDislike;
			hasUndoTipShowed = letsMeetStatus.hasUndoTipShowed;
		}
		// On the first run the status is saved before returning, so the next call skips this
		// branch and goes on to the cached-games check.
		if (letsMeetStatus == null || letsMeetStatus.isFirst) {
			if (letsMeetStatus == null) {
				letsMeetStatus = new LetsMeetStatus();
			}
			letsMeetStatus.isFirst = false;
			LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
			if (ViewUtils.getBoolean(R.bool.spark_have_first_learn)) {
				state = loading;
			} else {
				state = cooling;
				switchView();
			}
			return;
		}
		List<LetsMeetGameBean> letsmeetGames = LetsMeetGamesPreferences.fetch(getActivity());
		// Needs a current user with loaded profile info; a user without pictures never starts from
		// cached cards.
		boolean hasPics = App.getCurrentUser().getComplete_profile_info().getPictures().size() > 0;
		if (letsmeetGames.size() > 0 && hasPics) {
			letsmeetGameListBean = new LetsMeetGameListBean();
			letsmeetGameListBean.setRes(letsmeetGames);
			state = chooseMatch;
		} else if (obtainStatus().isCooling) {
			state = cooling;
		} else {
			state = loading;
			// Saves time as 1 before loading starts, replacing the stored timestamp.
			letsMeetStatus.time = 1;
			LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
		}
	}


	/**
	 * Assumes a saved LetsMeetStatus exists. A positive round that is a multiple of 6 (the
	 * gold_can_always_spark config for non-gold users, or gold users in the other config) or of 3
	 * (non-gold users in the other config) starts cooling. The time is stamped now if it was 0.
	 * Ordinary cooling (type 2) lasts until a day has passed; gold cooling (type 1) lasts 30
	 * minutes. When cooling ends, a round above 60 is cut by 60 and the time is reset. Every path
	 * ends with a privacy refresh through setLetsMeet.
	 */
	protected MyStatus obtainStatus() {
		MyStatus myStatus = new MyStatus();
		LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(getActivity());
		long nowtime = System.currentTimeMillis();
		if (ViewUtils.getBoolean(R.bool.gold_can_always_spark)) {
			if (getUser().isGolden()) {
				setLetsMeet();
				myStatus.type = 0;
			} else {
				// Example: round 6, time 0 → time is set to now and saved, isCooling is true, type
				// 2. The next call with the same round still cools until a day has passed since
				// that stamp.
				if (letsMeetStatus.round > 0 && letsMeetStatus.round % 6 == 0
						&& (letsMeetStatus.time == 0 || !DateUtils.isPassAtLeastADay(letsMeetStatus.time))) {
					System.out.println(new Date(letsMeetStatus.time));
					if (letsMeetStatus.time == 0) {
						letsMeetStatus.time = nowtime;
						LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
					}
					myStatus.isCooling = true;
					// 普通冷却时间
					myStatus.type = 2;
				} else {
					// Runs after cooling has ended and the round has moved on. Example: round 67,
					// stamp older than a day → time becomes now and round becomes 7, so the next
					// multiple of 6 is reached again from a small count.
					if (letsMeetStatus.round > 0 && letsMeetStatus.round % 6 != 0 && DateUtils.isPassAtLeastADay(letsMeetStatus.time)) {
						letsMeetStatus.time = nowtime;
						// 再次 超出60 再次减去，一天最多冷却一次
						if (letsMeetStatus.round > 60) {
							letsMeetStatus.round -= 60;
						}
						LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
					}
				}
			}
		} else {
			if (getUser().isGolden()) {
				if (letsMeetStatus.round > 0 && letsMeetStatus.round % 6 == 0
						&& (letsMeetStatus.time == 0 || nowtime - letsMeetStatus.time < 30 * 60 * 1000)) {
					// 30分钟
					myStatus.isCooling = true;
					if (letsMeetStatus.time == 0) {
						letsMeetStatus.time = nowtime;
						LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
						myStatus.remainTime = 30 * 60 * 1000;
					} else {
						myStatus.remainTime = 30 * 60 * 1000 - (nowtime - letsMeetStatus.time);
					}
					setLetsMeet();
					myStatus.type = 1;
				} else {
					// The first call after gold cooling expires clears the stamp, so the next
					// multiple of 6 starts a fresh 30-minute window. The 60-round trim happens
					// once here.
					if (letsMeetStatus.time != 0) {
						letsMeetStatus.time = 0;
						// 再次 超出60 再次减去，一天最多冷却一次
						if (letsMeetStatus.round > 60) {
							letsMeetStatus.round -= 60;
						}
						LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
					}
				}
			} else {
				// Same rule as the gold_can_always_spark branch, but a cooling starts every 3
				// rounds instead of every 6.
				if (letsMeetStatus.round > 0 && letsMeetStatus.round % 3 == 0
						&& (letsMeetStatus.time == 0 || !DateUtils.isPassAtLeastADay(letsMeetStatus.time))) {
					System.out.println(new Date(letsMeetStatus.time));
					if (letsMeetStatus.time == 0) {
						letsMeetStatus.time = nowtime;
						LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
					}
					myStatus.isCooling = true;
					// 普通冷却时间
					myStatus.type = 2;
				} else {
					if (letsMeetStatus.round > 0 && letsMeetStatus.round % 3 != 0 && DateUtils.isPassAtLeastADay(letsMeetStatus.time)) {
						letsMeetStatus.time = nowtime;
						// 再次 超出60 再次减去，一天最多冷却一次
						if (letsMeetStatus.round > 60) {
							letsMeetStatus.round -= 60;
						}
						LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
					}
				}
			}
		}
		setLetsMeet();
		return myStatus;
	}

	/**
	 * Fetches the profile privacy settings asynchronously and stores whether the profile must be
	 * opened before Spark use. The callback uses the application context and re-reads the saved
	 * status, so it does not depend on the fragment's activity still being attached.
	 */
	public void setLetsMeet() {
		final Context myContext=App.getInstance();
		// 获取个人信息设置中的是否隐藏相册
		profilePrivacyCall = HttpApiClient.getProfilePrivacy();
		profilePrivacyCall.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				// When the body cannot be parsed into an object, nothing is saved and the earlier
				// isNeedOpenProfile value stays.
				JSONObject responObj = JSONObject.parseObject(response.body());
				if (responObj == null) {
					return;
				}
				JSONObject privacy = responObj.getJSONObject("privacy");
				if(privacy == null){
					return;
				}
				
				JSONObject friendPrivacy = null;
				JSONObject allPrivacy = null;
				if(privacy != null){
					friendPrivacy = privacy.getJSONObject("2");
					allPrivacy = privacy.getJSONObject("1");
				}
				// hidden_from_all is read from the top level, while photo_hidden is read from the
				// "2" and "1" entries of the privacy object. Missing entries count as 0.
				int hideFromAll = responObj.getIntValue("hidden_from_all");
				int friendPrivacyHide = 0;
				int allHide = 0;
				if(friendPrivacy != null){
					friendPrivacyHide = friendPrivacy.getIntValue("photo_hidden");
				}
				if(allPrivacy != null){
					allHide = allPrivacy.getIntValue("photo_hidden");
				}
				LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
				if (letsMeetStatus == null) {
					letsMeetStatus = new LetsMeetStatus();
				}
				// The profile counts as open only when all three flags are 0; any single 1 sets
				// isNeedOpenProfile to true.
				if (hideFromAll == 0 && friendPrivacyHide == 0
						&& allHide == 0
						) {
					letsMeetStatus.isNeedOpenProfile = false;
					if (letsMeetFrameLayoutView != null) {
						letsMeetFrameLayoutView.setOpenProfileOK();
					}
				} else {
					letsMeetStatus.isNeedOpenProfile = true;
				}
				LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
			}
		});
	}

	@Override
	public void onDestroy() {
		// Cancelling the loading request and both privacy calls keeps their callbacks from writing
		// preferences or touching views after destruction.
		EventUtils.unregisterEventBus(this);
		if (letsMeetLoadingView != null) {
			letsMeetLoadingView.closeHttp();
		}
		if (changeProfilePrivacyCall != null) {
			changeProfilePrivacyCall.cancel();
		}
		if (profilePrivacyCall != null) {
			profilePrivacyCall.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears items added by the host before inflating this page's menu, so entries are not
		// duplicated on repeated calls.
		menu.clear();
		inflater.inflate(R.menu.menu_letsmeet, menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A rapid repeat tap is consumed without opening anything.
		if (ViewUtils.isFastClick()) {
			return true;
		}
		if (item.getItemId() == R.id.action_spark_like) {
			openPage("LetsmeetFilter");
		}
		return super.onOptionsItemSelected(item);
	}

	
	/**
	 * The label is passed to the match page as an int extra. REORDER_TO_FRONT brings an existing
	 * match activity forward instead of stacking another one.
	 */
	public void startMatchActivty(Activity activity, int label) {
		Bundle bundle = new Bundle();
		bundle.putInt("Lets_meet_match_activity_lABEL", label);
		openPage("LetsmeetMatch", bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// This is where the view for the state chosen in initStates is first added, because the
		// container is still empty at this point.
		if (mContainer != null && mContainer.getChildCount() == 0) {
			switchView();
		}
		// Kept so onResume and notice events can re-run prepareOptionsMenu without waiting for the
		// system.
		matchMenu = menu;
		prepareOptionsMenu(menu);
	}

	/**
	 * Wires the custom action view's first child. When undo is enabled and the card view holds a
	 * previous step, gold users undo and others see the upgrade dialog. In every other case the
	 * match page opens. Each early return covers a menu that lacks the item or its action view.
	 */
	protected void prepareOptionsMenu(Menu menu) {
		if (menu == null) {
			return;
		}
		MenuItem likemenuItem = menu.findItem(R.id.action_spark_like);
		if (likemenuItem == null) {
			return;
		}
		View actionView = likemenuItem.getActionView();
		if (actionView == null) {
			return;
		}
		View lefttoptoParant = ((ViewGroup) actionView).getChildAt(0);
		lefttoptoParant.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (ViewUtils.isFastClick()) {
					return;
				}
				if (ViewUtils.getBoolean(R.bool.spark_can_undo) && letsMeetFrameLayoutView != null
						&& letsMeetFrameLayoutView.hasPretodo()) {
					if (getUser().isGolden()) {
						if (letsMeetFrameLayoutView != null) {
							// 回退之后刷新
							letsMeetFrameLayoutView.undo();
							initLeftTopMenu();
						}
					} else {
						// not gold
						CustomAlertDialogUtil
								.getGoldenUpgradeDialog(mContext, getString(R.string.unlimited_rewinds),
										getString(R.string.go_back_and_swipe_again), "EVNET_UPGRADE_SPARK_UNDO", false)
								.show();
					}
				} else {
					startMatchActivty(mActivity, 0);
				}
			}
		});
		View img_like = lefttoptoParant.findViewById(R.id.imgLike);

		refreshReddot(img_like);
	}

	protected void refreshReddot(View view) {
		// Badge total is the sum of both cached counts; for example, 3 likes and 2 new meets show
		// 5.
		int like_me_count = App.getInstance().cache_noticeBean.getMeet_like_me_count();
		int new_meet_count = App.getInstance().cache_noticeBean.getNew_meet_count();
		if (view != null) {
			showNumRedPoint(view, like_me_count + new_meet_count);
		}
	}

	/**
	 * Each state except cooling and start first calls setNull, so a cooling view is recycled
	 * whenever another state takes over. The cooling and start branches reuse the existing cooling
	 * view and re-add it only when it has been detached.
	 */
	protected void switchView() {
		setMenuVisibility(true);
		switch (state) {
		case uploadPhoto:
			setNull();
			letsMeetUploadPhoto = new LetsMeetUploadPhoto(getActivity());
			mContainer.removeAllViews();
			mContainer.setBackgroundResource(R.color.activity_bg);
			mContainer.addView(letsMeetUploadPhoto);
			break;
		case loading:
			setNull();
			// If a loading request is already running, the container is left as is so the request
			// is not restarted. setNull has already run by this point.
			if (letsMeetLoadingView != null && letsMeetLoadingView.isRequest()) {
				return;
			}
			mContainer.removeAllViews();
			mContainer.setBackgroundResource(R.color.activity_bg);
			letsMeetLoadingView = new LetsMeetLoadingView(getActivity());
			letsMeetLoadingView.setLetsMeetLoadingViewListener(new LetsMeetLoadingView.LetsMeetLoadingViewListener() {

				@Override
				public void onMeetClick() {
					openPage("MEET_ACTIVITY");
				}

				@Override
				public void onFilterClick() {
					openPage("LetsmeetFilter");

				}
			});
			mContainer.addView(letsMeetLoadingView);
			break;
		case chooseMatch:
			setNull();
			letsMeetFrameLayoutView = getLetsMeetFrameLayoutView();
			initLetsMeetFrameLayoutViewConfig();

			mContainer.removeAllViews();
			mContainer.addView(letsMeetFrameLayoutView);
			break;
		case cooling:
		default:
			if (letsMeetCoolingView != null) {
				if(letsMeetCoolingView.getParent() == null){
					mContainer.removeAllViews();
					mContainer.setBackgroundResource(R.color.activity_bg);
					mContainer.addView(letsMeetCoolingView);
				}
				
			} else {
				mContainer.removeAllViews();
				mContainer.setBackgroundResource(R.color.activity_bg);
				letsMeetCoolingView = new LetsMeetCoolingView(getActivity());
				mContainer.addView(letsMeetCoolingView);
				if(hasMatch){
					hasMatch = false;
				}
			}
			// Every time the cooling view is shown, the status is recomputed. This can stamp or
			// reset the saved time and triggers a privacy request.
			MyStatus myStatus = obtainStatus();
			if (myStatus.type == 1) {
				// gold 倒计时30min
				letsMeetCoolingView.setMaxTime(myStatus.remainTime);
			} else if (myStatus.type == 0) {
				// When nothing is cooling and no start page is configured, the state moves
				// straight to loading through a recursive switchView.
				if (!ViewUtils.getBoolean(R.bool.spark_has_start_page)) {
					// 开始工作了
					state = loading;
					switchView();
					return;
				}
			}
			letsMeetCoolingView.setCoolingType(myStatus.type);
			break;
		// Hides the menu while the newcomer guide is shown. Its OK button goes to loading, or to
		// cooling when a start page is configured.
		case fisrtLerning:
			setMenuVisibility(false);
			setNull();
			mContainer.removeAllViews();
			View newcomer = LayoutInflater.from(getActivity()).inflate(R.layout.letsmeet_newcomer, null);
			newcomer.findViewById(R.id.gulet_button_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ViewUtils.getBoolean(R.bool.spark_has_start_page)) {
						state = loading;

					} else {
						state = cooling;
					}
					switchView();
				}
			});
			mContainer.addView(newcomer);
			break;
		// Reuses the cooling view but forces type 0 without consulting obtainStatus.
		case start:
			if (letsMeetCoolingView != null) {
				if(letsMeetCoolingView.getParent() == null){
					mContainer.removeAllViews();
					mContainer.setBackgroundResource(R.color.activity_bg);
					mContainer.addView(letsMeetCoolingView);
				}
				
			} else {
				mContainer.removeAllViews();
				mContainer.setBackgroundResource(R.color.activity_bg);
				letsMeetCoolingView = new LetsMeetCoolingView(getActivity());
				mContainer.addView(letsMeetCoolingView);
				if(hasMatch){
					hasMatch = false;
				}
			}
			letsMeetCoolingView.setCoolingType(0);
			setMenuVisibility(true);
			break;
		}
	}

	/**
	 * Shows the menu only when obtainStatus reports type 0, meaning no cooling.
	 */
	protected void setMenuVisibleWhenCooling() {
		MyStatus myStatus = obtainStatus();
		if (myStatus.type != 0) {
			setMenuVisibility(false);
		} else {
			setMenuVisibility(true);
		}
	}

	/**
	 * Needs letsmeetGameListBean to be set; every chooseMatch transition in this class assigns it
	 * first.
	 */
	protected LetsMeetFrameLayoutView getLetsMeetFrameLayoutView() {
		return new LetsMeetFrameLayoutView(getActivity(), letsmeetGameListBean.getRes(), isFirstDislike);
	}

	protected void initLetsMeetFrameLayoutViewConfig() {
		if (letsMeetFrameLayoutView != null) {
			letsMeetFrameLayoutView.setPanelCardDragEffect(false);
		}
	}

	/**
	 * Dropping the reference makes the next cooling state build a fresh view.
	 */
	private void setNull() {
		if (letsMeetCoolingView != null) {
			letsMeetCoolingView.recycleResource();
			letsMeetCoolingView = null;
		}
	}

	private Call changeProfilePrivacyCall;
	private Call profilePrivacyCall;

	/**
	 * Callers must call switchView afterwards for the cooling state to appear.
	 */
	private void changeStates() {

		setLetsMeet();

		state = cooling;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume refreshes privacy and the menu badge.
		setLetsMeet();
		initLeftTopMenu();
		prepareOptionsMenu(matchMenu);
		if (letsMeetFrameLayoutView != null) {
			if (!TextUtils.isEmpty(willBlockUserId)) {
				// Pending block and like ids are applied one second after resume. Each runnable
				// reads the field when it runs and then clears it, so each id is applied once.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						letsMeetFrameLayoutView.blockNowOne(willBlockUserId);
						willBlockUserId = null;
					}
				}, 1000);
			}
			if (!TextUtils.isEmpty(willLikeUserId)) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						letsMeetFrameLayoutView.likeNowOne(willLikeUserId);
						willLikeUserId = null;
					}
				}, 1000);
			}
			letsMeetFrameLayoutView.resetCardStatus();
		}
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@Override
	@OnClickEvent(ids = "gulet_button_ok")
	public void onClick(View view) {
		// Routes the newcomer OK button straight to the cooling state.
		if (view.getId() == R.id.gulet_button_ok) {
			state = cooling;
			switchView();
		}
	}

	@Subscribe
	public void onAvatarUpdated(AvatarUpdatedEvent event) {
		// Clearing the list and re-running initStates lets the new photo state decide between
		// cached cards, cooling and loading.
		letsmeetGameListBean = null;
		initStates();
		switchView();
	}

	@Subscribe
	public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
		if (event.isGold) {
			// On upgrade, a cooling view that is not already in gold mode (nowType 1) is switched
			// over.
			if (letsMeetCoolingView != null 
					&&letsMeetCoolingView.nowType!=1
					) {
				
				letsMeetCoolingView.beGold();
			}
		}
		if (event.isGold) {
			if (letsMeetFrameLayoutView != null) {
				// blockState "1" makes UserBlockEventListener store "-2" as willBlockUserId, which
				// the next onResume passes to blockNowOne.
				UserBlockEventListener(new UserBlockEvent("-2", "1"));
			}
		}
	}

	@Subscribe
	public void loadingCallBack(LeetsmeetLoadingEvent event) {
		LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(getActivity());
		if (letsMeetStatus == null) {
			letsMeetStatus = new LetsMeetStatus();
		}
		FragmentActivity activity=getActivity();
		if(activity == null){
			return;
		}
		// A null bean counts one finished round and substitutes an empty list. Example: non-gold
		// in the multiple-of-3 config, round 2 → 3, so the next obtainStatus call starts cooling.
		if (event.bean == null) {
			letsMeetStatus.round++;
			event.bean = new LetsMeetGameListBean();
		}
		LetsMeetPreference.saveLetsMeetStatus(activity, letsMeetStatus);
		boolean hasPics = App.getCurrentUser().getComplete_profile_info().getPictures().size() > 0;
		// Without photos, the upload prompt is shown instead of cards.
		if (hasPics) {
			state = chooseMatch;
		} else {
			state = uploadPhoto;
		}
		letsmeetGameListBean = event.bean;
		switchView();
	}

	@Subscribe
	public void chooseMatchCallBack(LeetsmeetChooseMatchEvent event) {
		// Runs when the card stack is used up: privacy is refreshed, the cached list is dropped
		// and the cooling view is shown.
		changeStates();
		letsmeetGameListBean = null;
		switchView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void noticeEventListener(NoticeEvent event) {
		// Runs on the main thread because it touches menu views.
		initLeftTopMenu();
		prepareOptionsMenu(matchMenu);
		if (letsMeetFrameLayoutView != null) {
			letsMeetFrameLayoutView.updateRedNotice();
		}
	}

	@Subscribe
	public void LeetsmeetSlideEventListener(LeetsmeetSlideEvent event) {
		if (letsMeetFrameLayoutView != null) {
			letsMeetFrameLayoutView.slide(event.actionType);
		}

	}

	private String willBlockUserId;

	@Subscribe
	public void UserBlockEventListener(UserBlockEvent event) {
		// Only recorded while a card view exists. Blocking ("1") stores the id; any other state
		// clears it only when it matches the stored id, so an unrelated unblock does not cancel a
		// pending block.
		if (letsMeetFrameLayoutView != null) {
			if ("1".equals(event.blockState)) {
				willBlockUserId = event.userId;
			} else {
				if (!TextUtils.isEmpty(willBlockUserId) && willBlockUserId.equals(event.userId)) {
					willBlockUserId = null;
				}
			}
		}
	}

	@Subscribe
	public void UserProfileBlockEventListener(UserProfileBlockEvent event) {
		if (event != null && event.userProfileItemBean != null) {
			String userId = event.userProfileItemBean.getUsr_id();
			if (letsMeetFrameLayoutView != null) {
				// Same pending-block rule as UserBlockEventListener, keyed on the action string,
				// which must be non-null here.
				if (event.action.equals("action_block_user")) {
					willBlockUserId = userId;
				} else {
					if (!TextUtils.isEmpty(willBlockUserId) && willBlockUserId.equals(userId)) {
						willBlockUserId = null;
					}
				}
			}
		}
	}

	private String willLikeUserId;

	@Subscribe
	public void updateUserLike(UserLikeEvent event) {
		if (letsMeetFrameLayoutView != null) {
			if (event.isLike()) {
				willLikeUserId = event.getUser_id();
			} else {
				if (!TextUtils.isEmpty(willLikeUserId) && willLikeUserId.equals(event.getUser_id())) {
					willLikeUserId = null;
				}
			}
		}
		// Every like event also disables undo, clearing the card view's previous step.
		onLetsMeetCanUndoEventListener(new LetsMeetCanUndoEvent(false));

	}

	@Subscribe
	public void isFirstlikecallback(LetsmeetIsfirstlikeEvent event) {
		isFirstDislike = event.isFirstDislike;
	}

	@Subscribe
	public void coolingCallBack(LeetsmeetCoolingEvent event) {
		int type = event.coolingType;
		MyStatus myStatus = obtainStatus();
		// The handler runs only if the state is start, status type is 0, or the event type is not
		// 1. Example: event type 1 while status type is 2 and state is cooling → ignored. Type 2
		// opens the match page with label 0. Type 4 uses label 1 when new meets exist, else 0.
		// Type 1 moves from cooling or start to loading.
		if (state == start || myStatus.type == 0 || type != 1) {
			if (type == 2) {
				startMatchActivty(getActivity(), 0);
			} else if (type == 4) {
				if(App.getInstance().cache_noticeBean.getNew_meet_count()>0){
					startMatchActivty(getActivity(), 1);
				}else{
					startMatchActivty(getActivity(), 0);
				}
				
			} else if (type == 1) {
				if (state == cooling || state == start) {
					// 开始匹配工作了...
					state = loading;
					switchView();
				}
			}
		}
	}

	@Subscribe
	public void openProfile(LetsMeetOpenProfileEvent event) {
		final Context myContext = App.getInstance();
		LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
		if (letsMeetStatus == null) {
			letsMeetStatus = new LetsMeetStatus();
		}
		letsMeetStatus.isNeedOpenProfile = false;
		LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
		if (event.getNeedRequestHttp()) {
			LockSharedpreferences.saveHideToAll(myContext, false);
			// 弹出框直接设置 HideFromAll 我必须告诉 获取个人信息的接口 告诉他更新数据
			EventUtils.post(new OpenProfileEvent());
			changeProfilePrivacyCall = RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(), "0");
			changeProfilePrivacyCall.enqueue(new CustomCallBack<BaseBean>() {

				@Override
				public void onError(BaseBean bean) {
					LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
					if (letsMeetStatus == null) {
						letsMeetStatus = new LetsMeetStatus();
					}
					letsMeetStatus.isNeedOpenProfile = true;
					LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
				}

				@Override
				public void onFailure(Call<BaseBean> call, Throwable t) {
					super.onFailure(call, t);
				}

				@Override
				public void onSuccess(Call<BaseBean> call, BaseBean bean) {
				}
			});
		} else {
			if (letsMeetFrameLayoutView != null) {
				letsMeetFrameLayoutView.setOpenProfileOK();
			}
		}
	}

	@Subscribe
	public void onLetsMeetMatchEvent(LetsMeetMatchEvent event) {
		initLeftTopMenu();
		// Only noted when no cooling view exists.
		if(letsMeetCoolingView == null){
			hasMatch = true;
		}
	}

	@Subscribe
	public void onLetsMeetCoolingStopEvent(LetsMeetCoolingStopEvent event) {
		hasMatch = false;
	}

	@Subscribe
	public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event) {
		// The toast appears only for uploads tagged as coming from this page.
		if (!TextUtils.isEmpty(event.uploadPhotoFrom) && "letmeet".equals(event.uploadPhotoFrom)) {
			ToastUtils.textToast(R.string.successful_please_wait_for_approval, ToastUtils.TOAST_LEVEL_SUCCESS);
		}
	}

	@Subscribe
	public void backgroundEventListener(BackgroundEvent event) {
		if (letsMeetFrameLayoutView != null) {
			letsMeetFrameLayoutView.inBackground();
		}
	}

	@Subscribe
	public void onLetsMeetCanUndoEventListener(LetsMeetCanUndoEvent event) {
		// Does nothing when undo is disabled by resource.
		if (!ViewUtils.getBoolean(R.bool.spark_can_undo)) {
			return;
		}
		initLeftTopMenu();
		if (event.isCan()) {
			// The undo tip is shown at most once across launches, because the flag is persisted
			// the first time undo becomes available.
			if (!hasUndoTipShowed) {
				showUndoTip();
				LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(mContext);
				if (letsMeetStatus == null) {
					letsMeetStatus = new LetsMeetStatus();
				}
				letsMeetStatus.hasUndoTipShowed = true;
				LetsMeetPreference.saveLetsMeetStatus(mContext, letsMeetStatus);
			}
		} else {
			// 清空
			if (letsMeetFrameLayoutView != null) {
				letsMeetFrameLayoutView.setPreNull();
			}
		}
	}

	@Subscribe
	public void onUpdateLocationEvent(UpdateLocationEvent event) {
		// A location change is handled as a looking_for profile update.
		onUpdateMyProfileEvent(new UpdateMyProfileEvent("looking_for", ""));
	}

	@Subscribe
	public void onUpdateMyProfileEvent(UpdateMyProfileEvent event) {
		// Only looking_for changes invalidate the cached games.
		if (!event.action.equals("looking_for")) {
			return;
		}
		LetsMeetGamesPreferences.clear(mContext);
		// 位置有了变化 把原来的地址清空...
		if (state == loading) {
			if (letsMeetLoadingView == null || letsMeetLoadingView.hasData()) {
				return;
			}
		} else {
			if (state != chooseMatch) {
				return;
			}
		}
		state = loading;
		if (letsMeetFrameLayoutView != null) {
			letsMeetFrameLayoutView.setPreNull();
		}
		switchView();
	}

	private EasyGuide easyGuide;

	/**
	 * Highlights the toolbar's left image and places the tips view 12 dp from the right and 60 dp
	 * below the status bar.
	 */
	private void showUndoTip() {

		final View hightLightView = ((ToolbarActivity) getActivity()).getLeftImageView();

		int magin_right = ScreenUtils.dip2px(mContext, 12);
		int magin_top = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dip2px(mContext, 60);

		easyGuide = new EasyGuide.Builder(getActivity())//
				.addHightArea(hightLightView, 0)//
				.setCircleExtra(ScreenUtils.dip2px(mContext, 0.3f))//
				.addView(createTipsView(), magin_right, magin_top, new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))//
				.dismissAnyWhere(false)//
				.performViewClick(true)//
				.build();

		ViewTreeObserver vto = hightLightView.getViewTreeObserver();
		// Shown after the next layout pass so the highlighted view has its final position. The
		// listener removes itself first so the guide is shown only once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				hightLightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				easyGuide.show();
				hasUndoTipShowed = true;
			}
		});

	}

	private View createTipsView() {
		View returnView = LayoutInflater.from(mContext).inflate(R.layout.tips_view, null);
		// Relies on easyGuide being assigned by showUndoTip before the button can be tapped.
		returnView.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				easyGuide.dismiss();
			}
		});
		return returnView;
	}

	/**
	 * 左上角的UI 布尔变化...
	 */
	protected void initLeftTopMenu() {

	}

	@Subscribe
	public void onLetsMeetMatchDialogEvent(LetsMeetMatchDialogEvent event) {
		showMatchDialog(event.getLetsMeetGameBean());
	}

	protected Dialog mMatchDialog;

	/**
	 * Shows only one match dialog at a time. The field is cleared on dismiss, so the next match
	 * event can show a new one.
	 */
	protected void showMatchDialog(LetsMeetGameBean letsMeetGameBean) {
		if (mMatchDialog != null) {
			return;
		}
		mMatchDialog = new LetsMeetMatchDialog(mContext, letsMeetGameBean);
		mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mMatchDialog = null;
			}
		});
		mMatchDialog.show();
	}

}
