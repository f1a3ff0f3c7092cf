package com.norrovel.dating.basic.main.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.sagittarius.LeftMenuViewSagittarius;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the main screen: the menu in flLeftMenuFrame, the content pages shown by name in a
 * container ({@link #gotoPage}), toolbar tabs for the pages that share a menu item, and the own
 * profile requested once the screen is built. Opens on the page of {@link #currentMenuItem}.
 */
public abstract class MainBaseActivity extends ToolbarActivity {

    /**
     * Told of the own profile once it arrives, and only while the activity has not finished.
     */
    public interface RequestProfileSuccessCallback {
        void requestProfileSuccess(UserProfileBean profile);
    }

    /** The toolbar tabs: items that share a tab row, and the page each one shows (null: none). */
    private static final MainMenuItemEnum[][] TAB_ITEMS = {
            {MainMenuItemEnum.MATCH, MainMenuItemEnum.LET_MEET, MainMenuItemEnum.LET_MEET_MATCH},
            {MainMenuItemEnum.MESSAGE, MainMenuItemEnum.CHAT_ROOM}};
    /**
     * TAB_PAGES and TAB_LABELS are indexed like TAB_ITEMS: [i][j] in all three describe one tab,
     * so matching rows must keep equal lengths. A page name should sit in one row only, because
     * syncTabs keeps the last match.
     */
    private static final String[][] TAB_PAGES = {{"Browse", "LetsMeet", null}, {"Message", "Chatroom"}};
    private static final int[][] TAB_LABELS = {
            {R.string.main_menu_browse, R.string.main_menu_lets_meet, R.string.main_tab_matches},
            {R.string.main_menu_message, R.string.main_tab_chatroom}};

    protected MainMenuItemEnum currentMenuItem;
    protected boolean isIgnoreProfileHidden;
    protected boolean isUserSuspended;
    protected String currentPageStr = "";
    protected LeftMenuViewSagittarius mLeftMenuView;
    @BindViewById
    protected FrameLayout flLeftMenuFrame;
    protected RequestProfileSuccessCallback mRequestProfileSuccessCallback;

    /** The page shown in the content container, and the tab row shown for it (-1: none). */
    private String shownPage;
    private int shownTabRow = -1;
    /**
     * True while syncTabs changes the tabs itself, so the selection it makes is not handled as a
     * user's tap.
     */
    private boolean isSyncingTabs;

    protected abstract void createLeftMenu();

    /** Puts the menu in flLeftMenuFrame with its initial focus. */
    protected abstract void setLeftMenuFocus();

    public abstract void onToolBarTabChange(MainMenuItemEnum menuItem);

    public abstract void onLeftMenuItemClickEvent(MainMenuItemClickEvent event);

    protected abstract void openSuspendPage();

    @Override
    protected void initUI() {
        // Read before the menu is built, so the screen opens on the item that was set before
        // initUI.
        MainMenuItemEnum target = currentMenuItem;
        createLeftMenu();
        setLeftMenuFocus();
        getTabLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!isSyncingTabs) {
                    onToolBarTabChange((MainMenuItemEnum) tab.getTag());
                    // A tab that opens another screen leaves the shown page's tab selected.
                    syncTabs(shownPage);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first page opens through the same path as a menu tap.
        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(target));
        EventUtils.registerEventBus(this);
        requestMyProfile();
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    private void requestMyProfile() {
        if (App.getCurrentUser() == null) {
            return;
        }
        RestClient.getUserProfile(App.getCurrentUser().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean profile) {
                // Checked again because the user may be gone by the time the response arrives; in
                // that case nothing is stored.
                if (App.getCurrentUser() != null) {
                    App.getCurrentUser().setComplete_profile_info(profile);
                    App.saveUser();
                }
                // A finished activity gets no callback, so no UI is touched on a closed screen.
                if (mRequestProfileSuccessCallback != null && !isFinished()) {
                    mRequestProfileSuccessCallback.requestProfileSuccess(profile);
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    public Fragment gotoPage(int container, String page, String current) {
        return gotoPage(container, page, current, null);
    }

    /**
     * Shows the page in the container (created by {@link CorePageManager#getPage} with the bundle
     * the first time, kept hidden afterwards) and hides the other pages there. A page that is not
     * in this build changes nothing: the shown page is returned.
     */
    public Fragment gotoPage(int container, String page, String current, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment target = fm.findFragmentByTag(page);
        // The page is already shown, so nothing changes, not even the tabs.
        if (target != null && page.equals(current)) {
            return target;
        }
        if (target == null) {
            // Created only on the first visit. Later visits find it by its tag.
            target = CorePageManager.getInstance().getPage(page, bundle, true);
            if (target == null) {
                return shownPage == null ? null : fm.findFragmentByTag(shownPage);
            }
        }
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            // Only fragments in this container are hidden. Those in other containers stay as they
            // are.
            if (fragment != target && fragment.getId() == container) {
                transaction.hide(fragment);
            }
        }
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(container, target, page);
        }
        // Committed at once so that the next gotoPage finds the fragment by its tag. Allowing
        // state loss lets this also run after the state has been saved.
        transaction.commitNowAllowingStateLoss();
        shownPage = page;
        syncTabs(page);
        return target;
    }

    /** Shows the tab row of the page with its tab selected, or no tabs. */
    private void syncTabs(String page) {
        int row = -1;
        int column = -1;
        // A null page hides the tabs.
        for (int i = 0; page != null && i < TAB_PAGES.length; i++) {
            int j = Arrays.asList(TAB_PAGES[i]).indexOf(page);
            if (j >= 0) {
                row = i;
                column = j;
            }
        }
        isSyncingTabs = true;
        if (row < 0) {
            getTabLayout().setVisibility(View.GONE);
        } else if (row != shownTabRow) {
            List<ToolBarTab> tabs = new ArrayList<>();
            for (int j = 0; j < TAB_ITEMS[row].length; j++) {
                tabs.add(new ToolBarTab(TAB_LABELS[row][j], j == column, TAB_ITEMS[row][j]));
            }
            addTab(tabs, Gravity.END);
        } else {
            getTabLayout().selectTab(getTabLayout().getTabAt(column));
        }
        // After the tabs are hidden this is -1, so coming back to a tabbed page rebuilds its row.
        shownTabRow = row;
        isSyncingTabs = false;
    }
}
