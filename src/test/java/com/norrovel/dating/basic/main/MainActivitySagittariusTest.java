/*
 * Robolectric tests for the main activity, run against a reset test backend with one signed-in
 * user. They check which page is shown in the content frame, which left-menu item is selected, how
 * tab and banner clicks route, and that the complete-profile dialog appears only once. Each test
 * builds the activity through open, which first closes any earlier one, so only one activity is
 * alive at a time; tearDown closes the last. Expected page classes come from CorePageManager by
 * name, so the assertions follow whatever classes this build registers.
 */
package com.norrovel.dating.basic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.sagittarius.MainActivitySagittarius;
import com.norrovel.dating.basic.main.cache.ProfileCompletionPreferences;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.widget.SimpleImageBanner.BannerBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySagittariusTest {

    /**
     * Its shadow records every activity started through it, which the tests read back with
     * getNextStartedActivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lifecycle handle of the activity currently open; null when none is, which is what close
     * checks.
     */
    private ActivityController<MainActivitySagittarius> controller;

    @Before
    public void setUp() throws Exception {
        // Reset comes before sign-in so the signed-in user lands in fresh state rather than in
        // state left by an earlier test.
        TestBackend.reset();
        TestBackend.signIn("ann");
    }

    @After
    public void tearDown() {
        // Drives the last activity through pause, stop and destroy so it does not outlive the
        // test.
        close();
    }

    private MainActivitySagittarius open(Intent intent) {
        // Closing first keeps at most one activity alive, so dialogs and events seen later belong
        // to the new one.
        close();
        // setup() runs the activity up to resumed and visible, so views, fragments and the menu
        // exist when this returns.
        controller = Robolectric.buildActivity(MainActivitySagittarius.class, intent).setup();
        return controller.get();
    }

    private void close() {
        if (controller != null) {
            // Teardown runs in the reverse order of startup, and the field is nulled so a second
            // close does nothing.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private Intent mainIntent(MainMenuItemEnum item) {
        Intent intent = new Intent(app, MainActivitySagittarius.class);
        // A null item leaves the extra out, and the activity falls back to its default page; the
        // tabs test shows that default is Browse, with MATCH selected.
        return item == null ? intent : intent.putExtra("extra_taeget_menu_item", item);
    }

    /** The class of the one page shown in flContentFrame. */
    private Class<?> shownPage(MainActivitySagittarius main) {
        // Walks every fragment of the activity, but only those hosted in flContentFrame and not
        // hidden count; returns null when none does.
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.flContentFrame && !f.isHidden()) {
                // Fails as soon as a second visible fragment turns up in the frame, so this checks
                // both which page is shown and that it is the only one.
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    private View menuItem(MainActivitySagittarius main, MainMenuItemEnum item) {
        // Menu views are looked up by a tag equal to the enum value, so this needs the menu to tag
        // each item view with its MainMenuItemEnum.
        return main.findViewById(R.id.flLeftMenuFrame).findViewWithTag(item);
    }

    private Class<?> page(String name) {
        Class<?> cls = CorePageManager.getInstance().getPageByName(name);
        // getPageByName gives null for a name that is not registered; asserting here fails with
        // the name instead of with a vague mismatch later.
        assertNotNull(name + " is not in this build", cls);
        return cls;
    }

    @Test
    public void opensOnThePageOfTheIntentsMenuItem() {
        MainActivitySagittarius main = open(mainIntent(MainMenuItemEnum.LET_MEET));
        assertEquals(page("LetsMeet"), shownPage(main));
        assertTrue(menuItem(main, MainMenuItemEnum.LET_MEET).isSelected());
        assertFalse(menuItem(main, MainMenuItemEnum.MATCH).isSelected());
    }

    @Test
    public void tabsAndMenuSwitchThePage() {
        MainActivitySagittarius main = open(mainIntent(null));
        assertEquals(page("Browse"), shownPage(main));
        assertTrue(menuItem(main, MainMenuItemEnum.MATCH).isSelected());
        TabLayout tabs = main.getTabLayout();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(0, tabs.getSelectedTabPosition());

        tabs.selectTab(tabs.getTabAt(1));
        // Tab 1 swaps the content frame to LetsMeet.
        assertEquals(page("LetsMeet"), shownPage(main));

        // Matches opens its own screen; the shown page and its tab stay.
        tabs.selectTab(tabs.getTabAt(2));
        Intent matches = shadowOf(app).getNextStartedActivity();
        assertEquals(page("LetsmeetMatch").getName(), matches.getComponent().getClassName());
        // The default of 0 makes a missing extra fail against the expected 1.
        assertEquals(1, matches.getIntExtra("Lets_meet_match_activity_lABEL", 0));
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(page("LetsMeet"), shownPage(main));

        // A page that is not in the tree changes nothing but the menu's focus.
        menuItem(main, MainMenuItemEnum.SEARCH).performClick();
        assertEquals(page("LetsMeet"), shownPage(main));
        assertTrue(menuItem(main, MainMenuItemEnum.SEARCH).isSelected());

        // Going back through the menu also moves the tab selection back to 0, so the menu and the
        // tabs stay in step.
        menuItem(main, MainMenuItemEnum.MATCH).performClick();
        assertEquals(page("Browse"), shownPage(main));
        assertTrue(menuItem(main, MainMenuItemEnum.MATCH).isSelected());
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void bannerItemsAndTheCompleteProfileDialogOnce() throws Exception {
        // A user who signed up (and so agreed to the terms), as the Register screen signs up.
        App.setCurrentUser(RestClient.register("cat@example.com", "cat", "secret", new HashMap<>()).execute().body());
        MainActivitySagittarius main = open(mainIntent(null));
        // The dialog shows only some time after the activity opens, so the test waits on the
        // condition before it checks it.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Once the dialog has been shown, the stored flag reads false; that flag is what keeps the
        // second open at the end of the test from showing another.
        assertFalse(ProfileCompletionPreferences.shouldShow(app));

        // Two banner entries; in the clicks below, the child at index 1 (id 2) selects CONNECTION,
        // and the child at index 0 (id 0) starts an activity.
        EventUtils.post(new ShowOrHideBannerEvent(true, Arrays.asList(new BannerBean(0, "a"), new BannerBean(2, "b"))));
        ViewGroup banner = main.findViewById(R.id.sibMainBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.getChildAt(1).performClick();
        assertTrue(menuItem(main, MainMenuItemEnum.CONNECTION).isSelected());
        banner.getChildAt(0).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(page("LetsmeetMatch").getName(), edit.getComponent().getClassName());
        // The started intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((edit.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Posting false with a null list hides the banner again.
        EventUtils.post(new ShowOrHideBannerEvent(false, null));
        assertEquals(View.GONE, banner.getVisibility());

        // The next time the profile loads, no second dialog.
        App.getCurrentUser().setComplete_profile_info(null);
        // Reopening replaces the first activity; its dialog stays counted by ShadowDialog.
        open(mainIntent(null));
        TestBackend.waitFor(() -> App.getCurrentUser().getComplete_profile_info() != null);
        // getShownDialogs counts every dialog shown during the test, across both activities, so 1
        // proves the second load showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
