/*
 * Tests the Capricorn user profile screen, opened through IntentUtils.toUserProfile, for a second
 * user the backend holds. setUp gives both users a public and a private picture and waits until
 * the signed-in user's cached profile has its private one. The tests cover header text and badges,
 * error states, blocks, a mutual like, wink gates, share, unshare and block from the more menu,
 * the moments tab and the photo gallery, each checked against the backend's ProfileState. find
 * searches a view tree depth-first for text, which lets menu and dialog items be tapped by their
 * label.
 */
package com.norrovel.dating.basic.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.capricorn.UserProfileActivityCapricorn;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogLeo;
import com.norrovel.dating.lib.dialog.virgo.UploadPhotoGridDialog;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.server.MomentsState;
import com.norrovel.dating.server.ProfileJson;
import com.norrovel.dating.server.ProfileState;
import com.norrovel.dating.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    private Application app;
    private Store store;
    private Store.User me;
    private Store.User bob;
    private ProfileState state;

    @Before
    public void setUp() throws Exception {
        store = TestBackend.reset();
        app = RuntimeEnvironment.getApplication();
        me = TestBackend.signIn("ann");
        // Pictures get full URLs built on RestClient.getBaseUrl.
        ProfileJson.addPicture(me, RestClient.getBaseUrl() + "files/a1", false);
        ProfileJson.addPicture(me, RestClient.getBaseUrl() + "files/a2", true);
        bob = store.createUser("bob", "bob@example.com", "secret");
        // Together these fields produce the header "30, Man, Single · Canada", the gold and
        // verified badges and the seeking "Woman" that the first test asserts.
        bob.profile.put("gender", "2");
        bob.profile.put("age", "30");
        bob.profile.put("country", "Canada");
        bob.profile.put("relationship_status", "1");
        bob.profile.put("match_gender", "1");
        bob.profile.put("role_type", "1");
        bob.profile.put("isGuest", "0");
        bob.profile.put("photo_verify", "1");
        ProfileJson.addPicture(bob, RestClient.getBaseUrl() + "files/b1", false);
        ProfileJson.addPicture(bob, RestClient.getBaseUrl() + "files/b2", true);
        state = store.state(ProfileState.class);
        // The app keeps the signed-in user's own profile: sign-in kept it from before the photos,
        // so wait for the service to fetch the one with them (the share item needs the private one).
        Robolectric.buildService(RequestMyProfileService.class).create().startCommand(0, 1);
        TestBackend.waitFor(() -> !App.getCurrentUser().getComplete_profile_info().getPrivate_pictures().isEmpty());
    }

    /**
     * Going through toUserProfile and building from the recorded intent gives the screen the
     * extras the app itself builds. The wait ends on either filled region text or the error
     * layout.
     */
    private UserProfileActivityCapricorn open(String userId) {
        UserProfileItemBean item = new UserProfileItemBean();
        item.setUsr_id(userId);
        item.setUsername("bob");
        IntentUtils.toUserProfile(app, item, "test");
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserProfileActivityCapricorn screen = Robolectric.buildActivity(UserProfileActivityCapricorn.class, intent).setup().get();
        TestBackend.waitFor(() -> text(screen, R.id.tvProfileRegion).length() > 0
                || screen.findViewById(R.id.rlProfileErrorInfo).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(Activity activity, int id) {
        TestBackend.tap(activity.findViewById(id));
    }

    private void toast(int stringId) {
        // Waits until the latest toast shows the string.
        TestBackend.waitFor(() -> app.getString(stringId).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the item of the latest menu (or dialog) whose text is the string. */
    private static void choose(int stringId) {
        // The label is resolved from the app's resources, so matching works on the text actually
        // shown.
        String label = RuntimeEnvironment.getApplication().getString(stringId);
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        // The label is the failure message, so a missing item names what was looked for.
        assertTrue(label, item != null);
        TestBackend.tap(item);
    }

    /** Clicks the view under root that shows the label; false when there is none. */
    private static boolean click(View root, String label) {
        View view = find(root, label);
        if (view != null) {
            view.performClick();
        }
        return view != null;
    }

    private static View find(View view, String label) {
        // contentEquals compares against any CharSequence, including styled text, without
        // converting it to a String first.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Non-ViewGroup views fail the loop condition at once; children are searched in order, and
        // the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showsHeaderBadgesPhotosAndTabsFromTheStandIn() {
        UserProfileActivityCapricorn screen = open(bob.usr_id);
        assertEquals("bob", text(screen, R.id.tvProfileName));
        assertEquals("30, Man, Single · Canada", text(screen, R.id.tvProfileRegion));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivProfileGold).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivProfilePhotoVerified).getVisibility());
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.llAlbumPhotos)).getChildCount());
        assertEquals("Single", text(screen, R.id.tvAboutRelationship));
        assertEquals(app.getString(R.string.lable_my_role1) + "\nTop", text(screen, R.id.tvRole));
        // Tapping the real tab is reflected by the fake tab's selected state, which is what the
        // last assertion checks.
        tap(screen, R.id.real_second_tab);
        assertTrue(screen.findViewById(R.id.tvSeekingGender).isShown());
        assertEquals("Woman", text(screen, R.id.tvSeekingGender));
        assertTrue(screen.findViewById(R.id.fake_second_tab).isSelected());
    }

    @Test
    public void profileErrorsShowTheirStates() {
        UserProfileActivityCapricorn gone = open("99");
        assertEquals(View.VISIBLE, gone.findViewById(R.id.rlProfileErrorInfo).getVisibility());
        assertEquals(app.getString(R.string.profile_delete_tips), text(gone, R.id.empty_content));
        // no profile came, so its more button has nothing to offer
        tap(gone, R.id.ivErrorProfileMore);
        // No dialog is shown, so the latest dialog stays null.
        assertNull(ShadowDialog.getLatestDialog());

        // The pending flag shows the pending tip; it is removed next so later opens in this test
        // are not affected.
        bob.profile.put("pending", "1");
        assertEquals(app.getString(R.string.profile_pending_tips), text(open(bob.usr_id), R.id.empty_content));

        bob.profile.remove("pending");
        // Blocks in both directions give the unavailable tip, and the unblock button is still
        // there.
        state.blocks.add(bob.usr_id, me.usr_id);
        state.blocks.add(me.usr_id, bob.usr_id);
        UserProfileActivityCapricorn hidden = open(bob.usr_id);
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.rlProfileErrorInfo).getVisibility());
        assertEquals(app.getString(R.string.profile_unavailable), text(hidden, R.id.empty_content));
        assertTrue(hidden.findViewById(R.id.btnBlockTipUnblock) != null);
    }

    @Test
    public void profileOpensAndUnblocksBeforeMyOwnProfileIsKept() {
        // The cached own profile is cleared, so the screen has to work before it is fetched again.
        App.getCurrentUser().setComplete_profile_info(null);
        state.blocks.add(me.usr_id, bob.usr_id);
        UserProfileActivityCapricorn screen = open(bob.usr_id);
        assertEquals("bob", text(screen, R.id.tvProfileName));
        tap(screen, R.id.btnBlockTipUnblock);
        TestBackend.waitFor(() -> screen.findViewById(R.id.rlProfileBottom).getVisibility() == View.VISIBLE);
        assertFalse(state.blocks.has(me.usr_id, bob.usr_id));
    }

    @Test
    public void likeReachesTheStandInAndAMutualLikeShowsTheMatch() {
        // The other user has already liked the signed-in user, so this like completes a mutual
        // pair and records a match.
        state.likes.add(bob.usr_id, me.usr_id);
        UserProfileActivityCapricorn screen = open(bob.usr_id);
        tap(screen, R.id.flProfileLike);
        TestBackend.waitFor(() -> screen.findViewById(R.id.ivProfileLike).isSelected());
        assertTrue(state.matches.has(me.usr_id, bob.usr_id));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LetsMeetMatchDialogLeo);
    }

    @Test
    public void likeWithoutAPhotoAsksForOne() {
        // With no public pictures on the signed-in user, a like opens the upload dialog and no
        // like is stored.
        ProfileJson.pictures(me, "pictures").clear();
        UserProfileActivityCapricorn screen = open(bob.usr_id);
        tap(screen, R.id.flProfileLike);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UploadPhotoGridDialog);
        assertFalse(state.likes.has(me.usr_id, bob.usr_id));
        assertFalse(screen.findViewById(R.id.ivProfileLike).isSelected());
    }

    @Test
    public void winkGatesThenTheWinkWindow() {
        UserProfileActivityCapricorn screen = open(bob.usr_id);
        String openProfile = app.getString(R.string.unhidden_profile_use_feature);
        // First gate: hiding the profile from all turns the wink into a dialog asking to unhide.
        LockSharedpreferences.saveHideToAll(app, true);
        tap(screen, R.id.flProfileWink);
        Dialog hidden = ShadowDialog.getLatestDialog();
        assertTrue(find(hidden.getWindow().getDecorView(), openProfile) != null);
        hidden.dismiss();
        LockSharedpreferences.saveHideToAll(app, false);
        // Second gate: the favourites-only flag, written straight into lock_preferences, gives the
        // same prompt.
        app.getSharedPreferences("lock_preferences", 0).edit().putBoolean("hide_profile_to_favorite_only", true).apply();
        tap(screen, R.id.flProfileWink);
        // The identity check proves this is a new dialog, not the one dismissed above.
        assertTrue(ShadowDialog.getLatestDialog() != hidden && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), openProfile) != null);
        ShadowDialog.getLatestDialog().dismiss();
        // Clearing the preferences lifts both gates, so the next wink goes through.
        app.getSharedPreferences("lock_preferences", 0).edit().clear().apply();

        tap(screen, R.id.flProfileWink);
        // With no gate, the wink opens a popup listing winkMessageList; clicking the first entry
        // sends it.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(click(window.getContentView(), App.getInstance().winkMessageList.get(0)));
        TestBackend.waitFor(() -> screen.findViewById(R.id.ivProfileWink).isSelected());
        assertEquals(App.getInstance().winkMessageList.get(0), state.winks.get(0).message);
        tap(screen, R.id.flProfileWink);
        // Checked right after the tap, with no wait, since a second wink in the same week is
        // refused.
        assertEquals(app.getString(R.string.Wink_once_a_week), ShadowToast.getTextOfLatestToast());

        // Clearing the winks removes the weekly limit, so only the block decides what the next
        // wink does.
        state.winks.clear();
        state.blocks.add(me.usr_id, bob.usr_id);
        tap(open(bob.usr_id), R.id.flProfileWink);
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.Unblock_user)));
        TestBackend.waitFor(() -> !state.blocks.has(me.usr_id, bob.usr_id));
    }

    @Test
    public void shareUnshareBlockAndUnblockChangeTheStandIn() {
        // A favourite is added first so the block step can show it being removed.
        state.favourites.add(me.usr_id, bob.usr_id);
        UserProfileActivityCapricorn screen = open(bob.usr_id);
        tap(screen, R.id.ivMore);
        choose(R.string.share_private_photos);
        toast(R.string.toast_shared_private_photos_successfully);
        assertTrue(state.shares.has(me.usr_id, bob.usr_id));
        tap(screen, R.id.ivMore);
        choose(R.string.unshare_private_photos);
        toast(R.string.toast_stopped_sharing_private_photos);
        assertFalse(state.shares.has(me.usr_id, bob.usr_id));

        tap(screen, R.id.ivMore);
        choose(R.string.BLOCK_USER);
        // Blocking finishes the screen.
        TestBackend.waitFor(screen::isFinishing);
        assertTrue(state.blocks.has(me.usr_id, bob.usr_id));
        TestBackend.waitFor(() -> !state.favourites.has(me.usr_id, bob.usr_id));

        UserProfileActivityCapricorn blocked = open(bob.usr_id);
        // Reopening a blocked profile shows the block tip instead of the profile.
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.rlBlockTip).getVisibility());
        tap(blocked, R.id.btnBlockTipUnblock);
        TestBackend.waitFor(() -> blocked.findViewById(R.id.rlProfileBottom).getVisibility() == View.VISIBLE);
        assertFalse(state.blocks.has(me.usr_id, bob.usr_id));
    }

    @Test
    public void momentsTabListsTheMembersMomentsFromTheStandIn() {
        MomentsState moments = store.state(MomentsState.class);
        // Three moments, two by the other user; the list shows those 2, so only that member's
        // moments appear.
        moments.add(bob, "first");
        moments.add(me, "mine");
        moments.add(bob, "second");
        UserProfileActivityCapricorn screen = open(bob.usr_id);
        tap(screen, R.id.real_three_tab);
        RecyclerView list = screen.findViewById(R.id.rl_moments);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertTrue(list.isShown());
    }

    private ViewPager openGallery(UserProfileActivityCapricorn screen) {
        ((ViewGroup) screen.findViewById(R.id.llAlbumPhotos)).getChildAt(0).performClick();
        TestBackend.waitFor(() -> true);
        ProfileGalleryDialog gallery = (ProfileGalleryDialog) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(ProfileGalleryDialog.TAG);
        return gallery.getDialog().findViewById(R.id.mViewPager);
    }

    @Test
    public void gallerySwipesThroughThePhotosAndTheUpgradePageGoesOnGold() {
        // A share from the other user to the signed-in user makes his private photo viewable in
        // the gallery.
        state.shares.add(bob.usr_id, me.usr_id);
        ViewPager pager = openGallery(open(bob.usr_id));
        TextView indicator = pager.getRootView().findViewById(R.id.tvIndicator);
        // bob's public photo, his private one (he shares it with me), the upgrade page
        assertEquals(3, pager.getAdapter().getCount());
        // The indicator counts photos only, 1/2 then 2/2; on index 2, the upgrade page, the
        // indicator and report button are hidden.
        assertEquals("1/2", indicator.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        pager.setCurrentItem(2);
        assertEquals(View.GONE, indicator.getVisibility());
        assertEquals(View.GONE, pager.getRootView().findViewById(R.id.ivReport).getVisibility());

        UserGoldServiceEvent gold = new UserGoldServiceEvent();
        gold.isGold = true;
        // A gold event removes the upgrade page, so the count drops from 3 to 2.
        EventUtils.post(gold);
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void galleryRequestPageAsksForPrivateAccess() {
        ViewPager pager = openGallery(open(bob.usr_id));
        // Without a share there are still 3 pages; index 1 is the request page for the private
        // photo.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        pager.getRootView().findViewById(R.id.btnRequestAccess).performClick();
        // The request reaches the backend after a round trip; after it, the button reads
        // Request_sent.
        TestBackend.waitFor(() -> state.albumRequests.has(bob.usr_id, me.usr_id));
        assertEquals(app.getString(R.string.Request_sent),
                ((TextView) pager.getRootView().findViewById(R.id.btnRequestAccess)).getText().toString());
    }
}
