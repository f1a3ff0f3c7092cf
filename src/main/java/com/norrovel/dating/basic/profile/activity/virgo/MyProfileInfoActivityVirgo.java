/*
 * Shows the current user's own profile on two pages, details and about. Both pages start from the
 * locally cached complete profile and are then refreshed from the server. The refreshed profile is
 * passed to both fragments, copied into the current user, saved through App.saveUser and announced
 * with events. Meanwhile a ProgressCombineView switches between loading, content and a retryable
 * error state. The first successful refresh in an activity instance starts
 * RequestMyProfileService, and any later one posts RequestMyProfileSucessEvent instead. The
 * toolbar setup fills titles before it builds the tabs, whose custom views read from it.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.virgo.FragmentPagerAdapterVirgo;
import com.norrovel.dating.basic.profile.fragment.virgo.AboutFragmentVirgo;
import com.norrovel.dating.basic.profile.fragment.virgo.DetailsFragmentVirgo;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.FreezeViewPager;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 我的个人信息
 */
@BindLayoutById(layoutId = "activity_profile_info_virgo")
public class MyProfileInfoActivityVirgo extends ToolbarActivity {

    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private FreezeViewPager mViewPager;

    private DetailsFragmentVirgo mDetailsFragment;
    private AboutFragmentVirgo mAboutFragment;

    private List<BaseFragment> mFragmentList = new ArrayList<>();
    private FragmentPagerAdapterVirgo mPagerAdapter;

    private UserProfileBean userProfileBean;

    /**
     * Never set, so it stays 0.
     */
    private int type;
    /**
     * This field is not assigned anywhere in this class, so it stays 0 and setToolBar flags the
     * info tab as selected.
     */
    private int tabIndex;
    private List<String> titles;
    /**
     * Tells the success callback whether this activity instance has already started
     * RequestMyProfileService.
     */
    private boolean isRequestMyProfileSuccess = false;
    /**
     * Defaults to true but is overwritten whenever the intent carries any extras.
     */
    private boolean mShowLoading = true;

    @Override
    protected void initTopBar() {
        setToolBar(true);
    }

