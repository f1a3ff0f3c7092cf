/*
 * Edits the location part of a search filter passed in as the "filter_bean" extra, in one of three
 * modes: anywhere (location type 0), region (type 1) with country, state and optional city
 * pickers, or distance (type 2) with a radius list. initUI rebuilds the screen from the bean's
 * current fields. Each click handler writes its choice straight into the same bean. City names are
 * fetched from the server per country and state and kept in an in-memory list for as long as the
 * activity lives. Leaving by the toolbar arrow or the back key stores the bean in CacheUtils and
 * finishes with RESULT_OK.
 */
package com.norrovel.dating.browse.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.SelectItemAdapter;
import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CityCacheBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.usercenter.CityBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.SelectPickerManager;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSelectionItem;
import com.norrovel.dating.lib.widget.BeautyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_filter_location")
public class LocationFilterActivity extends ToolbarActivity implements ActivityIntentConfig {
    @BindViewById private BeautifulSelectionItem bsiAnywhere;
    @BindViewById private BeautifulSelectionItem bsiRegion;
    @BindViewById private BeautifulSelectionItem bsiDistance;
    @BindViewById private BeautyTextView btvCountry;
    @BindViewById private BeautyTextView btvState;
    @BindViewById private BeautyTextView btvCity;
    @BindViewById private LinearLayout lnlRegionDetails;
    @BindViewById private ListView lvDistance;
    @BindViewById private TextView tvDistanceTitle;
    private SelectItemAdapter adapter;
    private FilterBean filterBean;
    private MustacheBean[] stateArray;
    private Dialog selectCountryDialog;
    private Dialog selectStateDialog;
    private Dialog mDialogSelectCity;
    private List<CityCacheBean> cityCache;
    private MustacheBean[] mMustacheBeanCityList;
    private Call call;
    private CustomProgressDialog mLoadingDialog = null;

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void getExtraData() {
        Intent intent = getIntent();
        if (intent == null || intent.getSerializableExtra("filter_bean") == null) {
            finish();
        }
        // The bean is not copied: every handler below changes this object, and back() saves it as
        // it stands.
        filterBean = (FilterBean) intent.getSerializableExtra("filter_bean");
    }

