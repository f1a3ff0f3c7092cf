/*
 * Shows one user's photo album as a full-screen swipeable gallery dialog, with a position
 * indicator, per-picture description, a report/block menu and placeholder pages for an empty
 * album, a private-album access request and a membership upgrade. A factory method packs the
 * profile, start index and flags into the arguments, onAttach unpacks them into fields, and
 * onCreateView builds the pager adapter from them; the photo counts and the request-page views
 * must be filled before the adapter and showTopAndDes use them. Each page change runs
 * showTopAndDes, which maps the pager position onto the picture list and decides what the header
 * shows. Network calls for blocking, unblocking and access requests update the local profile
 * status and post bus events, and the fragment stays registered on the default EventBus from
 * onCreateView until onDismiss, where the current position is also handed to the dismiss listener.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.LargeAlbumWithPrivateViewPagerAdapter;
import com.norrovel.dating.basic.profile.album.UserAlbumManager;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RequestPrivatePhotoEvent;
import com.norrovel.dating.lib.event.RequestPublicPhotoEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * DialogFragment whose whole UI is built in onCreateView from the argument bundle, so instances
 * should come from the static factories, which always set arguments.
 */
public class ProfileGalleryDialog extends DialogFragment {
    public static final String TAG = "GalleryDialogFragment";
    /**
     * Bundle keys shared by the factory methods, which write them, and onAttach, which reads them
     * back; the pure and report-margin flags read as false when a factory leaves them out.
     */
    private static final String ARG_KEY_USER_PROFILE = "userProfileBean";
    private static final String ARG_KEY_INDEX = "index";
    private static final String ARG_KEY_IS_PURE = "isPure";
    private static final String ARG_KEY_REPORT_MARGIN = "reportMarginStatus";
    @BindViewById
    private MultipleTouchViewPager mViewPager;
    @BindViewById
    private ImageView iv_dismiss_gallery;
    /**
     * Report/block menu button; its visibility is recomputed by onCreateView and again by
     * showTopAndDes for every page.
     */
    @BindViewById
    private View ivReport;
    /**
     * Income-verified badge, shown only on pager position 0 when the profile's income_verify value
     * is "1".
     */
    @BindViewById
    private ImageView iv_millionaire;
    /**
     * Created once per onCreateView; onUserGoldServiceEvent later removes its upgrade page.
     */
    private LargeAlbumWithPrivateViewPagerAdapter largeAlbumWithPrivateViewPagerAdapter;
    /**
     * Full picture list returned by UserAlbumManager; showTopAndDes indexes it with the shifted
     * pager position, so every index is checked against its size before use.
     */
    private List<PictureBean> pictureBeans;
    /**
     * Most recent unblock request created in unBlock.
     */
    private Call callBlock;
    /**
     * Pager position on screen: starts at index, follows every page selection and is passed to
     * mOnDismissListener when the dialog closes.
     */
    private int currentPos;
    /**
     * 指定位置
     */
    private int index;
    @BindViewById
    private TextView tvDescription;
    /**
     * Shows "n/total" for the current picture; hidden when the total is 1 or less and on private
     * pages without approval.
     */
    @BindViewById
    private TextView tvIndicator;
    @BindViewById
    private RelativeLayout rlGalleryTop;
    /**
     * Most recent private-album access request started by requestPrivateAlbumAccess.
     */
    private Call callRequestAccess;
    /**
     * Sizes of the profile's public and private picture lists, captured in onCreateView before the
     * adapter is built, since addRequestPrivateView and showTopAndDes compute indicator numbers
     * from them.
     */
    private int publicPhotoNum = 0;
    private int privatePhotoNum = 0;
    /**
     * True when the profile status marks the private-album request as approved ("1"); forced false
     * on the viewer's own profile. Passed to the adapter and used to decide whether private pages
     * show header details.
     */
    protected boolean isApproved = false;
    /**
     * Profile owner's id, read from the account in onAttach; compared with the current user's id
     * to hide the report button, and sent with block and request calls.
     */
    private String userId;
    /**
     * The next three views belong to the single request-private page built by
     * addRequestPrivateView; requestAccess and the access-request callbacks rewrite them later to
     * show the sent or reset state.
     */
    private Button btnRequestAccess;
    private TextView textViewRequestPrivateMessage;
    private TextView requestPrivateIndicator;//request private view permission indicator
    /**
     * X coordinate of the last ACTION_DOWN on the pager, compared on ACTION_UP to tell a tap from
     * a swipe.
     */
    private float lastX = 0;
    /**
     * Set only by newPureInstance; in pure mode the adapter gets no empty page and no upgrade
     * page.
     */
    private boolean isPure = false;
    /**
     * Forwarded unchanged to ReportUtil.openReport.
     */
    private boolean reportMarginStatus = false;