    @Override
    protected void initUI() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = getIntent().getExtras();
            // If extras exist but have no "showLoading" key, getBoolean returns false and the
            // loading view is skipped. Only an intent with no extras keeps the default true.
            if (bundle != null)
                mShowLoading = bundle.getBoolean("showLoading");
        }

        // The fragments first get the stored profile, so both pages have data before the network
        // reply arrives.
        userProfileBean = getCurrentUser().getComplete_profile_info();
        mDetailsFragment = DetailsFragmentVirgo.newInstance(userProfileBean);
        mAboutFragment = AboutFragmentVirgo.newInstance(userProfileBean);

        mFragmentList.add(mDetailsFragment);
        mFragmentList.add(mAboutFragment);

        mPagerAdapter = new FragmentPagerAdapterVirgo(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        getTabLayout().setupWithViewPager(mViewPager);

        // The same flag later decides whether failures switch to the error view.
        requestUserProfileBean(mShowLoading);
    }

    /**
     * 请求个人信息
     */
    private void requestUserProfileBean(boolean showLoading) {
        if (showLoading) {
            mProgressCombineView.showLoading();
        }

        Call<UserProfileBean> call;
        // When the boolean resource app_support_luxury_show is true, the request asks for the
        // single extra field "9". Otherwise the plain profile call is used.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] extraFields = {"9"};// 豪车
            call = RestClient.getUserProfile(getCurrentUser().getUsr_id(), extraFields);
        } else {
            call = RestClient.getUserProfile(getCurrentUser().getUsr_id());
        }

        call.enqueue(new CustomCallBack<UserProfileBean>() {

            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean seemDetailBean) {
                // The response replaces the cached profile and goes to both fragments before any
                // current-user state is touched.
                userProfileBean = seemDetailBean;
                mDetailsFragment.setUserProfileBean(userProfileBean);
                mAboutFragment.setUserProfileBean(userProfileBean);
                // 刷新当前用户信息
                getCurrentUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));

                // EventBus通知某些页面刷新UI
                UserGoldServiceEvent userGoldServiceEvent = new UserGoldServiceEvent();
                // 更新日周金信息
                getCurrentUser().can_trial_subscription = seemDetailBean.can_trial_subscription;
                // isGold is true only when the isGuest string is exactly "0". For example, "1"
                // gives a non-gold event and sets the guest flag above to 1.
                userGoldServiceEvent.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                userGoldServiceEvent.isNeedRefreshGoldDay = false;
                EventUtils.post(userGoldServiceEvent);

                // 保存用户信息
                if (userProfileBean != null) {
                    // 下线图片添加删除标识
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        // Each picture in the deleted list is marked deleted before the profile is
                        // stored on the current user and App.saveUser is called.
                        for (PictureBean picture : userProfileBean.getDeleted_pictures()) {
                            picture.setDeleted(true);
                        }
                    }
                    getCurrentUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                }

                // Switches to content even when the loading view was never shown because
                // showLoading was false.
                mProgressCombineView.showContent();
                //增加请求完整资料服务，按优先级更新数据
                if (!isRequestMyProfileSuccess) {
                    // The flag is set when the service starts, so a second successful response in
                    // the same activity posts RequestMyProfileSucessEvent with the new profile
                    // instead of starting the service again.
                    isRequestMyProfileSuccess = true;
                    startService(new Intent(MyProfileInfoActivityVirgo.this, RequestMyProfileService.class));
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // Without the loading view, this callback shows no error screen itself; it only
                // posts NetworkChangeEvent(false) below.
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean responseInfo) {
                // A server-reported error shows the response's errmsg as a toast. It switches to
                // the retry view only when loading was shown, and it posts no NetworkChangeEvent.
                ToastUtils.textToast(mActivity, responseInfo.getErrmsg());
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }
        });
    }

    // 无网络点击监听事件
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        // A retry always passes showLoading true, so a later failure shows the error view again
        // with this same listener.
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };

    private void setToolBar(boolean useTab) {
        mToolbar.setTitle("");
        setCenterTitle("");
        titles = new ArrayList<>();
        titles.add(ViewUtils.getString(R.string.label_info));
        titles.add(ViewUtils.getString(R.string.label_about));

        List<ToolBarTab> tabList = new ArrayList<>();
        tabList.add(new ToolBarTab(R.string.label_info, tabIndex == 0 ? true : false));
        tabList.add(new ToolBarTab(R.string.label_about, tabIndex == 1 ? true : false));

        if (useTab) {
            addTab(tabList, Gravity.END);
            setChildTextViewFontStyle(getTabLayout(), "fonts/big-sky-semi-expanded-regular.otf");
            setupTab();
        } else {
            getTabLayout().setVisibility(View.VISIBLE);
        }
    }

    private void setupTab() {
        // Hides the selection underline, so each tab shows only the custom title view from
        // getTabCustomView.
        getTabLayout().setSelectedTabIndicatorHeight(0);
        TabLayout.Tab tabInfo = getTabLayout().getTabAt(0);
        if (tabInfo != null) {
            tabInfo.setCustomView(getTabCustomView(0));
        }

        TabLayout.Tab tabAbout = getTabLayout().getTabAt(1);
        if (tabAbout != null) {
            tabAbout.setCustomView(getTabCustomView(1));
        }
    }

    /**
     * index 0 or 1 picks a label from titles, so setToolBar must build titles first. The view is
     * inflated without a parent and is attached by setCustomView.
     */
    public View getTabCustomView(int index) {
        //layoutInflater取得一个布局加载器
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_customview, null); //布局
        TextView textView = view.findViewById(R.id.tv_title); //布局下有一个文本视图
        if (textView != null) {
            textView.setText(titles.get(index)); //文本视图显示一个值
        }

        return view;
    }

}
