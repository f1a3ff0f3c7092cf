/*
 * Shows a vertical list of nearby profiles, which loads only while location services are on and
 * both location permissions are granted; otherwise the flOpenGps panel replaces the list. The
 * first time the page becomes visible, setUserVisibleHint calls onRefresh, which checks
 * canRefresh, requests the location permissions and then calls doRefresh. doRefresh builds a fresh
 * filter from sort code 4, the cached distance and the current GPS fix, then calls the inherited
 * getBrowseList. onResume swaps between the panel and the list as GPS or permission state changes.
 * Sort-change and profile-update events reload the list while the panel is hidden.
 */
package com.norrovel.dating.browse.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norrovel.dating.browse.Event.NearBySortChangeEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.NearBySortActivity;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.NearbyAdapter;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class NearbyFragment extends DataLoadFragment {

    @BindViewById
    protected XRecyclerView mRecyclerView;
    protected BaseAdapter adapter;
    @BindViewById
    protected ProgressCombineView mProgressCombineView;
    @BindViewById
    private FrameLayout flOpenGps;

    @BindViewById
    private Button btn_sort;
    @BindViewById
    private Button btn_refine;
    @BindViewById
    private Button btnChangeFilter;
    @BindViewById
    private TextView tvEmptyTips;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tv_tips2;

    public static int RESULTCODE_CHANGED = 21;
    private DataLoadFragment.OnSwitchPage mOnSwitchPage;
    /**
     * Stays false until the page is first visible; onRefresh returns at once while it is false, so
     * early pull-to-refresh or events load nothing.
     */
    private boolean hasShowed = false;//只刷新一次

    public void setOnSwitchPage(DataLoadFragment.OnSwitchPage listener) {
        this.mOnSwitchPage = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        tvTitle.setText(R.string.adjust_looking_for_no_match);
        tvEmptyTips.setVisibility(View.GONE);
        btnChangeFilter.setText(R.string.edit_preference);
    }

    private int SORTACTIVITYREQUESTCODE = 11;


    /**
     * Returns false if either the fine or the coarse permission is missing. As a side effect, when
     * the show_distance_in_filter_of_browse flag is set, a missing permission also sets the cached
     * filter's location type to 1.
     */
    private Boolean isHaveGPSPermission() {
        boolean haveLocation = true;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if(ViewUtils.getBoolean(R.bool.show_distance_in_filter_of_browse)){
                CacheUtils.getInstance().getFilterBean().setLocationType(1);
            }
            haveLocation = false;
        }
        return haveLocation;
    }

    @Override
    public void onResume() {
        super.onResume();
        //在nearbyFragment中如果用户打开手机gps，需要刷新一次
        if (flOpenGps != null) {
            // Panel shown and GPS plus permission now available: hide the panel, show progress and
            // reload. Panel hidden but GPS or a permission lost: stop the refresh spinner and show
            // the panel instead.
            if (flOpenGps.getVisibility() == View.VISIBLE) {
                if (Utils.isMyGPSOpen(mContext) && isHaveGPSPermission()) {
                    mProgressCombineView.setVisibility(View.VISIBLE);
                    flOpenGps.setVisibility(View.GONE);
                    doRefresh();
                }
            } else {
                if (!Utils.isMyGPSOpen(mContext) || !isHaveGPSPermission()) {
                    mRecyclerView.refreshComplete();
                    mProgressCombineView.setVisibility(View.GONE);
                    flOpenGps.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is set before onRefresh, because onRefresh returns early while hasShowed is
        // false.
        if (isVisibleToUser && !hasShowed) {
            hasShowed = true;
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected FilterBean getFilter() {
        // A blank filter is returned here; doRefresh replaces mFilterBean with its own filter
        // before each load.
        return new FilterBean();
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        // Every call inflates and adds another header to the list, and points tv_tips2 at that
        // header's text view.
        View header_view = LayoutInflater.from(mContext).inflate(R.layout.header_view_near_by, (ViewGroup) mRecyclerView.getParent(), false);
        mRecyclerView.addHeaderView(header_view);
        tv_tips2 = header_view.findViewById(R.id.tv_tips2);
        return mRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // The adapter is built over the inherited userProfileList and is set to show distance and
        // income verification.
        adapter = new NearbyAdapter(mContext, userProfileList, true);
        ((NearbyAdapter) adapter).setSupportDistance(true);
        ((NearbyAdapter) adapter).setSupportIncomeVerify(true);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        int space = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space));
    }

    @Override
    protected boolean canRefresh() {
        // With GPS off, this stops the spinner, shows the panel and blocks the refresh.
        if (!Utils.isMyGPSOpen(mContext)) {
            mRecyclerView.refreshComplete();
            mProgressCombineView.setVisibility(View.GONE);
            flOpenGps.setVisibility(View.VISIBLE);
            return false;
        }
        // Without a loaded profile, this returns false but fetches the profile first. The callback
        // then calls getBrowseList directly, skipping the permission request and the filter set up
        // in doRefresh.
        if (App.getCurrentUser() != null && App.getCurrentUser().getComplete_profile_info() != null) {
            mProgressCombineView.setVisibility(View.VISIBLE);
            flOpenGps.setVisibility(View.GONE);
            return true;
        } else {
            getMyProfile(new Runnable() {
                @Override
                public void run() {
                    getBrowseList();
                }
            });
        }
        return false;
    }

    private void doRefresh() {
        // Page 0 restarts paging from the first page of results.
        mPageNum = 0;
        //NearByFragment固定设置距离排序和距离类型
        mFilterBean = new FilterBean();
        // Sort code 4 matches what getSortBy returns.
        mFilterBean.setSort_by(4);

        // The radius is read from a cache keyed by the current user's id.
        int distance = CacheUtils.getInstance().getNeatByDiatance(getUser().getUsr_id());
        mFilterBean.setCustom_distance(distance);
        new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int code, LocationBean locationBean) {
                // getBrowseList runs even when no location comes back; the request then carries no
                // coordinates.
                if (locationBean != null) {
                    mFilterBean.setGps_lat(locationBean.getGps_latitude());
                    mFilterBean.setGps_lon(locationBean.getGps_longitude());
                }
                getBrowseList();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!hasShowed) return;
        // Nothing is loaded unless the page has been shown once and canRefresh allows it.
        if (!canRefresh()) return;
        ((BaseActivity) getActivity()).requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionListener() {
            @Override
            public void onLessTarget() {
                // Granted (or below target): doRefresh runs 300 ms later, posted through a new
                // Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRefresh();
                    }
                }, 300);
            }

            @Override
            public void onGranted() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRefresh();
                    }
                }, 300);
            }

            // This overload shows the GPS panel instead of loading, the same as onDenied.
            @Override
            public void onGranted(List<String> grantedPermission) {
                mRecyclerView.refreshComplete();
                mProgressCombineView.setVisibility(View.GONE);
                flOpenGps.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                mRecyclerView.refreshComplete();
                mProgressCombineView.setVisibility(View.GONE);
                flOpenGps.setVisibility(View.VISIBLE);
            }
        }, PermissionEnum.LOCATION);
    }


    @OnClickEvent(ids = {"btn_sort", "btn_refine", "btnChangeFilter", "btnOpenGps"})
    public void onClickListener(View view) {
        // Repeated taps are dropped by the fast-click guard.
        if (ViewUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.btnChangeFilter || id == R.id.btn_refine) {
            // The refine and change-filter buttons open the same filter page.
            openPage("NearByFilter");
        } else if (id == R.id.btn_sort) {
            mContext.startActivity(new Intent(mContext, NearBySortActivity.class));
        } else if (id == R.id.btnOpenGps) {
            // With GPS on, only the permissions can be missing, so they are requested again. With
            // GPS off, the location settings screen is opened instead.
            if (Utils.isMyGPSOpen(mContext)) {
                ((BaseActivity) getActivity()).requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionListener() {
                    @Override
                    public void onLessTarget() {
                        doRefresh();
                    }

                    @Override
                    public void onGranted() {
                        doRefresh();
                    }

                    @Override
                    public void onGranted(List<String> grantedPermission) {
                        mRecyclerView.refreshComplete();
                        mProgressCombineView.setVisibility(View.GONE);
                        flOpenGps.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        // The app's details settings screen opens for the first denied permission
                        // for which the system will not show a rationale. If every denied
                        // permission can still show one, nothing more happens.
                        for (String permission : deniedPermission) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                                mContext.startActivity(intent);
                                return;
                            }
                        }
                    }
                }, PermissionEnum.LOCATION);
            } else {
                // If no activity handles the location settings screen, this falls back to the
                // general settings screen. A second failure is only printed.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    intent.setAction(Settings.ACTION_SETTINGS);
                    try {
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void nearBySortChangeListener(NearBySortChangeEvent event) {
        super.nearBySortChangeListener(event);
        // This only reacts while the list is in use, not while the panel is shown. With results,
        // it scrolls to the top and triggers a pull-refresh after 500 ms; with no results, it
        // shows the loading view and runs the full onRefresh path.
        if (flOpenGps != null && flOpenGps.getVisibility() != View.VISIBLE) {
            if (userProfileList.size() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                        mRecyclerView.refresh();
                    }
                }, 500);
            } else {
                mProgressCombineView.showLoading();
                onRefresh();
            }
        }
    }

    @Override
    public void onUpdateMyProfileEvent(UpdateMyProfileEvent event) {
        super.onUpdateMyProfileEvent(event);
        // Same handling as nearBySortChangeListener, run after the base class has handled the
        // profile update.
        if (flOpenGps != null && flOpenGps.getVisibility() != View.VISIBLE) {
            if (userProfileList.size() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                        mRecyclerView.refresh();
                    }
                }, 500);
            } else {
                mProgressCombineView.showLoading();
                onRefresh();
            }
        }
    }


    @Override
    public void onDestroy() {
        // The page-switch listener is cleared here and again in onDetach, whichever runs first.
        mOnSwitchPage = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mOnSwitchPage = null;
        super.onDetach();
    }

    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Only while the page is really visible, and only for a click event whose menu item is
        // NONE.
        if (realVisible() && event != null && mRecyclerView != null && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    @Override
    protected void setCanFilter(boolean canFilter) {
        super.setCanFilter(canFilter);
    }

    @Override
    protected int getSortBy() {
        // Must match the sort code set in doRefresh.
        return 4;
    }
}
