/*
 * Moments filter screen, where the user picks which genders to see, an age range, photo-only and a
 * sort order. initUI reads the cached MomentsFilterBean and seeds each widget from it. Each
 * widget's listener then writes its value back into a field: selectDataSet, minAge and maxAge,
 * isPhotoOnly or sortBy. Save builds a new bean from those fields and compares it with the cached
 * one. If they are equal, the screen closes as cancelled. Otherwise the new filter is cached, the
 * chosen match gender is sent to the server through updateProfile, and the screen closes with
 * RESULT_OK once the request succeeds.
 */
package com.norrovel.dating.moments.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RangeBar;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.FlowLayout;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.SortByAdapter;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.githang.statusbar.StatusBarCompat;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Description: momentS 过滤界面
 */

@BindLayoutById(layoutId = "activity_moments_filter")
public class FilterActivity extends BaseActivity {

    @BindViewById
    private TextView tv_genderTitle;//性别标题
    @BindViewById
    private FlowLayout flGender;
    @BindViewById
    private RangeBar mRangeBar;
    @BindViewById
    private BeautifulSlipButton bsbPhotoOnly;
    @BindViewById
    private ListView lvSortBy;
    @BindViewById
    private CrystalRangeSeekbar rangeSeekbar;
    @BindViewById
    private TextView tvAgeRange;
    private SortByAdapter sortByAdapter;

    /**
     * Gender keys currently chosen, kept in insertion order. Each key must parse as an int,
     * because doSave adds them together.
     */
    private Set<String> selectDataSet = new LinkedHashSet<>();
    /**
     * Filter read in initUI. doSave compares the new filter against it to decide whether anything
     * changed.
     */
    private MomentsFilterBean cachedFilterBean;
    /**
     * Kept as "1" or "0", the same strings the bean stores.
     */
    private String isPhotoOnly = "0";
    private String sortBy = "";

    /**
     * Ages are held as strings. They start from the cache or the resource defaults and are
     * replaced only by the seek bar's final values.
     */
    private String minAge;
    private String maxAge;


    @BindViewById
    private LinearLayout lnlGenderSep;

    private CustomProgressDialog mLoadingDialog = null;
    private int defaultMiniAge;
    private int defaultMaxAge;

