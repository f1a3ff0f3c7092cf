/*
 * Shows a full-screen report dialog where the user ticks one or more report categories, types a
 * reason, attaches gallery screenshots and can switch on blocking of the reported user. Callers
 * configure an instance through the nested Builder, which sets the category labels, target ids,
 * report type and listeners before the dialog is shown. onCreateView then binds the views and
 * builds the per-category flag list and the adapters. On send, either a caller-supplied
 * OnReportItemClickListener receives the selection, or sendReport turns the ticked labels into
 * numeric codes and calls the Utils report method picked by mReportType. Analytics events are
 * logged on show, cancel, back and send only when a from-page value came in the fragment
 * arguments.
 */
package com.norrovel.dating.lib.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.adapter.ReportAdapter;
import com.norrovel.dating.lib.adapter.ScreenshotAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.Flog;
import com.norrovel.dating.lib.utils.LubanUtils;
import com.norrovel.dating.lib.utils.ProfileBlockTip;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.view.RecyclerViewNoBugLinearLayoutManager;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.ObservableScrollView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.githang.statusbar.StatusBarCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mContext has to be set by the Builder before the view is created, because onCreateView dismisses
 * at once when it is null; a fragment built any other way has no context here.
 */
public class ReportDialog extends BaseDailogFragment {
    private static final String TAG = "ReportDialog";

    /**
     * sendReport compares these with mReportType: blog and moments each get their own Utils call,
     * and any other value, null included, goes to the generic reportConcern.
     */
    public static final String REPORT_TYPE_BLOG = "blog";
    public static final String REPORT_TYPE_MOMENTS = "moments";
    public static final String REPORT_TYPE_PROFILE = "profile";
    public static final String REPORT_TYPE_MESSAGE = "message";

    /**
     * The annotated fields stay null until MasonViewUtils.inject runs in onCreateView, so nothing
     * may touch them earlier.
     */
    @BindViewById(id = "layoutReportRoot")
    private LinearLayout layoutReportRoot;
    @BindViewById(id = "scrollViewReport")
    private ObservableScrollView scrollViewReport;

    @BindViewById(id = "rvReportList")
    private RecyclerView rvReportList;
    @BindViewById(id = "btnSendReport")
    private Button btnSendReport;
    @BindViewById
    private GridView gvScreenshot;
    @BindViewById(id = "etReportReason")
    private EditText etReportReason;
    @BindViewById(id = "flToolbar")
    private FrameLayout flToolbar;
    @BindViewById(id = "bsb_block")
    BeautifulSlipButton bsb_block;
    @BindViewById(id = "btnTopSendReport")
    private TextView btnTopSendReport;
    /**
     * reportAdapter draws the category rows and supplies getSelectItem for the item-click listener
     * path.
     */
    private ReportAdapter reportAdapter;
    /**
     * momentsAdapter is loaded by reflection in onCreateView and may stay null; only BlockUser
     * reads it.
     */
    private BaseMomentsAdapter momentsAdapter;
    private ScreenshotAdapter mFeedbackPhotoAdapter;
    private OnReportItemClickListener onReportItemClickListener;

    /**
     * pictures and files are parallel lists, one decoded bitmap and one compressed file per
     * attachment, both appended together in onActivityResult and shared with the screenshot grid
     * adapter.
     */
    private ArrayList<Bitmap> pictures;

    private String userID;

    /**
     * Stays null unless the Builder gets a non-empty type or setReportType is called.
     */
    private String mReportType = null;

    private String moment_blog_Id;

    private Context mContext;

    /**
     * Holds the category labels shown in the list; initDialog replaces the empty default only when
     * a non-empty array is given, and boxChecks is indexed in step with it.
     */
    List<String> reportTypeList = new ArrayList<>();

    /**
     * userProfileBeanIsBlock is the block state given to the Builder; isBlocked keeps that state
     * when the view is created, and isChecked follows the switch so the two can be compared after
     * a successful report.
     */
    private boolean userProfileBeanIsBlock;
    private boolean isBlocked;
    private boolean isChecked = false;