    @Override protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        setCenterTitle(R.string.label_location);
    }

    @Override protected void initUI() {
        lvDistance.setVisibility(View.GONE);
        lnlRegionDetails.setVisibility(View.GONE);//初始化隐藏细节区域
        btvCountry.setBackground(null);
        initLocation();
        initDistanceSelector();
    }

    /**
     * Restores the region pane from saved ids without calling selectRegion, so the saved location
     * type is kept. When a distance location is set, nothing here runs and the radius list only
     * marks it through the adapter. The city row is handled only when a state is set and the
     * country supports zip codes; otherwise it keeps its layout visibility.
     */
    private void initLocation() {
        if (TextUtils.isEmpty(filterBean.getLocation())) {//如果用户没有选区distance
            String country = filterBean.getCountry();
            if (TextUtils.isEmpty(country)) {//如果国家为空
                // performClick goes through onClick, so the same clearSelected and selectAnywhere
                // path as a user tap runs, and the location type is reset to 0.
                bsiAnywhere.performClick();
            } else {//已经选择了国家
                lnlRegionDetails.setVisibility(View.VISIBLE);//初始化显示细节
                btvState.setVisibility(View.VISIBLE);//显示细节中的state
                bsiRegion.selected();//初始化选择了regon
                btvCountry.showContent(MustacheData.getDataItem(mContext, MustacheData.COUNTRY, country), false);//国家名
                if (!TextUtils.isEmpty(filterBean.getState())) {//如果provinces不为空
                    btvState.showContent(MustacheData.getStateItem(MustacheData.getState(country, mContext), filterBean.getState()), false);//显示选中的省份名
                    if (LocationChooseDialog.isHasZipCode(filterBean.getCountry())) {
                        if (!TextUtils.isEmpty(filterBean.getCityItem())) { // filterBean cityItem
                            btvCity.setVisibility(View.VISIBLE);
                            btvCity.showContent(filterBean.getCityItem(), false);
                        } else {//filterBean city 为空
                            btvCity.setVisibility(View.VISIBLE);
                            btvCity.showContent(ViewUtils.getString(R.string.All_cities), false);
                        }
                    }
                } else {//没有选择省份
                    // With no state chosen, a country that has states shows the "All states"
                    // label, and one without states hides the row. The array is also kept for
                    // selectState.
                    stateArray = MustacheData.getState(country, mContext);
                    if (stateArray != null && stateArray.length != 0) {
                        btvState.showContent(ViewUtils.getString(R.string.All_states), false);
                    } else {
                        btvState.resetContent();
                        btvState.setVisibility(View.GONE);
                    }
                }
            }
        }


    }

    private void initDistanceSelector() {
        // The list holds the cached distance entries, and the bean's current location marks the
        // chosen row.
        adapter = new SelectItemAdapter(
                mContext,
                MustacheManager.getInstance().getDistance().getCacheDataList(),
                new SelectItemAdapter.ChooseItem() {
                    @Override public void chooseItem(Map.Entry<String, String> value) {

                        // Choosing a radius drops any region choice. The entry key is stored as
                        // both location and radius, and its display text as locationItem.
                        filterBean.setCountry(null);
                        filterBean.setCountryItem(null);
                        filterBean.setState(null);
                        filterBean.setStateItem(null);
                        filterBean.setCityItem(null);
                        filterBean.setLocationType(2);
                        filterBean.setLocation(value.getKey());
                        filterBean.setLocationItem(value.getValue());
                        filterBean.setRadius(value.getKey());

                        // The choice is already stored before the GPS check, and the empty
                        // callback means nothing more happens once GPS is turned on.
                        if (!Utils.isGPSOpen(mContext)) {
                            Runnable openSuccess = new Runnable() {
                                @Override public void run() {

                                }
                            };
                            Utils.openGPS(mContext, openSuccess);
                        }
                    }
                },
                filterBean.getLocation()
        );
        lvDistance.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override @OnClickEvent(ids = {"bsiAnywhere", "bsiRegion", "bsiDistance", "btvCountry", "btvState", "btvCity"})
    public void onClick(View v) {
        // Repeated taps that ViewUtils.isFastClick reports as too quick are ignored.
        if (ViewUtils.isFastClick())
            return;

        int id = v.getId();
        // Anywhere and region clear all three selections and hide both detail panes first.
        // Distance does its own clearing, because it can return early to ask for GPS and leave the
        // current selection as it is.
        if (id == R.id.bsiAnywhere) {//anyWhere
            clearSelected();
            selectAnywhere();
        } else if (id == R.id.bsiRegion) {//region
            clearSelected();
            selectRegion();
        } else if (id == R.id.bsiDistance) {//distance
            selectDistance();
        } else if (id == R.id.btvCountry) {//select country
            ShowCountryDialog();
        } else if (id == R.id.btvState) {//select state
            selectState();
        } else if (id == R.id.btvCity) {//select city, only when country and state are selected
            // The server lookup needs both ids, so a tap before a state is chosen does nothing.
            if (TextUtils.isEmpty(filterBean.getCountry()) || TextUtils.isEmpty(filterBean.getState())) {
                return;
            } else {
                getCityByState(filterBean.getCountry(), filterBean.getState());
            }
        }
    }

    /**
     * An empty or null list opens no dialog. The picked city is stored only as its display text,
     * because the keys built by createMustacheBean are list positions and not ids.
     */
    private void showCityDialog() {
        if (mMustacheBeanCityList != null && mMustacheBeanCityList.length > 0) {
            mDialogSelectCity = SelectPickerManager.createDialogNoConfirmButton(
                    mContext,
                    R.string.City,
                    mMustacheBeanCityList,
                    null,
                    filterBean.getCityItem(),
                    new SelectPickerItemAdapter.ChooseItem() {
                        @Override public void chooseItem(MustacheBean value) {
                            btvCity.showContent(value.getValue(), false);
                            filterBean.setCityItem(value.getValue());
                        }
                    }
            );
            mDialogSelectCity.show();
        }
    }

    /**
     * A cache hit shows the dialog at once. A miss shows the loading dialog, fetches the list,
     * then caches and shows it. A cached entry whose list is null opens nothing and is not fetched
     * again.
     */
    private void getCityByState(final String countryId, final String stateId) {
        CityCacheBean cityCacheBean = getCityCacheBean(countryId, stateId);
        if (cityCacheBean != null) {
            mMustacheBeanCityList = cityCacheBean.getCities();
            if (mMustacheBeanCityList != null) {
                showCityDialog();
            }
        } else {
            openLoadingDialog();
            // The call is kept in a field so onDestroy can cancel it.
            call = RestClient.getCityByState(countryId, stateId);
            call.enqueue(new CustomCallBack<CityBean>() {
                @Override public void onSuccess(Call<CityBean> call, CityBean response) {
                    if (response != null) {
                        mMustacheBeanCityList = createMustacheBean(response);
                        saveCityInToCache(new CityCacheBean(countryId, stateId, mMustacheBeanCityList));
                        showCityDialog();
                    }
                }

                // A server error code shows its message; the loading dialog is closed in onFinish.
                @Override public void onError(BaseBean baseBean) {
                    ToastUtils.textToast(mContext, baseBean.getErrmsg());
                }

                @Override public void onFailure(Call<CityBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // A request cancelled as the screen closed shows nothing.
                    if (call.isCanceled()) {
                        return;
                    }
                    // One of two toast texts is picked, depending on whether NetworkUtil reports a
                    // network available.
                    if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                        ToastUtils.textToastOnce(R.string.network_offline);
                    } else {
                        ToastUtils.textToastOnce(R.string.network_offline_msg);
                    }
                }

                @Override public void onFinish(Call<CityBean> call) {
                    super.onFinish(call);
                    closeLoadingDialog();
                }
            });
        }
    }

    /**
     * Created lazily. Duplicate detection relies on CityCacheBean's equals. Entries are never
     * removed, and the list goes away with the activity.
     */
    private void saveCityInToCache(CityCacheBean cityCacheBean) {
        if (cityCache == null) {
            cityCache = new ArrayList<>();
        }
        if (!cityCache.contains(cityCacheBean))
            cityCache.add(cityCacheBean);
    }

    /**
     * Keys are the positions as strings. For example, a response of three names yields keys "0",
     * "1", "2", with the names as values. It returns null when the bean or its list is null, and
     * an empty array for an empty list.
     */
    private MustacheBean[] createMustacheBean(CityBean cityBean) {
        if (cityBean != null && cityBean.getRes() != null) {
            MustacheBean[] mustacheBeen = new MustacheBean[cityBean.getRes().size()];
            for (int i = 0; i < cityBean.getRes().size(); i++) {
                MustacheBean mustacheBean = new MustacheBean();
                mustacheBean.setKey(i + "");
                mustacheBean.setValue(cityBean.getRes().get(i));
                mustacheBeen[i] = mustacheBean;
            }
            return mustacheBeen;
        } else {
            return null;
        }
    }

    /**
     * Linear scan over the cache. If several entries match, the last one wins, and the result is
     * null on a miss or when nothing has been cached yet.
     */
    private CityCacheBean getCityCacheBean(String countryId, String stateId) {
        CityCacheBean cityCacheBean = null;
        if (cityCache != null) {
            for (int i = 0; i < cityCache.size(); i++) {
                if (cityCache.get(i).getCountryId().equals(countryId) && cityCache.get(i).getStateId().equals(stateId)) {
                    cityCacheBean = cityCache.get(i);
                }
            }
        }
        return cityCacheBean;
    }

    /**
     * Only resets the views. The bean is changed by the select methods that follow.
     */
    private void clearSelected() {
        bsiAnywhere.unSelected();
        bsiRegion.unSelected();
        bsiDistance.unSelected();
        lvDistance.setVisibility(View.GONE);
        tvDistanceTitle.setVisibility(View.GONE);
        lnlRegionDetails.setVisibility(View.GONE);
    }

    /**
     * Clears every country, state, city and distance-location field, so the filter has no location
     * limit.
     */
    private void selectAnywhere() {
        filterBean.setCountry(null);
        filterBean.setCountryItem(null);
        filterBean.setState(null);
        filterBean.setStateItem(null);
        filterBean.setCityItem(null);
        filterBean.setLocationType(0);
        filterBean.setLocation(null);
        filterBean.setLocationItem(null);
        bsiAnywhere.selected();
    }

    /**
     * Country and state ids are rebuilt from the texts currently shown on the buttons, mapped back
     * through MustacheData. The city text is left as is. location and locationItem are cleared
     * only when a country is picked.
     */
    private void selectRegion() {
        filterBean.setLocationType(1);
        bsiRegion.selected();
        lnlRegionDetails.setVisibility(View.VISIBLE);
        String stateItem = btvState.getText();
        String countryItem = btvCountry.getText();
        if (!TextUtils.isEmpty(countryItem)) {
            filterBean.setCountryItem(countryItem);
            String country = MustacheData.getCountryIDByName(this, countryItem);
            filterBean.setCountry(country);
            // The "All states" label is a placeholder and not a real state name, so it is not
            // mapped to an id.
            if (!TextUtils.isEmpty(stateItem) && !stateItem.equals(ViewUtils.getString(R.string.All_states))) {
                filterBean.setStateItem(stateItem);
                filterBean.setState(MustacheData.getStateID(this, country, stateItem));
            }
        }
    }

    /**
     * When GPS is off, the user is asked to turn it on and nothing changes; they must tap again
     * afterwards. Otherwise only the type is set, and region fields are cleared later, when a
     * radius is chosen in the list.
     */
    private void selectDistance() {
        if (!Utils.isGPSOpen(mContext)) {
            Runnable openSuccess = new Runnable() {
                @Override public void run() {

                }
            };
            Utils.openGPS(mContext, openSuccess);
            return;
        }
        filterBean.setLocationType(2);
        clearSelected();
        bsiDistance.selected();
        lvDistance.setVisibility(View.VISIBLE);
        tvDistanceTitle.setVisibility(View.VISIBLE);
        adapter.setValue();
        adapter.notifyDataSetChanged();
    }

    /**
     * The picker preselects the current country by id and name.
     */
    private void ShowCountryDialog() {
        selectCountryDialog = SelectPickerManager.createDialogNoConfirmButton(
                mContext,
                R.string.Country,
                MustacheData.getData(mContext, MustacheData.COUNTRY),
                filterBean.getCountry(),
                filterBean.getCountryItem(),
                new SelectPickerItemAdapter.ChooseItem() {
                    @Override public void chooseItem(MustacheBean value) {
                        // A new country drops any distance choice and the old state and city. The
                        // state row is shown only if the country has states, and the city row
                        // stays hidden until a state is picked.
                        filterBean.setLocationItem(null);
                        filterBean.setLocation(null);
                        btvCountry.showContent(value.getValue(), false);
                        filterBean.setCountry(value.getKey());
                        filterBean.setCountryItem(value.getValue());
                        filterBean.setState(null);
                        filterBean.setStateItem(null);
                        btvState.showContent(ViewUtils.getString(R.string.All_states), false);
                        filterBean.setCityItem(null);
                        btvCity.setVisibility(View.GONE);
                        stateArray = MustacheData.getState(value.getKey(), mContext);
                        if (stateArray != null && stateArray.length != 0) {
                            btvState.setVisibility(View.VISIBLE);
                        } else {
                            btvState.setVisibility(View.GONE);
                        }
                    }
                }
        );
        selectCountryDialog.show();

    }

    /**
     * The list gets an extra "All" entry from MustacheData. When no country is set, the array left
     * by an earlier step is used as is. With no state chosen, "All" is preselected.
     */
    private void selectState() {
        if (!TextUtils.isEmpty(filterBean.getCountry())) {
            stateArray = MustacheData.getStateWithAllStatesItem(filterBean.getCountry(), mContext);
        }
        selectStateDialog = SelectPickerManager.createDialogNoConfirmButton(
                mContext,
                R.string.StateName,
                stateArray,
                filterBean.getState(),
                TextUtils.isEmpty(filterBean.getStateItem()) ? "All" : filterBean.getStateItem(),
                new SelectPickerItemAdapter.ChooseItem() {
                    @Override public void chooseItem(MustacheBean value) {
                        // The "All" entry is recognised by its display text. It hides and blanks
                        // the city row. Any other state shows the city row with "All cities" only
                        // for countries that support zip codes.
                        if ("All".equals(value.getValue())) {
                            btvState.showContent("All State", false);
                            btvCity.setVisibility(View.GONE);
                            btvCity.showContent("", false);
                        } else {
                            btvState.showContent(value.getValue(), false);
                            if (LocationChooseDialog.isHasZipCode(filterBean.getCountry())) {
                                btvCity.setVisibility(View.VISIBLE);
                                btvCity.showContent("All cities", false);
                            }
                        }
                        filterBean.setCityItem(null);
                        // A null key clears both state id and name, so the filter covers the whole
                        // country.
                        if (value.getKey() == null) {
                            filterBean.setState(null);
                            filterBean.setStateItem(null);
                        } else {
                            filterBean.setState(value.getKey());
                            filterBean.setStateItem(value.getValue());
                        }
                        filterBean.setCityItem(null);
                    }
                }
        );
        selectStateDialog.show();
    }

    @Override public void onBackPressed() {
        back();
    }

    /**
     * No result intent is set, so the caller has to read the edited bean from CacheUtils.
     */
    private void back() {
        CacheUtils.getInstance().putFilterBean(filterBean);
        setResult(RESULT_OK);
        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // A city request still on its way would show its dialog on the closed screen.
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Each call creates a new dialog and overwrites the field.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // The dialog is dropped only if it is still showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }
}