    @Override
    protected void initUI() {
        cachedFilterBean = CacheUtils.getInstance().getMomentsFilterBean();

        initGender();

        defaultMiniAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
        defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
        // Used as the seek bar gap, the smallest distance allowed between its two thumbs.
        int interval = ViewUtils.getInteger(R.integer.interval_age);

        // An absent or empty cached value falls back to the resource default. For example, a
        // cached minAge of "" with a resource minimum of 18 gives "18".
        minAge = (cachedFilterBean != null && !TextUtils.isEmpty(cachedFilterBean.minAge))
                ? cachedFilterBean.minAge : defaultMiniAge + "";
        maxAge = (cachedFilterBean != null && !TextUtils.isEmpty(cachedFilterBean.maxAge))
                ? cachedFilterBean.maxAge : defaultMaxAge + "";

        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Updates only the label while dragging. The saved fields change in finalValue
                // below.
                tvAgeRange.setText(minValue + "-" + maxValue);
            }
        });
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Called when the thumbs are released. These are the values doSave copies into the
                // new filter.
                minAge = minValue+"";
                maxAge = maxValue+"";
                tvAgeRange.setText(minAge + "-" + maxAge);
            }
        });
        // The start values are parsed from the age strings, so a non-numeric cached age makes
        // parseFloat throw here.
        rangeSeekbar.setMinStartValue(Float.parseFloat(minAge)).setMaxStartValue(Float.parseFloat(maxAge))
                .setGap(interval).apply();

        bsbPhotoOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isExtend) {
                isPhotoOnly = isExtend ? "1" : "0";
            }
        });

        // Set from the cache after the listener is attached, so the field holds the cached value
        // unless the switch is toggled later.
        isPhotoOnly = (cachedFilterBean != null && !TextUtils.isEmpty(cachedFilterBean.photoOnly))
                ? cachedFilterBean.photoOnly : "0";
        bsbPhotoOnly.updateSwichState(isPhotoOnly.equals("1"));

        // A default filter is normalised in memory to gender "-10000", the default ages and
        // photoOnly "0". doSave compares against these values, so saving an untouched default
        // filter produces an equal bean.
        if (cachedFilterBean.isDefault()) {
            cachedFilterBean.gender = "-10000";
            cachedFilterBean.minAge = defaultMiniAge + "";
            cachedFilterBean.maxAge = defaultMaxAge + "";
            cachedFilterBean.photoOnly = "0";
        }

        int color = ViewUtils.getColor(R.color.theme_tool_bar_bg);
        StatusBarCompat.setStatusBarColor(getWindow(), color, true);

        // sortBy falls back to "0" when nothing is cached. The adapter receives the same key so it
        // can mark that row.
        sortBy = !TextUtils.isEmpty(cachedFilterBean.sortBy) ? cachedFilterBean.sortBy : "0";
        sortByAdapter = new SortByAdapter(mContext, sortBy);

        sortByAdapter.setListener(new SortByAdapter.OnOptionSelectedListener() {

            @Override
            public void onOptionSelected(int position, String key) {
                // The chosen key is stored both here and in the adapter, and the list is redrawn
                // to move the mark.
                sortBy = key;
                sortByAdapter.setSelectedKey(sortBy);
                sortByAdapter.notifyDataSetChanged();
            }
        });
        lvSortBy.setAdapter(sortByAdapter);
        lvSortBy.setFocusable(false);
    }

    private void initGender() {
        // When the resource flag is off, the gender section is hidden and selectDataSet stays
        // empty, so doSave writes gender -10000.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            tv_genderTitle.setVisibility(View.GONE);
            flGender.setVisibility(View.GONE);
            lnlGenderSep.setVisibility(View.GONE);
            return;
        }
        String seeking = App.getCurrentUser().getMatch_gender();
        UserProfileAboutBean aboutBean = App.getCurrentUser().getComplete_profile_info().getAbout();
        // The profile's about section takes priority; the user's top-level match_gender is used
        // only when that value is empty.
        String defaultKey = !TextUtils.isEmpty(aboutBean.getMatch_gender()) ? aboutBean.getMatch_gender() : seeking;
        // The returned string is split on commas, and each part becomes a pre-selected key in
        // selectDataSet.
        String selectedKeys = MustacheManager.getInstance().getGender().getKeysByTotal(defaultKey, 1);
        if (!TextUtils.isEmpty(selectedKeys)) {
            String[] split = selectedKeys.split(",");
            for (String gender : split) {
                selectDataSet.add(gender);
            }
        }

        makeFlowLayout(MustacheManager.getInstance().getMatchGender(), flGender, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a click on the sole remaining selected tag is ignored. For example, with
                // {a} selected, clicking a does nothing, clicking b gives {a,b}, and after that a
                // can be removed.
                String oldTag = (String) v.getTag(R.id.tagKey);
                // The last selected gender cannot be deselected
                if (selectDataSet.size() > 1 || !selectDataSet.contains(oldTag)) {
                    TextView tv = ViewUtils.findViewById(v, R.id.tvOption);
                    String tag = (String) v.getTag(R.id.tagKey);
                    if (selectDataSet.contains(tag)) {
                        selectDataSet.remove(tag);
                        setChecked(tv, false);
                    } else {
                        selectDataSet.add(tag);
                        setChecked(tv, true);
                    }
                }
            }
        });
    }

    /**
     * Two looks only: the active shape with white text, or the normal shape with the filter tag
     * colour.
     */
    private void setChecked(TextView tv, boolean mark) {
        if (mark) {
            tv.setBackgroundResource(R.drawable.shape_tag_activity);
            tv.setTextColor(ViewUtils.getColor(R.color.white));
        } else {
            tv.setBackgroundResource(R.drawable.shape_tag_normal);
            tv.setTextColor(ViewUtils.getColor(R.color.moments_filter_tag_text_color));
        }
    }

    /**
     * Inflates one tag view per entry. The entry key goes on R.id.tagKey, where the click listener
     * reads it, and keys already in selectDataSet are drawn as checked.
     */
    private void makeFlowLayout(MustacheBase data, FlowLayout layout, View.OnClickListener listener) {
        for (Map.Entry<String, String> entry : data.getCacheDataList()) {
            LinearLayout item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_gender_tag, null, false);
            TextView textView = ViewUtils.findViewById(item, R.id.tvOption);
            textView.setText(entry.getValue());

            item.setTag(R.id.tagKey, entry.getKey());

            item.setTag(R.id.tagValue, entry.getValue());
            if (listener != null) {
                item.setOnClickListener(listener);
            }

            if (selectDataSet.contains(entry.getKey())) {
                setChecked(textView, true);
            }

            layout.addView(item, null);
        }
    }


    /**
     * Cancel closes with RESULT_CANCELED and Save runs doSave; other ids fall through with no
     * action here.
     */
    @OnClickEvent(ids = {"tvCancel", "tvSave", "tvAnyGender"})
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.tvSave) {
            doSave();
        }
    }

    private void doSave() {
        // When offline, a NetworkChangeEvent is posted and the screen stays open with nothing
        // saved.
        if (!Utils.isConnect(mContext)) {
            EventBus.getDefault().post(new NetworkChangeEvent(false));
            return;
        }

        MomentsFilterBean newFilterBean = new MomentsFilterBean();
        int genderTag = 0;
        String defSelected = "";
        // The keys are summed and also joined with commas. For example, {"1","2"} gives genderTag
        // 3 and defSelected "1,2"; the substring drops the trailing comma.
        if (selectDataSet != null && selectDataSet.size() > 0) {
            String storeVal = "";
            for (String val : selectDataSet) {
                genderTag += Integer.parseInt(val);
                storeVal += (val + ",");
            }

            if (!TextUtils.isEmpty(storeVal)) {
                defSelected = storeVal.substring(0, storeVal.length() - 1);
            }
        } else {
            // With nothing selected, both the summed value and the stored selection become -10000.
            genderTag = -10000;
            defSelected = "-10000";
        }

        newFilterBean.gender = genderTag + "";
        newFilterBean.minAge = minAge;
        newFilterBean.maxAge = maxAge;
        newFilterBean.photoOnly = isPhotoOnly;
        newFilterBean.sortBy = sortBy;

        // When the new filter equals the cached one, nothing is cached or sent, and the result is
        // RESULT_CANCELED.
        if (cachedFilterBean.equals(newFilterBean)) {
            this.setResult(RESULT_CANCELED);
            finish();
        } else {
            // The in-memory selection, the profile's match gender and the cached filter are
            // updated before the request is sent. None of the callbacks below reverts them.
            MustacheManager.getInstance().getMatchGender().selected = defSelected;
            getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender(genderTag + "");
            CacheUtils.getInstance().cacheMomentsFilter(newFilterBean);//把选定的Seeking缓存到本地
            Map<String, Object> params = new HashMap<>();
            // Only the summed gender goes to the server. Ages, photo-only and sort order live only
            // in the local cache.
            params.put("match_gender", genderTag);
            updateProfile(params);
        }
    }

    private void updateProfile(Map<String, Object> params) {
        openLoadingDialog();

        // Only onSuccess finishes the screen. Errors and failures leave it open with a toast, and
        // the dialog is closed in onFinish in every case.
        RestClient.updateProfile(params).enqueue(new CustomCallBack<UserProfileBean>() {

            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // 发送Event，通知UI更新
                EventUtils.post(new UpdateMyProfileEvent("looking_for",""));

                setResult(RESULT_OK);
                closeLoadingDialog();
                finish();
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.getErrmsg());
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);

                // The toast text depends on whether a network is available: the lib module's
                // string when one is, this module's string when none is.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            }
        });
    }

    /**
     * Each call creates and shows a new dialog and replaces the stored reference.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Clearing the reference makes a second call do nothing. That matters because both onSuccess
     * and onFinish call this.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }
}
