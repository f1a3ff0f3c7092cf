/*
 * Robolectric tests drive the settings activity against the in-process test backend and check both
 * what the screen shows and what the backend store keeps. Each test starts from a reset backend
 * with ann signed in. It opens the settings page through open, optionally with a page id and a
 * tab, or through an intent started elsewhere. It then taps views, types into fields and reads the
 * toolbar title, the WebView text or toasts. Server-side changes are checked with
 * TestBackend.waitFor because the activity answers asynchronously, while purely local work only
 * needs the main looper idled.
 */
package com.norrovel.dating.basic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.basic.splash.activity.SplashActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.server.NotificationState;
import com.norrovel.dating.server.ProfileState;
import com.norrovel.dating.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Store.User ann;
    /**
     * Replaced by every call to show, so the helpers always act on the activity opened last.
     */
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        // Reset comes before signing in, so no user, block or mute from an earlier test leaks into
        // this one.
        TestBackend.reset();
        ann = TestBackend.signIn("ann");
    }

    /** Opens page "Settings" with the extras: the page id, then the target tab. */
    private void open(int... pageAndTab) {
        // The class comes from the page registry by the name Settings, while show still builds
        // SettingsActivity from this intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CorePageManager.getInstance().getPageByName("Settings"));
        // With no arguments neither extra is set and the activity opens on its main list. One
        // argument sets only the page; two also set the tab, so open(264, 262) sends page 264 with
        // tab 262.
        if (pageAndTab.length > 0) {
            intent.putExtra("extra_target_page", pageAndTab[0]);
        }
        if (pageAndTab.length > 1) {
            intent.putExtra("target_tab", pageAndTab[1]);
        }
        show(intent);
    }

    private void show(Intent intent) {
        // setup takes the activity through create, start, resume and first layout. Idling
        // afterwards runs the fragment transactions and other posted work, so the target page's
        // views exist before the test looks them up.
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        // Read afresh each time, since moving between pages changes the toolbar title.
        return ((TextView) settings.findViewById(R.id.tvToolbarCenterTitle)).getText().toString();
    }

    private String shownText() {
        // Expects the fragment in the content container to have a WebView as its view. On another
        // page this cast fails or the fragment is null.
        WebView web = (WebView) settings.getSupportFragmentManager().findFragmentById(R.id.lnlContentView).getView();
        // The text is the data of the last loadDataWithBaseURL call recorded by Robolectric, not
        // rendered output, so it compares equal to the raw string resource.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private void type(int id, String text) {
        ((EditText) settings.findViewById(id)).setText(text);
    }

    private void back() {
        // Idling after the back press lets a fragment pop finish before the next title check.
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSplashLinksLandOnTheirText() {
        // Each link click records a started intent on the splash shadow, and show turns that
        // intent into a new settings activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView tip = splash.findViewById(R.id.tvTip);
        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        links[0].onClick(tip);
        show(shadowOf(splash).getNextStartedActivity());
        assertEquals(settings.getString(R.string.terms_of_service_text), shownText());
        assertEquals("TERMS OF SERVICE", title());
        links[1].onClick(tip);
        show(shadowOf(splash).getNextStartedActivity());
        assertEquals(settings.getString(R.string.privacy_policy_text), shownText());
        assertEquals("PRIVACY POLICY", title());
    }

    @Test
    public void movesBetweenPagesWithItsOwnBackStack() {
        // The three back presses unwind the privacy text, then About, and the third finishes the
        // activity instead of leaving it empty.
        open();
        assertEquals("SETTINGS", title());
        TestBackend.tap(settings.findViewById(R.id.tvOptionAbout));
        assertEquals("ABOUT", title());
        TestBackend.tap(settings.findViewById(R.id.tvAboutPrivacy));
        assertEquals(settings.getString(R.string.privacy_policy_text), shownText());
        back();
        assertEquals("ABOUT", title());
        back();
        assertEquals("SETTINGS", title());
        back();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void notificationSwitchStopsMomentNotifications() {
        NotificationState notifications = TestBackend.store().state(NotificationState.class);
        // bob exists only as the sender of the notification added at the end.
        Store.User bob = TestBackend.store().createUser("bob", "bob@example.com", "secret");
        open(258);
        TestBackend.tap(settings.findViewById(R.id.swMomentsNotification));
        // The switch counts as applied only once ann's id is in the server's muted set.
        TestBackend.waitFor(() -> notifications.muted.contains(ann.usr_id));
        // add returns null here, which the test takes as the notification for the muted ann being
        // dropped.
        assertNull(notifications.add(ann.usr_id, bob.usr_id, "21", "m1", null, "", new ArrayList<>()));
    }

    @Test
    public void privacySwitchHidesTheProfile() {
        open(260);
        TestBackend.tap(settings.findViewById(R.id.swHideProfile));
        // Waits for the local flag first, then checks that the server profile also got
        // hidden_from_all set to 1.
        TestBackend.waitFor(() -> LockSharedpreferences.getHideToAll(settings));
        assertEquals(1, ann.profile.get("hidden_from_all"));
    }

    @Test
    public void emailIsCheckedThenChanges() {
        open(263);
        // The first save must fail on the client, with a toast and an unchanged email in the
        // store.
        type(R.id.etNewEmail, "not-an-address");
        type(R.id.etPassword, "secret");
        TestBackend.tap(settings.findViewById(R.id.btnSave));
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        assertEquals("ann@example.com", ann.email);
        type(R.id.etNewEmail, "ann@new.example.com");
        type(R.id.etPassword, "secret");
        TestBackend.tap(settings.findViewById(R.id.btnSave));
        TestBackend.waitFor(() -> "ann@new.example.com".equals(ann.email));
    }

    @Test
    public void passwordChangeRefusesAWrongCurrentPassword() {
        open(264, 262);
        type(R.id.etOldPassword, "guess");
        type(R.id.etNewPassword, "better");
        TestBackend.tap(settings.findViewById(R.id.btnSave));
        // The refusal comes from the server, so the toast appears only after a wait, and the
        // stored password stays secret.
        TestBackend.waitFor(() -> "Wrong current password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret", ann.password);
        // etNewPassword is not typed again, so this save relies on the field still holding better.
        type(R.id.etOldPassword, "secret");
        TestBackend.tap(settings.findViewById(R.id.btnSave));
        TestBackend.waitFor(() -> "better".equals(ann.password));
    }

    @Test
    public void userNameChangesForTheServerAndTheApp() {
        open(275);
        type(R.id.etUsername, "anna");
        TestBackend.tap(settings.findViewById(R.id.btnSave));
        // Waits for the in-app current user to change, then checks that the store record carries
        // the same name.
        TestBackend.waitFor(() -> "anna".equals(App.getCurrentUser().getUsername()));
        assertEquals("anna", ann.username);
    }

    @Test
    public void blockListUnblocks() {
        Store.User bob = TestBackend.store().createUser("bob", "bob@example.com", "secret");
        ProfileState relations = TestBackend.store().state(ProfileState.class);
        // The block is put in the store before opening, so the list must load it from the server.
        relations.blocks.add(ann.usr_id, bob.usr_id);
        open(259);
        LinearLayout list = settings.findViewById(R.id.lnlBlockList);
        // The list reaches two children once bob's row is in, and the name and unblock button are
        // then looked up inside it.
        TestBackend.waitFor(() -> list.getChildCount() == 2);
        assertEquals("bob", ((TextView) list.findViewById(R.id.tvBlockName)).getText().toString());
        TestBackend.tap(list.findViewById(R.id.btnUnblock));
        TestBackend.waitFor(() -> !relations.blocks.has(ann.usr_id, bob.usr_id));
        // After the unblock the store loses the pair and the empty-list view becomes visible.
        TestBackend.waitFor(() -> settings.findViewById(R.id.tvBlockEmpty).getVisibility() == View.VISIBLE);
    }
}
