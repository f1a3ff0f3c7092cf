/*
 * Robolectric tests drive the LetsMeet swiping page, its match list and its last-round adapter
 * against the in-process TestBackend, then check the backend's like, dislike and match relations
 * and the views and dialogs the app shows. Before each test, setUp resets the backend, signs in
 * "ann" and gives her a picture. Activities open through open(), which keeps the controller so
 * that tearDown can destroy it. Asynchronous effects are awaited with TestBackend.waitFor on the
 * deck, the relations or the upload cache. Some tests seed a round status and game cards into
 * preferences first, so the page opens in the middle of a round.
 */
package com.norrovel.dating.spark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.server.ProfileJson;
import com.norrovel.dating.server.ProfileState;
import com.norrovel.dating.server.Store;
import com.norrovel.dating.spark.adapter.leo.LetsmeetLastRoundAdapterLeo;
import com.norrovel.dating.spark.cache.LetsMeetGameUploadCachePreferences;
import com.norrovel.dating.spark.cache.LetsMeetGamesPreferences;
import com.norrovel.dating.spark.cache.LetsMeetPreference;
import com.norrovel.dating.spark.model.LetsMeetStatus;
import com.norrovel.dating.spark.view.LetsMeetCoolingView;
import com.norrovel.dating.spark.view.LetsMeetLoadingView;
import com.norrovel.dating.spark.view.card.CardSlidePanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SparkTest {

    /** Shows page "LetsMeet" the way the main screen does: the page's fragment in a toolbar activity. */
    @BindLayoutById(layoutId = "activity_letsmeet_match")
    public static class Host extends ToolbarActivity {
        /**
         * Adds the fragment that CorePageManager returns for "LetsMeet" into
         * flLetsmeetMatchContent. commitNow runs the transaction at once, so the deck and the
         * other views exist as soon as the activity's setup returns.
         */
        @Override
        protected void initUI() {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flLetsmeetMatchContent, CorePageManager.getInstance().getPage("LetsMeet", null, true)).commitNow();
        }
    }

    /**
     * The signed-in user. Every relation the tests check has her id on one side.
     */
    private Store.User ann;
    /**
     * The activity that is open now, destroyed in tearDown. open() overwrites it, so a test that
     * opens a second activity must destroy the first one itself.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        // The user's signed-in state comes from the reset backend, so this must follow reset().
        ann = TestBackend.signIn("ann");
        ProfileJson.addPicture(ann, "http://127.0.0.1/none.jpg", false);
        UserProfileBean profile = new UserProfileBean();
        // Gives the current user's full profile a list holding one empty picture bean, so the list
        // is not empty.
        profile.setPictures(new ArrayList<>(Collections.singletonList(new PictureBean())));
        App.getCurrentUser().setComplete_profile_info(profile);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        // setup() takes the activity through create, start and resume. Idling the main looper then
        // runs whatever those steps posted.
        controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Host openSpark() {
        return (Host) open(Host.class, new Intent(RuntimeEnvironment.getApplication(), Host.class));
    }

    private Store.User user(String name) {
        // Each created user gets "<name>@example.com" and the same password.
        return TestBackend.store().createUser(name, name + "@example.com", "secret");
    }

    private ProfileState relations() {
        // The backend's relation state: likes, dislikes and matches keyed by pairs of user ids.
        return TestBackend.store().state(ProfileState.class);
    }

    private static CardSlidePanel deck(Activity host) {
        return host.findViewById(R.id.image_slide_panel);
    }

    private static <T extends View> T shown(Activity host, Class<T> type) {
        // The page fragment's root is child 0 of flLetsmeetMatchContent, and the view the page
        // shows is that root's first child. It is returned only if it has the asked type;
        // otherwise, or when the root is empty, the result is null. For example, while cooling is
        // shown, asking for LetsMeetLoadingView gives null.
        ViewGroup container = (ViewGroup) ((ViewGroup) host.findViewById(R.id.flLetsmeetMatchContent)).getChildAt(0);
        View child = container.getChildCount() == 0 ? null : container.getChildAt(0);
        return type.isInstance(child) ? type.cast(child) : null;
    }

    private static void tapUndo(Activity host) {
        Toolbar toolbar = host.findViewById(com.norrovel.dating.lib.R.id.toolbar);
        // The undo control is the first child of the action view of the toolbar item
        // action_spark_like.
        ViewGroup action = (ViewGroup) toolbar.getMenu().findItem(R.id.action_spark_like).getActionView();
        TestBackend.tap(action.getChildAt(0));
    }

    /** A round in progress with the given cards, after the given finished rounds. */
    private void roundInProgress(int round, Store.User... cards) {
        // isFirst false and the given round number are saved as the page's status. The cards are
        // saved as games, each one ann's JSON item of that user parsed into a LetsMeetGameBean, in
        // argument order.
        LetsMeetStatus status = new LetsMeetStatus();
        status.isFirst = false;
        status.round = round;
        LetsMeetPreference.saveLetsMeetStatus(RuntimeEnvironment.getApplication(), status);
        List<LetsMeetGameBean> games = new ArrayList<>();
        for (Store.User card : cards) {
            games.add(com.alibaba.fastjson.JSON.parseObject(ProfileJson.item(card, ann).toJSONString(), LetsMeetGameBean.class));
        }
        LetsMeetGamesPreferences.store(RuntimeEnvironment.getApplication(), games);
    }

    @Test
    public void roundFromServerLikeAndPassSendTheirActionAndMutualLikeShowsMatch() {
        Store.User bob = user("bob");
        Store.User cy = user("cy");
        // Bob already likes ann, so ann's like on bob makes a mutual like. Cy has no like on ann.
        relations().likes.add(bob.usr_id, ann.usr_id);
        Host host = openSpark();
        TestBackend.waitFor(() -> deck(host) != null && deck(host).getViewListSize() == 2);
        // With two cards dealt, cy is the current card and bob is next.
        assertEquals(cy.usr_id, deck(host).getCurrentCardUserProfileItemBean().getUsr_id());

        // pass_left0 passes: it sends a dislike, brings no dialog and moves bob to the top.
        host.findViewById(R.id.pass_left0).performClick();
        TestBackend.waitFor(() -> relations().dislikes.has(ann.usr_id, cy.usr_id));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(bob.usr_id, deck(host).getCurrentCardUserProfileItemBean().getUsr_id());

        // pass_right0 likes bob. Because bob already likes ann, the backend records a match and
        // the page shows LetsMeetMatchDialog.
        host.findViewById(R.id.pass_right0).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LetsMeetMatchDialog);
        assertTrue(relations().matches.has(ann.usr_id, bob.usr_id));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void likeLostToTheNetworkIsSentWithTheNextLikeEvenAfterAPass() {
        Store.User bob = user("bob");
        Store.User cy = user("cy");
        Store.User dan = user("dan");
        Host host = openSpark();
        TestBackend.waitFor(() -> deck(host) != null && deck(host).getViewListSize() == 3);
        assertEquals(dan.usr_id, deck(host).getCurrentCardUserProfileItemBean().getUsr_id());

        // While offline, the like on dan fails and the upload cache marks a like as still needing
        // to be sent.
        TestBackend.offline(true);
        host.findViewById(R.id.pass_right0).performClick();
        TestBackend.waitFor(() -> LetsMeetGameUploadCachePreferences.checkLikeNeedToHttp(host));
        TestBackend.offline(false);
        // The pass on cy goes through once back online, but the pending like on dan is not sent
        // with it.
        host.findViewById(R.id.pass_left0).performClick();
        TestBackend.waitFor(() -> relations().dislikes.has(ann.usr_id, cy.usr_id));
        assertFalse(relations().likes.has(ann.usr_id, dan.usr_id));

        // The next like sends bob's like together with the cached one for dan, and the cache flag
        // clears.
        host.findViewById(R.id.pass_right0).performClick();
        TestBackend.waitFor(() -> relations().likes.has(ann.usr_id, bob.usr_id)
                && !LetsMeetGameUploadCachePreferences.checkLikeNeedToHttp(host));
        assertTrue(relations().likes.has(ann.usr_id, dan.usr_id));
    }

    @Test
    public void undoGivesGoldUsersTheLastCardBackAndOthersTheUpgradeDialog() {
        Store.User bob = user("bob");
        Store.User cy = user("cy");
        Store.User dan = user("dan");
        // With isGuest 0 the undo takes effect; with isGuest 1, later in this test, it brings the
        // upgrade dialog.
        App.getCurrentUser().setIsGuest(0);
        Host host = openSpark();
        TestBackend.waitFor(() -> deck(host) != null && deck(host).getViewListSize() == 3);

        host.findViewById(R.id.pass_left0).performClick();
        TestBackend.waitFor(() -> relations().dislikes.has(ann.usr_id, dan.usr_id));
        // Undo deletes the dislike on the backend and puts dan back on the deck, so the deck has
        // three cards again and dan is on top.
        tapUndo(host);
        TestBackend.waitFor(() -> !relations().dislikes.has(ann.usr_id, dan.usr_id));
        assertEquals(3, deck(host).getViewListSize());
        assertEquals(dan.usr_id, deck(host).getCurrentCardUserProfileItemBean().getUsr_id());

        App.getCurrentUser().setIsGuest(1);
        host.findViewById(R.id.pass_left0).performClick();
        TestBackend.waitFor(() -> relations().dislikes.has(ann.usr_id, dan.usr_id));
        // Undo now only shows a dialog titled unlimited_rewinds. The deck stays at two cards, the
        // dislike on dan stays, and nothing is sent for bob or cy.
        tapUndo(host);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertNotNull(upgrade);
        assertEquals(host.getString(R.string.unlimited_rewinds),
                ((TextView) upgrade.findViewById(com.norrovel.dating.lib.R.id.lib_alert_title)).getText().toString());
        assertEquals(2, deck(host).getViewListSize());
        assertTrue(relations().dislikes.has(ann.usr_id, dan.usr_id));
        assertFalse(relations().likes.has(ann.usr_id, bob.usr_id) || relations().dislikes.has(ann.usr_id, cy.usr_id));
    }

    @Test
    public void roundCounterBringsCoolingAtTheLimitsAndItsEndLiftsIt() {
        // Gold: after the 6th round, 30 minutes.
        App.getCurrentUser().setIsGuest(0);
        // After five finished rounds with one card left, passing that card ends the 6th round and
        // brings cooling of type 1.
        roundInProgress(5, user("bob"));
        Host host = openSpark();
        TestBackend.waitFor(() -> deck(host) != null && deck(host).getViewListSize() == 1);
        host.findViewById(R.id.pass_left0).performClick();
        LetsMeetCoolingView cooling = shown(host, LetsMeetCoolingView.class);
        assertNotNull(cooling);
        assertEquals(1, cooling.nowType);
        // 29 minutes of looper time do not end cooling, and looper time alone could not end it at
        // all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertNotNull(shown(host, LetsMeetCoolingView.class));
        // The app reads the wall clock, which the looper's time does not move: the stamp moves back.
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(host);
        // Moves the saved status time back 30 minutes, which is 30 × 60 × 1000 = 1,800,000 ms. The
        // next two minutes of looper time then let the page see cooling as over and replace it
        // with the loading view.
        status.time -= 30 * 60 * 1000;
        LetsMeetPreference.saveLetsMeetStatus(host, status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNotNull(shown(host, LetsMeetLoadingView.class));
        // Destroyed here because the next open() replaces the controller that tearDown would
        // destroy.
        controller.pause().stop().destroy();

        // Not gold: after the 3rd round, a day; the 2nd round brings none.
        App.getCurrentUser().setIsGuest(1);
        // After one finished round, ending the 2nd round brings no cooling view with isGuest 1.
        roundInProgress(1, user("cy"));
        Host second = openSpark();
        TestBackend.waitFor(() -> deck(second) != null && deck(second).getViewListSize() == 1);
        second.findViewById(R.id.pass_left0).performClick();
        assertNull(shown(second, LetsMeetCoolingView.class));
        controller.pause().stop().destroy();
        // Ending the 3rd round does bring cooling, and of type 2.
        roundInProgress(2, user("dan"));
        Host third = openSpark();
        TestBackend.waitFor(() -> deck(third) != null && deck(third).getViewListSize() == 1);
        third.findViewById(R.id.pass_left0).performClick();
        cooling = shown(third, LetsMeetCoolingView.class);
        assertNotNull(cooling);
        assertEquals(2, cooling.nowType);
    }

    @Test
    public void matchesArePagedFromTheServerAndUnmatchRemovesOne() {
        // Each of the 12 users likes ann and ann likes each back, so ann has 12 matches.
        for (int i = 0; i < 12; i++) {
            Store.User other = user("m" + i);
            relations().likes.add(other.usr_id, ann.usr_id);
            relations().like(ann.usr_id, other.usr_id);
        }
        Class<? extends Activity> page = CorePageManager.getInstance().getPageByName("LetsmeetMatch").asSubclass(Activity.class);
        // The page class is found by the name "LetsmeetMatch" and opened with label 1 in the
        // extra.
        Activity host = open(page, new Intent(RuntimeEnvironment.getApplication(), page).putExtra("Lets_meet_match_activity_lABEL", 1));
        XRecyclerView list = host.findViewById(R.id.match_recyclerView);
        // The first page from the server holds 10 of the 12 matches.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Scrolling to the last row and reporting an idle scroll state makes the list load the
        // next page, which adds the remaining 2.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A long press opens a confirm dialog, and its positive button unmatches that user: 12
        // rows become 11.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        String first = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString();
        ShadowDialog.getLatestDialog().findViewById(com.norrovel.dating.lib.R.id.lib_alert_positive).performClick();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertFalse(relations().matches.has(ann.usr_id, TestBackend.store().userByName(first).usr_id));

        // A new match comes in ahead of the pressed one while the dialog is open, and a refresh
        // brings page 0 again: the pressed one goes.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        String pressed = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString();
        Dialog confirm = ShadowDialog.getLatestDialog();
        Store.User newest = user("newest");
        // Newest becomes a match while the dialog is open, so ann has 11 + 1 = 12 matches. The
        // refresh brings page 0 again, with 10 rows.
        relations().likes.add(newest.usr_id, ann.usr_id);
        relations().like(ann.usr_id, newest.usr_id);
        list.refresh();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Confirming unmatches the pressed user, leaving 9 rows with newest in the first row.
        confirm.findViewById(com.norrovel.dating.lib.R.id.lib_alert_positive).performClick();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertFalse(relations().matches.has(ann.usr_id, TestBackend.store().userByName(pressed).usr_id));
        assertTrue(relations().matches.has(ann.usr_id, newest.usr_id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("newest", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void lastRoundListBlursAvatarsForUsersWhoAreNotGold() {
        UserProfileItemBean member = com.alibaba.fastjson.JSON.parseObject(
                ProfileJson.item(user("bob"), ann).fluentPut("picture", Collections.singletonMap("picture", "http://127.0.0.1/p.jpg"))
                        .toJSONString(), UserProfileItemBean.class);
        // Built directly with one member and true as the third argument, with no activity or
        // backend involved.
        LetsmeetLastRoundAdapterLeo adapter = new LetsmeetLastRoundAdapterLeo(RuntimeEnvironment.getApplication(),
                Collections.singletonList(member), true);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        SimpleDraweeView avatar = holder.itemView.findViewById(R.id.sdv_header);
        // A blurred avatar shows up as Fresco's IterativeBoxBlurPostProcessor in the string form
        // of the drawee controller.
        assertTrue(String.valueOf(avatar.getController()).contains("IterativeBoxBlurPostProcessor"));

        App.getCurrentUser().setIsGuest(0);
        // Binding again once the user has isGuest 0 sets a controller without the blur.
        adapter.onBindViewHolder(holder, 0);
        assertFalse(String.valueOf(avatar.getController()).contains("IterativeBoxBlurPostProcessor"));
    }
}