    /**
     * One flag per category. It is the same list object handed to ReportAdapter, so a toggle made
     * in the click callback is seen by both the adapter and the send logic.
     */
    private List<Boolean> boxChecks = new ArrayList<>();

    private ArrayList<File> files;
    private boolean marginStatusBar = false;
    // analytics event parameter keys
    private final String FROM_PAGE_KEY = "from_page_key";
    private final String USER_ID = "user_id";
    private final String MOMENTS_ID = "moments_id";

    /**
     * Read from the arguments under the same key that is used as the analytics parameter name;
     * when it is empty, no report analytics event is logged.
     */
    private String fromPageValue = null;

    /**
     * Passed to the Utils report calls. On success it tells the caller first, then applies any
     * change to the block switch, then closes the dialog; dismissAllowingStateLoss avoids the
     * exception a plain dismiss raises if the host state has already been saved.
     */
    private OnReportListener onReportListener = new OnReportListener() {
        @Override
        public void onReportSuccess() {
            if (null != mOnReportListener) {
                mOnReportListener.onReportSuccess();
            }
            // For example, opened with isBlock false, so isBlocked is false, and the user turns
            // the switch on: isChecked becomes true and BlockUser runs. If the user was already
            // blocked the switch is hidden, isChecked stays true and nothing runs.
            if (isBlocked != isChecked) {
                BlockUser();
            }
            dismissAllowingStateLoss();
        }
    };