    /**
     * Labels of the more-menu, rebuilt on each showMoreDialog call; a clicked position is mapped
     * back to its action by comparing the label text.
     */
    protected List<String> reportTypeList = new ArrayList<>();

    /**
     * Set by the caller; receives the last shown pager position from onDismiss.
     */
    public OnDismissListener mOnDismissListener;
    private UserProfileBean userProfileBean;
    /**
     * Blurred preview image and its container on the request-private page; showBlurImage fills
     * them, so addRequestPrivateView must assign them first.
     */
    private ImageView mBlurImage;
    private View mBlurLayout;

    /**
     * Builds the dialog with a start page, the profile to show and the report-margin flag later
     * forwarded to ReportUtil; pure mode stays off.
     */
    public static ProfileGalleryDialog newInstance(int index, UserProfileBean bean, boolean reportMarginStatus) {
        ProfileGalleryDialog galleryDialogFragment = new ProfileGalleryDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_KEY_INDEX, index);
        bundle.putSerializable(ARG_KEY_USER_PROFILE, bean);
        bundle.putBoolean(ARG_KEY_REPORT_MARGIN, reportMarginStatus);
        galleryDialogFragment.setArguments(bundle);
        return galleryDialogFragment;
    }

    /**
     * Same as the three-argument factory with the report-margin flag left out, so onAttach reads
     * it as false.
     */
    public static ProfileGalleryDialog newInstance(int index, UserProfileBean bean) {
        ProfileGalleryDialog galleryDialogFragment = new ProfileGalleryDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_KEY_INDEX, index);
        bundle.putSerializable(ARG_KEY_USER_PROFILE, bean);
        galleryDialogFragment.setArguments(bundle);
        return galleryDialogFragment;
    }

    /**
     * Builds the dialog in pure mode, where the pager has no empty or upgrade page; the
     * report-margin flag is left out and reads as false.
     */
    public static ProfileGalleryDialog newPureInstance(int index, UserProfileBean bean) {
        ProfileGalleryDialog galleryDialogFragment = new ProfileGalleryDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_KEY_INDEX, index);
        bundle.putSerializable(ARG_KEY_USER_PROFILE, bean);
        bundle.putBoolean(ARG_KEY_IS_PURE, true);
        galleryDialogFragment.setArguments(bundle);
        return galleryDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here because a DialogFragment applies it when it later creates its
        // dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Gallery_Photo);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On API 28 and later, lets the host activity's window lay out into the short-edge display
        // cutout. The change goes to the activity's window, not the dialog's own window, and this
        // class never resets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                }
            }
        }
    }

    /**
     * Copies the arguments into fields before the view is built. getArguments() is dereferenced
     * without a check, so the fragment must be created through one of the factories; userId stays
     * null when no profile was passed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_KEY_USER_PROFILE);
        this.index = getArguments().getInt(ARG_KEY_INDEX, 0);
        if (userProfileBean != null) {
            this.userId = userProfileBean.getAccount().getUsr_id();
        }
        this.isPure = getArguments().getBoolean(ARG_KEY_IS_PURE, false);
        this.reportMarginStatus = getArguments().getBoolean(ARG_KEY_REPORT_MARGIN, false);
    }

    /**
     * Inflates the gallery, computes counts and approval, builds the adapter with the right
     * placeholder pages, positions the pager at index, wires the page, tap, report and close
     * listeners and registers for bus events. The profile's pictures, private pictures, status,
     * verify status and privacy are read without null checks, so all must be present.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_gallery, container, false);
        // Must run before any injected field is touched below.
        MasonViewUtils.getInstance(getContext()).inject(this, root);
        pictureBeans = UserAlbumManager.getInstance().getUserAllPictureList(userProfileBean);
        // Counts must be set here, before addRequestPrivateView and showTopAndDes read them.
        publicPhotoNum = userProfileBean.getPictures().size();
        privatePhotoNum = userProfileBean.getPrivate_pictures().size();
        if (index >= pictureBeans.size() - 1) {
            currentPos = pictureBeans.size() - 1;
        }
        // The pager starts on the requested index, and currentPos mirrors it.
        currentPos = index;

        // Approval is the string "1"; any other value, null included, counts as not approved.
        isApproved = "1".equals(userProfileBean.getStatus().getRequested_private_album_approved());
        if (currentPos == 0 && TextUtils.equals(userProfileBean.getVerify_status().getIncome_verify(), "1")) {
            iv_millionaire.setVisibility(View.VISIBLE);
        }
        // On the viewer's own profile approval is cleared, so isApproved is false both for the
        // adapter and for every later showTopAndDes call.
        if (isMyProfile()) {
            isApproved = false;
        }
        tvDescription.setVisibility(View.GONE);
        // Initial report-button state: hidden when the start index is past the list, on the
        // viewer's own profile, or on a private picture without approval; otherwise visible.
        // showTopAndDes repeats this check with the shifted position.
        if (currentPos >= pictureBeans.size()) {
            ivReport.setVisibility(View.GONE);
        } else if (userId.equals(App.getCurrentUser().getUsr_id()) || (!isApproved && pictureBeans.get(currentPos).isPrivate())) {
            ivReport.setVisibility(View.GONE);
        } else {
            ivReport.setVisibility(View.VISIBLE);
        }

        // Photos count as hidden only when the privacy flag is exactly "1"; getEmptyView then
        // relabels its request button.
        boolean hidePhoto = !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden())
                && "1".equals(userProfileBean.getPrivacy().getIsPhotoHidden());

        // Both adapters get the request-private page and a callback that dismisses this dialog.
        // Pure mode passes null for the empty and upgrade pages; otherwise the empty page is
        // always built and the upgrade page is left out on the viewer's own profile.
        if (isPure) {
            largeAlbumWithPrivateViewPagerAdapter = new LargeAlbumWithPrivateViewPagerAdapter(getActivity(), userProfileBean,
                    isApproved, null, addRequestPrivateView(), null, new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } else {
            largeAlbumWithPrivateViewPagerAdapter = new LargeAlbumWithPrivateViewPagerAdapter(getActivity(), userProfileBean,
                    isApproved, getEmptyView(hidePhoto), addRequestPrivateView(),
                    isMyProfile() ? null : getUpgradeView(), new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
        mViewPager.setAdapter(largeAlbumWithPrivateViewPagerAdapter);
        mViewPager.setPageMargin(0);
        // setCurrentItem runs before the page-change listener is added, so no onPageSelected fires
        // for the start page; the direct showTopAndDes call below sets its header instead.
        mViewPager.setCurrentItem(index);
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        showTopAndDes(currentPos);
        tvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPos in step so the dismiss listener gets the page the user last
                // saw.
                currentPos = position;
                showTopAndDes(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });
        // Dismisses on a tap: ACTION_DOWN stores x, and ACTION_UP closes the dialog when
        // horizontal travel is under 10 pixels. For example, down at 300 and up at 306 gives dx 6
        // and dismisses, while up at 180 gives dx 120 and counts as a swipe. Vertical travel is
        // ignored.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        int dx = (int) Math.abs(lastX - event.getX());
                        if (dx < 10) {
                            ProfileGalleryDialog.this.dismiss();
                        }
                        break;
                    default:
                        break;

                }
                // Returning false leaves the event to the pager, so swiping still works after this
                // listener has looked at it.
                return false;
            }
        });
        iv_dismiss_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Registered here on every view creation and unregistered in onDismiss.
        EventBus.getDefault().register(this);
        return root;
    }

    /**
     * Opens a two-item action sheet with report and block. The label list is cleared first so
     * repeated opens do not add duplicate items.
     */
    private void showMoreDialog() {
        reportTypeList.clear();
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));
        reportTypeList.add(ViewUtils.getString(R.string.label_block));
        new ActionSheetDialog(getContext())
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.Cancel_all_caps))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[]{}))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Drops rapid repeat taps.
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        // Items are matched by their displayed text, so both comparisons must use
                        // the same string resources that built the list.
                        String type = reportTypeList.get(position);
                        if (type.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                            // Skips opening another report while the shared
                            // Utils.isReportingConcern flag is set.
                            if (Utils.isReportingConcern) {
                                return;
                            }
                            String[] items = ProfileGalleryDialog.this.getResources().getStringArray(R.array.reportOption);
                            // Opens the report flow for this profile with the report options
                            // array; on success a confirmation alert is shown whose OK button only
                            // closes it.
                            ReportUtil.openReport("profile", userProfileBean, getActivity(), items, userId, null, new OnReportListener() {
                                @Override
                                public void onReportSuccess() {
                                    new CustomAlertDialog(getActivity()).builder().setTitle(ViewUtils.getString(com.norrovel.dating.lib.R.string.Reported_common_words))
                                            .setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            }, reportMarginStatus);

                        } else if (type.equals(ViewUtils.getString(R.string.label_block))) {
                            // Starts the block request, then closes the gallery at once; the
                            // request callbacks only use the captured progress dialog and userId,
                            // not this dialog's views.
                            blockUser();
                            ProfileGalleryDialog.this.dismiss();
                        }

                    }
                })
                .showMenu();
    }

    /**
     * Blocks the profile owner behind a progress dialog. On success it posts UserBlockEvent with
     * "1", records the block in Utils.upBlockStatus and posts LetMeetRemoveEvent; on a server
     * error it posts UserBlockEvent with "0". Every dismissal of the progress dialog is guarded by
     * isShowing, so dismissing it again in onFinish has no effect.
     */
    private void blockUser() {
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(getContext());
        loadingDialog.show();
        RestClient.block("block", userId).enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                UserBlockEvent event = new UserBlockEvent(userId, "1");
                EventBus.getDefault().post(event);
                // Requires userId to be a decimal integer string; Integer.parseInt throws
                // otherwise.
                Utils.upBlockStatus(Integer.parseInt(userId), 1);
                EventUtils.post(new LetMeetRemoveEvent(userId));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(BaseBean baseResponse) {
                UserBlockEvent event = new UserBlockEvent(userId, "0");
                EventBus.getDefault().post(event);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Tells the listener which page was last shown, then leaves the event bus. Any exception from
     * unregistering is printed and swallowed so dismissal finishes.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(currentPos);
        }
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a fresh, parentless copy of the private-request layout on each call; the request
     * page and the upgrade page each get their own copy.
     */
    private View getRequestPrivateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_private_photo_request, null);
    }

    /**
     * Builds the placeholder page handed to the adapter as its empty view: a gender-based default
     * picture, plain on the viewer's own profile and blurred for others, with a button to ask the
     * owner for photos.
     */
    private View getEmptyView(boolean hidePhoto) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.album_empty_view, null);
        ImageView avatar = ViewUtils.findViewById(root, R.id.user_profile_pub_default_avatar);
        final TextView requestPhoto = ViewUtils.findViewById(root, R.id.bt_request_photo);
        View blurView = ViewUtils.findViewById(root, R.id.blur_view);

        int exactPhoto;
        MustacheManager.MustacheGender mustacheGender = MustacheManager.getInstance().getGender();
        // MustacheManager's gender helper picks the drawable: male, female, or the couple picture
        // for any other value.
        if (mustacheGender.isMale(userProfileBean.getAccount().getGender())) {
            exactPhoto = R.drawable.man_profile;
        } else if (mustacheGender.isFemale(userProfileBean.getAccount().getGender())) {
            exactPhoto = R.drawable.woman_profile;
        } else {
            exactPhoto = R.drawable.couple_profile;
        }
        // Own profile: no request button or blur overlay. The blur view is hidden only inside the
        // requestPhoto null check.
        if (isMyProfile()) {
            avatar.setImageResource(exactPhoto);
            if (requestPhoto != null) {
                requestPhoto.setVisibility(View.GONE);
                blurView.setVisibility(View.GONE);
            }
        } else {
            // Glide loads the drawable with a radius-25 blur, using App.getInstance() as its
            // context.
            Glide.with(App.getInstance()).load(exactPhoto)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                    .into(avatar);
            // Hidden photos: the button becomes a disabled white label. A disabled view delivers
            // no clicks, so the listener attached below never fires for it.
            if (hidePhoto && requestPhoto != null) {
                requestPhoto.setText(ViewUtils.getString(R.string.photo_is_hidden));
                requestPhoto.setEnabled(false);
                requestPhoto.setBackground(null);
                requestPhoto.setTextColor(ViewUtils.getColor(R.color.white));
            }
            if (requestPhoto != null) {
                // A request already recorded in CacheUtils for this user shows the sent label and
                // disables the button, so it cannot be sent twice from here.
                if (CacheUtils.getInstance().getIsRequested(userId)) {
                    requestPhoto.setText(ViewUtils.getString(R.string.request_send));
                    requestPhoto.setEnabled(false);
                } else {
                    // Checks run in order: profile hidden from everyone, then
                    // shown-to-favorites-only while the owner is not a favorite, then blocked. The
                    // first two show the open-profile prompt with no follow-up action; blocked
                    // offers an unblock dialog. Only when all pass is the photo request sent.
                    requestPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LockSharedpreferences.getHideToAll(getActivity())) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                return;
                            }
                            if (LockSharedpreferences.getShowtofavoriteonly(getActivity()) && !"1"
                                    .equals(userProfileBean.getStatus().getIsFavorite())) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                return;
                            }
                            if (isBlocked()) {
                                CustomAlertDialogUtil.getUnblockedDialog(getActivity(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unBlock(userProfileBean.getAccount().getUsr_id());
                                    }
                                }).show();
                                return;
                            }

                            RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id())
                                    .enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            // On success the request is cached so later empty
                                            // pages show it as sent, the button is disabled and
                                            // RequestPublicPhotoEvent is posted.
                                            CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount()
                                                    .getUsr_id());
                                            if (requestPhoto != null) {
                                                requestPhoto.setEnabled(false);
                                                requestPhoto.setText("Request sent");
                                            }
                                            EventUtils.post(new RequestPublicPhotoEvent(userId));
                                        }

                                        // Errors change nothing, so the button stays enabled and
                                        // the user can tap again.
                                        @Override
                                        public void onError(BaseBean baseResponse) {
                                        }
                                    });
                        }

                    });
                }
            }
        }
        return root;
    }

    /**
     * Builds the page shown in place of private pictures the viewer cannot see, and keeps its
     * button, message, indicator and blur views in fields for later updates.
     */
    private View addRequestPrivateView() {

        View requestView = getRequestPrivateView();
        btnRequestAccess = requestView.findViewById(R.id.btnRequestAccess);
        textViewRequestPrivateMessage = requestView.findViewById(R.id.tvError);
        requestPrivateIndicator = requestView.findViewById(R.id.tv_indicator);
        // Drops any compound drawables so the indicator shows text only.
        requestPrivateIndicator.setCompoundDrawables(null, null, null, null);
        requestPrivateIndicator.setVisibility(View.VISIBLE);
        mBlurImage = requestView.findViewById(R.id.user_profile_blur_image);
        mBlurLayout = ViewUtils.findViewById(requestView, R.id.blur_layout);
        // The indicator shows where this page sits: public plus luxury count plus one, over
        // public, private and luxury together. With 3 public, 1 luxury and 2 private pictures the
        // total is 6 and the text reads "5/6"; a total of 1 or less hides it.
        int photoCount = this.publicPhotoNum;
        if (this.privatePhotoNum > 0) {
            photoCount += this.privatePhotoNum;
        }
        int luxuryAlbumSize = 0;
        // Luxury pictures are counted only when the app_support_luxury_show flag is on, and then
        // the extra-pictures map must hold a list under key "9".
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            luxuryAlbumSize = userProfileBean.getExtra_pictures().get("9").size();
        }

        int totalSize = photoCount + luxuryAlbumSize;
        if (totalSize > 1) {
            requestPrivateIndicator.setText(this.publicPhotoNum + luxuryAlbumSize + 1 + "/" + totalSize);
            requestPrivateIndicator.setVisibility(View.VISIBLE);
        } else {
            requestPrivateIndicator.setVisibility(View.GONE);
        }
        ImageView imageView = requestView.findViewById(R.id.user_profile_default_avatar);
        imageView.setTag(true);
        // Status "0" means no request has been sent yet, so the button is made active. Any other
        // value, empty or null included, is shown as already requested.
        String requestPrivateStatus = userProfileBean.getStatus().getRequsted_private_album();
        if (!TextUtils.isEmpty(requestPrivateStatus) && "0".equals(requestPrivateStatus)) {
            btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAccess();
                }
            });
            String message;
            // The message starts with a count phrase, plural for more than one private picture and
            // singular for exactly one, followed by the matching no-access text.
            if (privatePhotoNum > 0) {
                String countText;
                if (privatePhotoNum > 1) {
                    countText = ViewUtils.getString(R.string.tips_private_count, privatePhotoNum);
                    message = countText + ViewUtils.getString(R.string.tips_no_access);
                } else {
                    countText = ViewUtils.getString(R.string.tips_single_private_count, privatePhotoNum);
                    message = countText + ViewUtils.getString(R.string.tips_no_access_single);
                }
                // The count phrase spans the first numLength characters and gets the medium
                // sans-serif face and a 22 dp size (the true argument makes AbsoluteSizeSpan use
                // dip), while the whole message is white. For a 12-character count phrase,
                // characters 0 to 11 are styled.
                int numLength = countText.length();
                SpannableString msp = new SpannableString(message);
                msp.setSpan(new TypefaceSpan("sans-serif-medium"), 0, numLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                float spanSize = 22;
                msp.setSpan(new AbsoluteSizeSpan((int) spanSize, true), 0, numLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // Line spacing multiplier of 1.5 with no extra spacing.
                final float defLines = 1.5f;
                textViewRequestPrivateMessage.setLineSpacing(0, defLines);

                textViewRequestPrivateMessage.setText(msp);
                // The blurred preview appears only when there are private pictures.
                showBlurImage();
            } else {
                // With no private pictures the message is empty and no blurred preview is loaded.
                message = "";
                textViewRequestPrivateMessage.setText(message);
            }
            btnRequestAccess.setVisibility(View.VISIBLE);

        } else {
            //disable button,
            btnRequestAccess.setEnabled(false);
            // Already-requested state, the same one requestAccess sets after a click: notice text,
            // a disabled greyed button labelled as sent, and the blurred preview.
            String msg = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString sp = new SpannableString(msg);
            sp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textViewRequestPrivateMessage.setText(sp);
            textViewRequestPrivateMessage.setVisibility(View.VISIBLE);
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setVisibility(View.VISIBLE);
            btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.request_access_unable));
            showBlurImage();
        }
        return requestView;
    }

    /**
     * Loads the first private picture with a radius-60 blur into the request page's preview and
     * shows its container; does nothing when there are no private pictures. Needs mBlurImage and
     * mBlurLayout from addRequestPrivateView.
     */
    private void showBlurImage() {
        List<PictureBean> privatePictures = userProfileBean.getPrivate_pictures();
        if (privatePictures != null && privatePictures.size() > 0) {
            PictureBean pictureBean = privatePictures.get(0);
            mBlurLayout.setVisibility(View.VISIBLE);
            Glide.with(App.getInstance()).load(pictureBean.getPicture())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(60)))
                    .into(mBlurImage);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * When the current user gains gold service the upgrade page is removed and the pager
     * refreshed; events with isGold false are ignored. Receives events only while registered, from
     * onCreateView to onDismiss, and with EventBus's default posting mode it runs on the thread
     * that posted the event.
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event == null) {
            return;
        }
        if (event.isGold) {
            largeAlbumWithPrivateViewPagerAdapter.setUpgradeView(null);
            largeAlbumWithPrivateViewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends a private-album access request after three gates. A blocked owner gets the unblock
     * dialog and the method stops; hiding from everyone, or favorites-only toward a non-favorite,
     * shows the open-profile prompt whose action calls this method again. When all pass the
     * request is sent and the page switches at once to the sent state, before the server replies;
     * the error callback switches it back.
     */
    private void requestAccess() {

        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only unblocks; the access request is not retried, so the user taps again
                    // afterwards.
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
            return;
        }

        if (LockSharedpreferences.getHideToAll(getActivity())) {
            showOpenProfile(getString(R.string.unhidden_profile_use_feature), new Runnable() {
                @Override
                public void run() {
                    requestAccess();
                }
            });
            return;
        }

        if (LockSharedpreferences.getShowtofavoriteonly(getActivity()) && !"1"
                .equals(userProfileBean.getStatus().getIsFavorite())) {
            showOpenProfile(getString(R.string.unhidden_profile_use_feature), new Runnable() {
                @Override
                public void run() {
                    requestAccess();
                }
            });
            return;
        }
        requestPrivateAlbumAccess(userId);
        btnRequestAccess.setEnabled(false);
        btnRequestAccess.setText(ViewUtils.getString(R.string.Request_sent));
        textViewRequestPrivateMessage.setVisibility(View.VISIBLE);
        String msg = ViewUtils.getString(R.string.You_will_be_notified);
        SpannableString sp = new SpannableString(msg);
        sp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.request_access_unable));
        textViewRequestPrivateMessage.setText(sp);
    }

    /**
     * Null-checked: true only when the profile status exists and its isBlocked value is "1".
     */
    private boolean isBlocked() {
        return userProfileBean != null && userProfileBean.getStatus() != null
                && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())
                && "1".equals(userProfileBean.getStatus().getIsBlocked());
    }

    /**
     * Unblocks the owner when the local status still says blocked. On success, if the fragment is
     * still attached, it shows a toast, sets the local status to "0" so isBlocked turns false,
     * posts ProfileRequestPrivateAlbumEvent and records the change in Utils.upBlockStatus; when
     * detached none of this runs.
     */
    private void unBlock(final String usr_id) {
        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            callBlock = RestClient.block("un_block", usr_id);
            callBlock.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (getActivity() == null) {
                        return;
                    }

                    ToastUtils.textToast(getActivity(), ViewUtils.getString(R.string.unblock_success),
                            ToastUtils.TOAST_LEVEL_SUCCESS);
                    userProfileBean.getStatus().setIsBlocked("0");
                    EventUtils.post(new ProfileRequestPrivateAlbumEvent(usr_id, true));
                    // usr_id must parse as a decimal int here.
                    Utils.upBlockStatus(Integer.parseInt(usr_id), 0);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);

                }

                @Override
                public void onError(BaseBean baseResponse) {
                }
            });
        }
    }

    /**
     * Starts the access request. On success the local status becomes "1" and
     * RequestPrivatePhotoEvent is posted. On a server error, while still attached, error code
     * "200" opens the open-profile prompt with a retry of requestAccess and any other code shows a
     * failure toast; both then reset the button and message to the not-yet-requested look.
     */
    private void requestPrivateAlbumAccess(String user_id) {

        callRequestAccess = RestClient.requestPrivateAlbum(user_id);
        callRequestAccess.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setRequsted_private_album("1");
                EventUtils.post(new RequestPrivatePhotoEvent());
            }

            @Override
            public void onError(BaseBean baseResponse) {
                //refill normal view for some exception of server
                if (getContext() != null) {
                    if ("200".equals(baseResponse.getErrcode())) {
                        CustomAlertDialogUtil.getOpenProfileDialog(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                requestAccess();
                            }
                        }).show();
                    } else {
                        ToastUtils.textToast(R.string.user_profile_fail_request);
                    }
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.white));
                    textViewRequestPrivateMessage.setVisibility(View.VISIBLE);
                    // The reset message is the plain no-access text, without the styled count
                    // phrase built in addRequestPrivateView.
                    textViewRequestPrivateMessage.setText(getResources().getString(R.string.tips_no_access));
                }
            }
        });
    }

    /**
     * Shows the open-profile dialog with a custom message; runnable is handed to
     * CustomAlertDialogUtil.getOpenProfileDialog as is and may be null, as on the empty page.
     */
    private void showOpenProfile(String message, Runnable runnable) {
        final CustomAlertDialog customAlertDialog = CustomAlertDialogUtil.getOpenProfileDialog(getActivity(), runnable);
        customAlertDialog.setMsg(message);
        customAlertDialog.show();
    }

    /**
     * Reuses the private-request layout as an upgrade prompt: title shown, lock icon hidden, white
     * upgrade message, and the button relabelled, with top margins of 20 dp on the button and 10
     * dp on the message converted to pixels.
     */
    private View getUpgradeView() {
        View upGradeView = getRequestPrivateView();
        upGradeView.findViewById(R.id.__tvTitle).setVisibility(View.VISIBLE);
        TextView upGrade = upGradeView.findViewById(R.id.tvError);

        String msg = ViewUtils.getString(R.string.upgrade_msg);
        SpannableString sp = new SpannableString(msg);
        sp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        upGrade.setText(sp);
        upGradeView.findViewById(R.id.imageViewAlbumLockIcon).setVisibility(View.GONE);
        Button button = upGradeView.findViewById(R.id.btnRequestAccess);
        ((RelativeLayout.LayoutParams)button.getLayoutParams()).topMargin = ScreenUtils.dip2px(getActivity(), 20);
        ((RelativeLayout.LayoutParams)upGrade.getLayoutParams()).topMargin = ScreenUtils.dip2px(getActivity(), 10);
        button.setVisibility(View.VISIBLE);
        button.setTextColor(ViewUtils.getColor(R.color.white));
        button.setText(R.string.upgrade_now);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the source to analytics and passes it to the payment page under
                // masonPayItFrom. The half-price page opens only when the current user's status
                // allows a discount (1), its countdown is above 0 and the has_half_price_activity
                // flag is on; otherwise the normal Upgrade page opens.
                String from = "User profile_Interested_Upgrade";
                AnalyticsHelper.logEvent(from);
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", from);

                UserProfileStatusBean statusBean = App.getCurrentUser().getComplete_profile_info().getStatus();
                if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    ActivityUtils.getInstance().openPage(getActivity(), "HalfPricePayment", bundle);
                } else {
                    ActivityUtils.getInstance().openPage(getActivity(),  "Upgrade", bundle);
                }
            }
        });
        ImageView imageView = upGradeView.findViewById(R.id.user_profile_blur_image);
        View blurLayout = ViewUtils.findViewById(upGradeView, R.id.blur_layout);

        // The background is the last entry of pictureBeans, blurred at radius 60; pictureBeans is
        // set in onCreateView before this method is called.
        if (pictureBeans != null && pictureBeans.size() > 0) {
            PictureBean pictureBean = pictureBeans.get(pictureBeans.size() - 1);
            blurLayout.setVisibility(View.VISIBLE);
            Glide.with(App.getInstance()).load(pictureBean.getPicture())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(60)))
                    .into(imageView);
        }
        return upGradeView;
    }

    /**
     * Updates indicator, report button, description and income badge for a pager position. The
     * total is public plus private plus luxury. With no public pictures, position 0 hides
     * everything and later positions shift down by one, so position 1 maps to picture 0. Pictures
     * at or past public plus luxury are private and get header details only when approved.
     */
    private void showTopAndDes(int pos) {
        int publicAllNum = this.publicPhotoNum;
        if (this.privatePhotoNum > 0) {
            publicAllNum += this.privatePhotoNum;
        }
        int luxuryNum = 0;
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            luxuryNum = userProfileBean.getExtra_pictures().get("9").size();
        }
        int totalAllNum = publicAllNum + luxuryNum;

        // This early return also skips the badge update below.
        if (pos == 0 && publicPhotoNum == 0) {
            tvIndicator.setVisibility(View.GONE);
            ivReport.setVisibility(View.GONE);
            tvDescription.setVisibility(View.GONE);
            return;
        }

        if (pos == 0 && TextUtils.equals(userProfileBean.getVerify_status().getIncome_verify(), "1")) {
            iv_millionaire.setVisibility(View.VISIBLE);
        } else {
            iv_millionaire.setVisibility(View.GONE);
        }
        int tempPos = pos;
        if (publicPhotoNum == 0) {
            tempPos = tempPos - 1;
            if (tempPos < 0) {
                tempPos = 0;
            }
        }
        // Example: 2 public, 0 luxury, 3 private. Approved at position 3 gives "4/5". Unapproved
        // at position 2 falls into the else branch and hides everything, leaving the request
        // page's own "3/5" indicator.
        if (tempPos < publicPhotoNum + luxuryNum || (tempPos >= publicPhotoNum + luxuryNum && isApproved)) {
            if (totalAllNum > 1 && tempPos + 1 <= totalAllNum) {
                tvIndicator.setVisibility(View.VISIBLE);
                tvIndicator.setText((tempPos + 1) + "/" + totalAllNum);
            } else {
                tvIndicator.setVisibility(View.GONE);
            }
            // Report is hidden on the viewer's own profile, past the list end, or on a private
            // picture without approval.
            if (!userId.equals(App.getCurrentUser().getUsr_id())) {
                if (tempPos < pictureBeans.size()) {
                    if (!isApproved && pictureBeans.get(tempPos).isPrivate()) {
                        ivReport.setVisibility(View.GONE);
                    } else {
                        ivReport.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivReport.setVisibility(View.GONE);
                }
            } else {
                ivReport.setVisibility(View.GONE);
            }
            // The description shows only for a picture with non-empty text.
            if (tempPos < pictureBeans.size() && !TextUtils.isEmpty(pictureBeans.get(tempPos).getDesc())) {
                tvDescription.setText(pictureBeans.get(tempPos).getDesc());
                tvDescription.setVisibility(View.VISIBLE);
            } else {
                tvDescription.setVisibility(View.GONE);
            }

        } else {
            tvIndicator.setVisibility(View.GONE);
            ivReport.setVisibility(View.GONE);
            tvDescription.setVisibility(View.GONE);
        }
    }


    /**
     * False whenever either id is missing or there is no current user, so an unknown viewer is
     * never treated as the owner.
     */
    private boolean isMyProfile() {
        if (TextUtils.isEmpty(userId) || App.getCurrentUser() == null || TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
            return false;
        }

        return App.getCurrentUser().getUsr_id().equals(userId);
    }

    /**
     * Receives the pager position shown when the dialog was dismissed.
     */
    public interface OnDismissListener {
        void onDismiss(int index);
    }

}
