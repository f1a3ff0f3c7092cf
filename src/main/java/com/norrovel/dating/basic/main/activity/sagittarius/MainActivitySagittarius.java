/*
 * Hosts the main screen's pages in one content frame and switches between them on left-menu
 * events, toolbar tab changes and banner clicks. Each switch calls gotoPage with the target page
 * name and the current one. It then stores the returned fragment in currPage and the new name in
 * currentPageStr, which the home button, back press and network handlers read later. The selected
 * menu item starts from the launching intent, defaulting to MATCH, and is updated on each menu
 * switch. A suspended user is sent to the suspended page for every item except the two profile
 * items. The MainActivityHelper assigned in initUI owns the banner, tips and dialogs that the
 * event handlers and onStop use.
 */
package com.norrovel.dating.basic.main.activity.sagittarius;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.MainBaseActivity;
import com.norrovel.dating.basic.main.cache.ProfileCompletionPreferences;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_main_aries")
public class MainActivitySagittarius extends MainBaseActivity implements FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * Fragment last returned by gotoPage; onBackPressed offers it the back press before the
     * activity handles it.
     */
    private Fragment currPage;
    private MainActivityHelper mMainActivityHelper;
    /**
     * Remembers the last tab shown in the message group, so a later MESSAGE menu event reopens it;
     * for example, after the CHAT_ROOM tab, MESSAGE opens "Chatroom" instead of "Message".
     */
    private String
            targetForTabMessage = "Message",
            targetForTabBrowse = "Browse";

    @Override
    protected void getExtraData() {
        // The intent may carry the target menu item and a flag to ignore a hidden profile; if the
        // extra is missing, the item stays null and falls back to MATCH below.
        if (getIntent() != null) {
            currentMenuItem = (MainMenuItemEnum) getIntent().getSerializableExtra("extra_taeget_menu_item");
            isIgnoreProfileHidden = getIntent().getBooleanExtra("is_ignore_profile_hidden",false);
        }
        if (currentMenuItem == null) {
            currentMenuItem = MainMenuItemEnum.MATCH;
        }
    }

    @Override
    protected void setContentBefore() {
        // Read before the content is set, so that later menu events already know whether to route
        // to the suspended page.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home only acts on the profile page: it clears the navigation icon and replays the
        // current menu item to rebuild that page. True is returned for every home press, even off
        // the profile page.
        if (item.getItemId() == android.R.id.home) {
            if(currentPageStr.equals("UserProfileFragment")){
                mToolbar.setNavigationIcon(null);
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        // Also called from onResume, so the navigation icon and title are cleared again each time
        // the activity returns.
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
    }

    @Override
    protected void initUI() {
        super.initUI();
        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();
        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean data) {

                // The banner type picks the target: 0 opens LetsmeetMatch with the new-task flag;
                // 2 and 3 switch to CONNECTION through the same path as a left-menu click; 1 opens
                // Fav when the is_friend boolean resource is true, otherwise CONNECTION; any other
                // type does nothing.
                switch (data.getType()) {
                    case 0: //去letsmeet编辑页
                        openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 2:
                    case 3:
                        currentMenuItem = MainMenuItemEnum.CONNECTION;
                        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        break;
                    case 1:  //查看fav的eventPage
                        if (ViewUtils.getBoolean(R.bool.is_friend)) {
                            openPage("Fav");
                        } else {
                            currentMenuItem = MainMenuItemEnum.CONNECTION;
                            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        }
                        break;
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        initTopBar();

        // Replaced on every resume. The complete-profile dialog appears only on MATCH, after the
        // user agreed to service and privacy and the preferences say it should show; store runs
        // before showing, so the display is recorded.
        mRequestProfileSuccessCallback = new MainBaseActivity.RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean pb) {
                if (currentMenuItem == MainMenuItemEnum.MATCH
                        && getCurrentUser().isAgreeServiceAndPrivacy()
                        && ProfileCompletionPreferences.shouldShow(MainActivitySagittarius.this)) {
                    ProfileCompletionPreferences.store(mContext);
                    mMainActivityHelper.showCompleteProfileDialog(pb);
                }
            }
        };

        // LET_MEET gets a white status bar with the light flag set; every other item uses the
        // toolbar background colour.
        int color = R.color.theme_tool_bar_bg;
        boolean isWhite = false;
        if (currentMenuItem == MainMenuItemEnum.LET_MEET) {
            color = R.color.white;
            isWhite = true;
        }
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(color), isWhite);
    }

    @Override
    protected void setLeftMenuFocus() {
        // Focus is reset to MATCH before the menu view built in createLeftMenu is attached to its
        // frame.
        currentMenuItem = MainMenuItemEnum.MATCH;
        mLeftMenuView.initItems(currentMenuItem);
        flLeftMenuFrame.addView(mLeftMenuView);
    }


    /**
     * 工具栏标签页切换
     **/
    @Override
    public void onToolBarTabChange(MainMenuItemEnum menuItem) {
        openPageForSub(menuItem);
    }

    /**
     * 根据当前 MainMenuItemEnum 和 点击的条目打开指定的页面
     **/
    private void openPageForSub(MainMenuItemEnum menuItem) {


        // MATCH tells Browse not to set the toolbar. LET_MEET_MATCH opens a separate page with
        // label 1 and leaves currPage and currentPageStr unchanged. MESSAGE and CHAT_ROOM record
        // their tab for later MESSAGE events. Items without a case do nothing.
        switch (menuItem) {
            case MATCH:
                Bundle targetForTabBrowseBundle = new Bundle();
                targetForTabBrowseBundle.putBoolean("EXTRA_BROWSE_NEED_SET_TOOLBAR", false);
                currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr,targetForTabBrowseBundle);
                currentPageStr = "Browse";

                targetForTabBrowse = "Browse";
                break;
            case LET_MEET:
                currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = "LetsMeet";

                targetForTabBrowse = "LetsMeet";
                break;
            case LET_MEET_MATCH:
                Bundle bundle = new Bundle();
                bundle.putInt("Lets_meet_match_activity_lABEL", 1);
                openPage("LetsmeetMatch", bundle);
                break;
            case MESSAGE:
                currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                currentPageStr = "Message";

                targetForTabMessage = "Message";
                break;
            case CHAT_ROOM:
                currPage = gotoPage(R.id.flContentFrame, "Chatroom", currentPageStr);
                currentPageStr = "Chatroom";

                targetForTabMessage = "Chatroom";
                break;
        }
    }

    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent menuItem) {
        // NONE and GO_TOP are ignored completely, leaving focus, status bar and page untouched.
        if (menuItem.menuItem != MainMenuItemEnum.NONE && menuItem.menuItem != MainMenuItemEnum.GO_TOP) {
            setLeftImgVisible(View.GONE);
            setLeftTextVisible(View.GONE);

            if (menuItem != null && menuItem.menuItem != null) {
                mLeftMenuView.setItemFocus(menuItem.menuItem);

                //用户如果已被suspended，则直接进入suspendPage
                if (App.getCurrentUser() != null && isUserSuspended && menuItem.menuItem != MainMenuItemEnum.PROFILE && menuItem.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL) {
                    currentMenuItem = menuItem.menuItem;

                    openSuspendPage();
                } else {
                    // The status bar is reset to the toolbar colour first; LET_MEET and RANDOM
                    // then override it with white and the light flag.
                    int color = R.color.theme_tool_bar_bg;
                    StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(color), false);

                    switch (menuItem.menuItem) {
                        case MATCH:
                            currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                            currentPageStr = "Browse";
                            break;
                        case LET_MEET:
                            color = R.color.white;
                            StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(color), true);
                            currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                            currentPageStr = "LetsMeet";
                            break;
                        case MESSAGE:
                            // MESSAGE reopens whichever message tab was last recorded, while
                            // MESSAGE_RESET below always opens "Message" and resets that memory.
                            currPage = gotoPage(R.id.flContentFrame, targetForTabMessage, currentPageStr);
                            currentPageStr = targetForTabMessage;
                            break;
                        case SEARCH:
                            currPage = gotoPage(R.id.flContentFrame, "Search", currentPageStr);
                            currentPageStr = "Search";
                            break;
                        case MATCH_RESET:
                            currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                            currentPageStr = "Browse";
                            break;
                        case MESSAGE_RESET:
                            currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                            currentPageStr = "Message";

                            targetForTabMessage = "Message";
                            break;
                        case PROFILE:
                            currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
                            currentPageStr = "MyProfile";
                            break;
                        case PROFILE_WITH_SCROLL:
                            // Asks MyProfile to scroll; otherwise it is the same page as PROFILE.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                            currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle);
                            currentPageStr = "MyProfile";
                            break;
                        case RANDOM:
                            color = R.color.white;
                            StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(color), true);
                            currPage = gotoPage(R.id.flContentFrame, "RandomMatch", currentPageStr);
                            currentPageStr = "RandomMatch";
                            break;
                    }

                    // Recorded after the switch, also for items with no case here, which only
                    // change focus and status bar colour.
                    currentMenuItem = menuItem.menuItem;
                }
            }

        }
    }

    @Override
    protected void openSuspendPage() {
        // Replaces the current page like any menu switch, so back handling and currentPageStr
        // checks then apply to the suspended page.
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }


    @Override
    protected void createLeftMenu() {
        // Only builds the view; setLeftMenuFocus adds it to the frame.
        mLeftMenuView = new LeftMenuViewSagittarius(this, 2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 shows tips; other results are handled by the base class alone.
        if (requestCode == 1) {
            mMainActivityHelper.showTips();
        }
    }

    @Override
    public void onBackPressed() {
        // A BaseFragment whose back() returns false has consumed the press, so the activity stays;
        // true, or a fragment of another type, falls through to default back handling.
        if (currPage != null && currPage instanceof BaseFragment) {
            if (!((BaseFragment) currPage).back()) return;
        }

        super.onBackPressed();
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // The offline tip is suppressed while "Chatroom" or "Message" is shown; regaining the
        // network shows nothing.
        if (!event.networkAvailable) {
            if (!currentPageStr.equals("Chatroom") && !currentPageStr.equals("Message")) {
                mMainActivityHelper.showNetWorkTip();
            }
        }
    }

    /**
     * Delivered on the main thread because it changes the banner view; the other subscribers use
     * EventBus's default posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent showOrHideBannerEvent) {
        mMainActivityHelper.showOrHideBanner(showOrHideBannerEvent);
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent userGoldServiceEvent) { //金币变化和服务的变化

    }


    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent approvalEvent) { // 用户添加 添加待审核 窗口
        mMainActivityHelper.addWaitForApprovalWindow(approvalEvent);
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent bean) {
        // Checks the static field on the class rather than the event instance; when it is 1, the
        // upload-failed notice is skipped.
        if (ImageUploadFailedEvent.PHTOT_FROM == 1) {
            return;
        }
        mMainActivityHelper.showUploadFailed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The banner and tips are dismissed on every stop, so they must be shown again after the
        // activity returns.
        mMainActivityHelper.dismissBanner();
        mMainActivityHelper.dismissTips();

    }
}