    /**
     * The caller's listener from the Builder overloads; it may be null, hence the check before
     * forwarding.
     */
    private OnReportListener mOnReportListener;

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        ScreenUtils.closeSoftKeyboard(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only when the transparent-status-bar resource is true: pad the root below the status
        // bar, clear the window background and switch the status bar to light icons.
        if (ViewUtils.getBoolean(R.bool.status_bar_is_transparent)) {
            int statusBarHeightByDefault = ScreenUtils.dip2px(15);
            // getIdentifier returns 0 when the system dimension is missing, so the 15dp fallback
            // stays in use in that case.
            int status_bar_height_dim_resid = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (status_bar_height_dim_resid > 0) {
                statusBarHeightByDefault = getContext().getResources().getDimensionPixelSize(status_bar_height_dim_resid);
            }
            if (layoutReportRoot != null) {
                layoutReportRoot.setPadding(0, statusBarHeightByDefault, 0, 0);
            }
            // getDialog() is assumed non-null here, which holds while the fragment is shown as a
            // dialog.
            Dialog alertDialog = getDialog();
            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(ViewUtils.getDrawable(R.drawable.transparent));
                StatusBarUtil.transparentStatusBar(window);
                setStatusBarTextColor(window, false);
            }
        }
        Bundle data = getArguments();
        Flog.d(TAG, "onViewCreated getBundle:"+ data + " curAct:"+getActivity());
        if(null != data)
            fromPageValue = data.getString(FROM_PAGE_KEY);
        // Logs the show event with the page key, user id and moment id; the ids may be null when
        // the Builder received none.
        if(!TextUtils.isEmpty(fromPageValue)){
            Map<String, String> params = new HashMap<>(3);
            params.put(FROM_PAGE_KEY, fromPageValue);
            params.put(USER_ID, userID);
            params.put(MOMENTS_ID, moment_blog_Id);
            AnalyticsHelper.logEvent("v_report_show", params);
        }
    }

    /**
     * 设置状态栏文字模式
     */
    public void setStatusBarTextColor(final Window window, final boolean dark) {
        // When dark is true, LIGHT_STATUS_BAR is OR-ed in, which gives dark icons on a light bar;
        // when false it is masked out with the complement, leaving every other visibility bit as
        // it was.
        if (window == null) {
            return;
        }
        final View decor = window.getDecorView();
        int ui = decor.getSystemUiVisibility();
        if (dark) {
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(ui);
    }

    /**
     * Each create overload starts from create(context), which uses the fullscreen_dialog theme,
     * then fills the fields through initDialog.
     */
    public static class Builder {
        /**
         * With an item-click listener the send button hands the selection to that listener instead
         * of calling sendReport; the report type passed is "", so mReportType stays null.
         */
        public ReportDialog create(Context context, String[] reportTypeList, String userID, String moment_blog_Id, OnReportItemClickListener onReportItemClickListener) {
            ReportDialog dialog = create(context);
            dialog.onReportItemClickListener = onReportItemClickListener;
            dialog.mContext = context;
            return initDialog(dialog, reportTypeList, userID, moment_blog_Id, "");
        }

        public ReportDialog create(Context context, String[] reportTypeList, String userID, String moment_blog_Id, OnReportListener onReportListener, String mReportType) {
            ReportDialog dialog = create(context);
            initDialog(dialog, reportTypeList, userID, moment_blog_Id, mReportType);
            dialog.mOnReportListener = onReportListener;
            dialog.mContext = context;
            return dialog;
        }

        /**
         * Same as the overload below but also stores marginStatusBar; isBlock sets the starting
         * position of the block switch.
         */
        public ReportDialog create(Context context, boolean isBlock, String[] reportTypeList, String userID,
                                   String moment_blog_Id, OnReportListener onReportListener, String mReportType, boolean marginStatusBar) {
            ReportDialog dialog = create(context);
            initDialog(dialog, reportTypeList, userID, moment_blog_Id, mReportType, marginStatusBar);
            dialog.mOnReportListener = onReportListener;
            dialog.mContext = context;
            dialog.userProfileBeanIsBlock = isBlock;
            return dialog;
        }

        public ReportDialog create(Context context, boolean isBlock, String[] reportTypeList, String userID,
                                   String moment_blog_Id, OnReportListener onReportListener, String mReportType) {
            ReportDialog dialog = create(context);
            initDialog(dialog, reportTypeList, userID, moment_blog_Id, mReportType);
            dialog.mOnReportListener = onReportListener;
            dialog.mContext = context;
            dialog.userProfileBeanIsBlock = isBlock;
            return dialog;
        }

        /**
         * Sets no listeners, so a successful report only runs the block check and closes the
         * dialog.
         */
        public ReportDialog create(Context context, String[] reportTypeList, String userID, String moment_blog_Id) {
            ReportDialog dialog = create(context);
            initDialog(dialog, reportTypeList, userID, moment_blog_Id, "");
            dialog.mContext = context;
            return dialog;
        }

        public ReportDialog create(Context context) {
            return create(context, R.style.fullscreen_dialog);
        }

        /**
         * Stores the context on the instance because it is a plain field, not kept in the
         * arguments.
         */
        public ReportDialog create(Context context, int themeResId) {
            ReportDialog dialog = new ReportDialog();
            dialog.setStyle(ReportDialog.STYLE_NORMAL, themeResId);
            dialog.mContext = context;
            return dialog;
        }

        private ReportDialog initDialog(ReportDialog dialog, String[] reportTypeList, String userID, String moment_blog_Id, String mReportType) {
            return initDialog(dialog, reportTypeList, userID, moment_blog_Id, mReportType, false);
        }

        /**
         * A null or empty array keeps the default empty list; Arrays.asList gives a fixed-size
         * list backed by the given array. An empty report type leaves mReportType untouched.
         */
        private ReportDialog initDialog(ReportDialog dialog, String[] reportTypeList, String userID, String moment_blog_Id,
                                        String mReportType, boolean marginStatusBar) {
            if (null != reportTypeList && reportTypeList.length > 0) {
                dialog.reportTypeList = Arrays.asList(reportTypeList);
            }
            dialog.userID = userID;
            dialog.moment_blog_Id = moment_blog_Id;
            if (!TextUtils.isEmpty(mReportType)) {
                dialog.mReportType = mReportType;
            }
            dialog.marginStatusBar = marginStatusBar;
            return dialog;
        }
    }

    /**
     * Unlike initDialog, this sets the value as given, including null or empty.
     */
    public void setReportType(String mReportType) {
        this.mReportType = mReportType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LifeCycleHandler.allowShowLockPage = true;
            }
        }, 350);
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // On API 29 only, the picked content URI is copied to a file through a file descriptor
            // and replaced by a file URI; if an IOException occurs, the original URI is kept.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                try (ParcelFileDescriptor photoFileDescriptor = mContext.getContentResolver().openFileDescriptor(uri, "r")) {
                    if (photoFileDescriptor != null) {
                        FileInputStream fis = new FileInputStream(photoFileDescriptor.getFileDescriptor());
                        uri = Uri.fromFile(FileUtil.copyFile(fis));
                    }
                } catch (IOException e) {
                }
            }
            // Once compression finishes, a non-null file is decoded and appended to both lists at
            // the same time so their indexes stay paired, then the grid is refreshed.
            LubanUtils.compress(uri, mContext, new LubanUtils.LubanInter() {
                @Override
                public void getlubanFile(File file) {
                    if (null != file) {
                        try {
                            FileInputStream fileInputStream = new FileInputStream(file);
                            pictures.add(BitmapFactory.decodeStream(fileInputStream));
                            files.add(file);
                            fileInputStream.close();
                            mFeedbackPhotoAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @OnClickEvent(ids = {"btnSendReport", "tvCancel", "btnTopSendReport", "rl_block"})
    public void onButtonClick(View button) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = button.getId();
        if (id == R.id.tvCancel) {
            if(!TextUtils.isEmpty(fromPageValue)){
                Map<String, String> params = new HashMap<>(3);
                params.put(FROM_PAGE_KEY, fromPageValue);
                params.put(USER_ID, userID);
                params.put(MOMENTS_ID, moment_blog_Id);
                AnalyticsHelper.logEvent("v_report_click_cancel", params);
            }
            ScreenUtils.hideSoftKeyboardIfShow(getDialog());
            dismiss();
        } else if (id == R.id.btnSendReport || id == R.id.btnTopSendReport) {

            // Sending needs at least one ticked category; otherwise a top popup is anchored to the
            // toolbar, which requires mContext to be a BaseActivity because of the cast.
            boolean isFlag = false;
            for (int i = 0; i < boxChecks.size(); i++) {
                boolean isCheck = boxChecks.get(i);
                if (isCheck) {
                    isFlag = true;
                }
            }

            if (!isFlag) {
                new SnackTopPopup((BaseActivity) mContext, ViewUtils.getString(R.string.select_report_type)).showAsDropDown(flToolbar);
            } else {
                if (onReportItemClickListener != null) {
                    // The listener path gets only the single item from getSelectItem, along with
                    // the reason text and the attached files. The send event is logged on both
                    // paths, before any result is known.
                    onReportItemClickListener.onClick(reportAdapter.getSelectItem(), etReportReason.getText().toString(), files);
                } else {
                    sendReport();
                }
                if(!TextUtils.isEmpty(fromPageValue)){
                    Map<String, String> params = new HashMap<>(3);
                    params.put(FROM_PAGE_KEY, fromPageValue);
                    params.put(USER_ID, userID);
                    params.put(MOMENTS_ID, moment_blog_Id);
                    AnalyticsHelper.logEvent("v_report_click_send", params);
                }
            }
        }
    }

    /**
     * Maps each ticked label to a numeric code by comparing it with the localized string
     * resources, joining the codes with commas. For example, ticking the scammer and other labels
     * builds "1,9,", and the substring calls remove the trailing comma to give "1,9". Labels that
     * match no resource add nothing.
     */
    private void sendReport() {
        String type = reportAdapter.getSelectItem();
        String reason = etReportReason.getText().toString();
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < boxChecks.size(); i++) {
            boolean isCheck = boxChecks.get(i);
            if (isCheck) {
                if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_scammer))) {
                    types.append("1" + ",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_fakeooffensive_content))) {
                    types.append("4" + ",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_inappropriate_content))) {
                    types.append("2" + ",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_user_complaint))) {
                    types.append("3" + ",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_fake_content))) {
                    types.append("4" + ",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_copyrighted_problem))) {
                    types.append("5" + ",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_dangerour_content))) {
                    types.append("6" + ",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_offensive_content))) {
                    types.append("7" + ",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_other))) {
                    types.append("9" + ",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_bad_photo))) {
                    types.append("10" + ",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_underage))) {
                    types.append("8" + ",");
                }
            }
        }

        String typeTmp = types.toString();

        // The blog and moments calls also receive the block-switch state and the moment id; the
        // generic call receives the report type instead. Only the bitmaps are sent, not the files.
        if (REPORT_TYPE_BLOG.equals(mReportType)) {
            Utils.reportConcernOnBlog(userID, typeTmp.substring(0, typeTmp.length() - 1), reason, mContext, isChecked, moment_blog_Id, flToolbar, onReportListener, pictures);
        } else if (REPORT_TYPE_MOMENTS.equals(mReportType)) {
            Utils.reportConcernOnMoments(userID, typeTmp.substring(0, typeTmp.length() - 1), reason, mContext, isChecked, moment_blog_Id, flToolbar, onReportListener, pictures);
        } else {
            Utils.reportConcern(userID, typeTmp.substring(0, typeTmp.length() - 1), reason, mContext, flToolbar, mReportType, onReportListener, pictures);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a context nothing can be inflated or injected, so the dialog closes and no view
        // is returned.
        if (mContext == null) {
            dismiss();
            return null;
        }

        try {
            // Looks up the "ActivityAdapter" class by name and instantiates it; if the lookup
            // returns null or instantiation fails, momentsAdapter remains null.
            Class<?> adapterClass = CorePageManager.getInstance().getClazzByName("ActivityAdapter");
            if (adapterClass != null) {
                momentsAdapter = (BaseMomentsAdapter) adapterClass.newInstance();
            }
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        int statusBgColor = ViewUtils.getColor(R.color.report_dialog_status_bar_bg);
        StatusBarCompat.setStatusBarColor(getDialog().getWindow(), statusBgColor, true);

        final View view = inflater.inflate(R.layout.dialog_report_view, container);
        // Binds the annotated view fields and click handlers; every later step in this method
        // relies on them.
        MasonViewUtils.getInstance(mContext).inject(this, view);

        scrollViewReport.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Only upward scrolling (y smaller than oldy) hides the keyboard and drops focus
                // from the reason field.
                if(y<oldy){
                    ScreenUtils.closeSoftKeyboard(ReportDialog.this);
                    etReportReason.clearFocus();
                }
            }
        });


        // Created before the screenshot adapter so the gallery result has lists to append to.
        pictures = new ArrayList<>();
        files = new ArrayList<>();

        // An already-blocked user starts with the switch on and hidden, so the comparison in
        // onReportSuccess finds no change.
        if (userProfileBeanIsBlock) {
            isChecked = true;
            isBlocked = true;
        } else {
            isChecked = false;
            isBlocked = false;
        }

        bsb_block.updateSwichState(isChecked);
        // Keeps isChecked matched to the switch position for onReportSuccess and the blog or
        // moments report calls.
        bsb_block.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isOpen) {
                isChecked = isOpen;
            }
        });

        updateBlockThem();


        LinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvReportList = view.findViewById(R.id.rvReportList);
        rvReportList.addItemDecoration(new RecyclerViewDivider(
                mContext, 0, R.color.report_item_list_divider_color));

        // Adds one false flag per label; sendReport reads reportTypeList at each flag index, so
        // the two lists must be the same length.
        for (int i = 0; i < reportTypeList.size(); i++) {
            boxChecks.add(false);
        }

        // A tap flips that row's flag, redraws the list and enables both send buttons when any
        // flag is set; nothing disables them again, but the send handler checks the flags a second
        // time.
        reportAdapter = new ReportAdapter(mContext, reportTypeList, boxChecks, new ReportAdapter.ReportItemClickListener() {
            @Override
            public void onClick(int position) {
                boolean isCheck = boxChecks.get(position);
                if (isCheck) {
                    boxChecks.set(position, false);
                } else {
                    boxChecks.set(position, true);
                }
                reportAdapter.notifyDataSetChanged();
                for (int i = 0; i < boxChecks.size(); i++) {
                    boolean isCheckF = boxChecks.get(i);
                    if (isCheckF) {
                        btnTopSendReport.setEnabled(true);
                        btnSendReport.setEnabled(true);
                    }
                }
            }
        });
        rvReportList.setLayoutManager(layoutManager);
        rvReportList.setAdapter(reportAdapter);


        try {
            // Shares the same pictures and files lists with the grid. Tapping the add slot asks
            // for storage permissions, and each of the three success callbacks opens the gallery.
            mFeedbackPhotoAdapter = new ScreenshotAdapter(mContext, pictures, files, 4, new ScreenshotAdapter.onClickItemListener() {
                @Override
                public void onClickExtend() {
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , new BasePermissionListener(mContext) {
                                @Override
                                public void onLessTarget() {
                                    openGallery();
                                }

                                @Override
                                public void onGranted() {
                                    openGallery();
                                }

                                @Override
                                public void onGranted(List<String> grantedPermission) {
                                    openGallery();
                                }
                            }, PermissionEnum.PHOTO);

                }
            });

            gvScreenshot.setAdapter(mFeedbackPhotoAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //dialog keylisten
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Logs cancel only on ACTION_DOWN of the back key, so a press counts once;
                // returning false keeps the default back handling, which still closes the dialog.
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if(!TextUtils.isEmpty(fromPageValue)){
                            Map<String, String> params = new HashMap<>(3);
                            params.put(FROM_PAGE_KEY, fromPageValue);
                            params.put(USER_ID, userID);
                            params.put(MOMENTS_ID, moment_blog_Id);
                            AnalyticsHelper.logEvent("v_report_click_cancel", params);
                        }
                    }
                }

                return false;
            }
        });


        return view;
    }

    /**
     * Blocks the lock page before leaving for the picker so coming back does not trigger it;
     * onActivityResult turns it back on after a delay.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        LifeCycleHandler.allowShowLockPage = false;
        startActivityForResult(intent, 9011);
    }

    private void updateBlockThem() {
        // Offers the block switch only when the user was not blocked at the time the view was
        // created.
        if (!isBlocked) {
            bsb_block.setVisibility(View.VISIBLE);
        } else {
            bsb_block.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the point lies strictly inside the reason field's bounds in window
     * coordinates, so the caller must pass window-relative coordinates. For example, a field at
     * (40, 300) sized 600 by 120 accepts x between 40 and 640 and y between 300 and 420, with the
     * edges excluded.
     */
    private boolean isTouchPublishRegin(MotionEvent ev) {
        int[] location = new int[]{0, 0};
        etReportReason.getLocationInWindow(location);
        int top = location[1];
        int left = location[0];
        int bottom = top + etReportReason.getHeight();
        int right = left + etReportReason.getWidth();
        if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Implemented by callers who handle sending themselves: it receives the adapter's selected
     * label, the reason text and the attached compressed files.
     */
    public interface OnReportItemClickListener {
        void onClick(String type, String reason, List<File> files);
    }

    /**
     * Builds a profile bean holding only the user id and hands it to ProfileBlockTip with the root
     * layout and momentsAdapter, which may be null.
     */
    private void BlockUser() {
        UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
        userProfileItemBean.setUsr_id(userID);
        ProfileBlockTip.getInstance(getContext(), userProfileItemBean, layoutReportRoot, momentsAdapter).doBlock();
    }
}
