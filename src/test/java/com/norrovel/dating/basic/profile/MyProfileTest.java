/*
 * Tests for the signed-in user's own profile screens and for the older ProfileActivity that shows
 * another user. setUp signs in and then edits the profile: a guest flag, a relationship status and
 * three pictures. The photo test shows these as one public and two private pictures. Own-profile
 * data reaches the screens only through a later fetch, so the tests wait on App's cached profile
 * before asserting.
 */
package com.norrovel.dating.basic.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.ProfileActivity;
import com.norrovel.dating.basic.profile.activity.virgo.MyPhotoActivityVirgo;
import com.norrovel.dating.basic.profile.activity.virgo.MyProfileInfoActivityVirgo;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.server.ProfileJson;
import com.norrovel.dating.server.ProfileState;
import com.norrovel.dating.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    private Application app;
    private Store store;
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        store = TestBackend.reset();
        app = RuntimeEnvironment.getApplication();
        me = TestBackend.signIn("ann");
        // These edits come after sign-in, so the profile cached at sign-in does not have them.
        me.profile.put("isGuest", "0");
        me.profile.put("relationship_status", "2");
        // The flag sorts the pictures: the photo test counts 1 under type 0 (public) and 2 under
        // type 1 (private), so false is public and true is private.
        ProfileJson.addPicture(me, "files/a1", false);
        ProfileJson.addPicture(me, "files/a2", true);
        ProfileJson.addPicture(me, "files/a3", true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The labels of the screen's two toolbar tabs. */
    private static String tabLabels(ToolbarActivity screen) {
        TabLayout tabs = screen.getTabLayout();
        // Assumes two tabs; with fewer, getTabAt(1) is null and this throws.
        return tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText();
    }

    /**
     * Only the user id is set on the bean. The wait ends on either a filled album or the error
     * layout, so this returns for found and missing profiles alike.
     */
    private ProfileActivity openOlderProfile(String userId) {
        UserProfileItemBean item = new UserProfileItemBean();
        item.setUsr_id(userId);
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("user_profile", item);
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> ((ViewGroup) screen.findViewById(R.id.lnlAlbum)).getChildCount() > 0
                || screen.findViewById(R.id.rlProfileError).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void olderProfileScreenShowsTheAlbumAndTheErrors() {
        Store.User bob = store.createUser("bob", "bob@example.com", "secret");
        ProfileJson.addPicture(bob, "files/b1", false);
        App.getCurrentUser().setComplete_profile_info(null);
        ProfileActivity screen = openOlderProfile(bob.usr_id);
        // One child: the single public picture added for the other user.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.llAlbumPhotos)).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cgBottom).getVisibility());
        // my own profile was not kept yet: the screen fetched it
        TestBackend.waitFor(() -> App.getCurrentUser().getComplete_profile_info() != null);

        ProfileActivity gone = openOlderProfile("99");
        // An id the store never created shows the error layout with the deleted-profile tip.
        assertEquals(View.VISIBLE, gone.findViewById(R.id.rlProfileError).getVisibility());
        assertEquals(app.getString(R.string.profile_delete_tips), text(gone, R.id.empty_content));

        bob.profile.put("hidden_from_all", 1);
        // A profile hidden from all still shows rlHeaderMore.
        assertEquals(View.VISIBLE, openOlderProfile(bob.usr_id).findViewById(R.id.rlHeaderMore).getVisibility());

        // hidden and blocked by me, before my own profile is kept: the tip unblocks, and the
        // screen tells its caller
        App.getCurrentUser().setComplete_profile_info(null);
        ProfileState state = store.state(ProfileState.class);
        // A block in the direction from the signed-in user to the other user, so it is the
        // signed-in user who can lift it.
        state.blocks.add(me.usr_id, bob.usr_id);
        ProfileActivity blocked = openOlderProfile(bob.usr_id);
        TestBackend.tap(blocked.findViewById(R.id.btnBlockTipUnblock));
        // The result intent is set only after the unblock answer, so the test waits for it.
        TestBackend.waitFor(() -> shadowOf(blocked).getResultIntent() != null);
        assertFalse(state.blocks.has(me.usr_id, bob.usr_id));
        assertTrue(shadowOf(blocked).getResultIntent().getBooleanExtra(ProfileActivity.EXTRA_USER_UNBLOCK, false));
    }

    @Test
    public void myPhotosShowThePublicAndPrivateTabs() {
        // Starting the service directly makes it fetch the signed-in user's profile again.
        Robolectric.buildService(RequestMyProfileService.class).create().startCommand(0, 1);
        // sign-in kept my profile from before the photos: wait for the one with them
        TestBackend.waitFor(() -> App.getCurrentUser().getComplete_profile_info().getPrivate_pictures().size() == 2);
        Intent intent = new Intent(app, MyPhotoActivityVirgo.class).putExtra(MyPhotoActivityVirgo.EXTRA_PHOTO_TYPE, 1);
        MyPhotoActivityVirgo screen = Robolectric.buildActivity(MyPhotoActivityVirgo.class, intent).setup().get();
        TestBackend.waitFor(() -> true);
        // EXTRA_PHOTO_TYPE 1 opens the pager on index 1, the Private tab.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.mViewPager)).getCurrentItem());
        assertEquals(2, screen.getTabLayout().getTabCount());
        assertEquals("Public|Private", tabLabels(screen));
        int[] counts = new int[2];
        // Counts are stored by each fragment's photo_type argument rather than by list order, so
        // the check does not depend on the order of fragments.
        for (Fragment page : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            RecyclerView photos = page.getView().findViewById(R.id.rvMyPhotos);
            counts[page.getArguments().getInt("photo_type")] = photos.getAdapter().getItemCount();
        }
        assertEquals(1, counts[0]);
        assertEquals(2, counts[1]);
    }

    @Test
    public void myProfileInfoShowsMyProfileAndGoldFollowsIsGuest() {
        // openPage only records the start; the activity is then built from that recorded intent,
        // so it gets exactly what the app would launch.
        ActivityUtils.getInstance().openPage(app, "MyProfileActivity");
        Intent intent = shadowOf(app).getNextStartedActivity();
        MyProfileInfoActivityVirgo screen = Robolectric.buildActivity(MyProfileInfoActivityVirgo.class, intent).setup().get();
        assertEquals("Info|About", tabLabels(screen));
        // the answer's last step starts the service
        TestBackend.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // With isGuest "0" set in setUp, the user reads as golden once the answer is in.
        assertTrue(App.getCurrentUser().isGolden());
        assertEquals("ann", text(screen, R.id.tvMyName));
        // relationship_status "2" from setUp shows as this label.
        assertEquals("In a relationship", text(screen, R.id.tvAboutRelationship));
    }
}
