/*
 * Robolectric tests cover sign-up and sign-in: the registration steps, the age and gender pickers,
 * account creation, login, the cached member count and the one-time tips dialog. Pages open by
 * name through ActivityUtils.pageIntent, views are tapped through TestBackend.tap, and server
 * results are awaited with TestBackend.waitFor. A successful sign-up or sign-in is checked across
 * the app's current user, the store's user and session, the local database and the chat
 * connection, and then with assertGoesToMain. setUp clears the chat state, the on-disk cache and
 * the registration and profile singletons, because these static and stored values outlive a single
 * test.
 */
package com.norrovel.dating.basic.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.LoginActivity;
import com.norrovel.dating.basic.sign.activity.RegisterActivity;
import com.norrovel.dating.basic.sign.adapter.GenderListAdapter;
import com.norrovel.dating.basic.sign.adapter.taurus.GenderAdapterTaurus;
import com.norrovel.dating.basic.sign.dialog.AgePickDialog;
import com.norrovel.dating.basic.sign.dialog.FacebookLoginTipsDialog;
import com.norrovel.dating.basic.sign.fragment.virgo.StepTwoFragmentVirgo;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.NumberPickerView;
import com.norrovel.dating.message.Chat;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

    private Context app;
    private Store store;

    @Before
    public void setUp() throws Exception {
        // The chat server stand-in too: the app signs in to the chat with each new session.
        Chat.reset();
        // Held so tests can create users on the server and look them up by name or session.
        store = TestBackend.store();
        app = RuntimeEnvironment.getApplication();
        ACache.get(app).clear();
        RegisterBean.getInstance().clear();
        FacebookBean.getInstance().clear();
    }

    @Test
    public void stepOneNamesTheFirstEmptyFieldThenMovesOn() {
        // Pressing continue with nothing chosen names the first empty field in a toast.
        RegisterActivity register = open(RegisterActivity.class, "Register");
        tap(register, R.id.btnContinue);
        assertEquals("I am a is required", ShadowToast.getTextOfLatestToast());

        tap(register, R.id.btvOwnGender);
        // One pick in the own-gender list fills both fields: item 0 gives gender 2 and looking-for
        // 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(2, (int) RegisterBean.getInstance().getGender());
        assertEquals(1, (int) RegisterBean.getInstance().getLookingfor());
        tap(register, R.id.btnContinue);
        assertEquals("Age range is required", ShadowToast.getTextOfLatestToast());

        tap(register, R.id.btvAge);
        // Done without moving the pickers keeps the default range of 20 to 40.
        ShadowDialog.getLatestDialog().findViewById(com.norrovel.dating.lib.R.id.lib_age_done).performClick();
        assertEquals("20-40", RegisterBean.getInstance().getMinage() + "-" + RegisterBean.getInstance().getMaxage());
        tap(register, R.id.btnContinue);
        // Idling commits the fragment replacement before the container is checked for the step two
        // fragment.
        idle();
        assertTrue(register.getSupportFragmentManager().findFragmentById(R.id.flRegisterContent) instanceof StepTwoFragmentVirgo);
    }

    @Test
    public void agePickerAndGenderListsGiveBackThePick() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The picker holds index = age - 18, so the default age 25 shows as index 7.
        AgePickDialog ageDialog = AgePickDialog.getInstance(false, false);
        int[] picked = new int[3];
        ageDialog.setListener((oldAge, newAge, showOld) -> picked[0] = newAge);
        ageDialog.show(host.getSupportFragmentManager(), "age");
        idle();
        NumberPickerView picker = ageDialog.getDialog().findViewById(R.id.mNumberPicker);
        assertEquals(25 - 18, picker.getValue());
        // The change listener is called directly, moving from index 7 to 12, which is age 12 + 18
        // = 30. Only the ibDone click passes that age to the listener.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 7, 12);
        ageDialog.getDialog().findViewById(R.id.ibDone).performClick();
        assertEquals(30, picked[0]);
        // a birthday with the year alone: the default age
        FacebookBean.getInstance().setBirthday("1990");
        AgePickDialog yearOnly = AgePickDialog.getInstance(false, false);
        yearOnly.show(host.getSupportFragmentManager(), "year");
        idle();
        // The index is still 7, so a birthday with a year but no month or day does not change the
        // starting age.
        assertEquals(25 - 18, ((NumberPickerView) yearOnly.getDialog().findViewById(R.id.mNumberPicker)).getValue());

        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        // The options come from the cached match-gender data of MustacheManager.
        GenderListAdapter list = new GenderListAdapter(host, MustacheManager.getInstance().getMatchGender().getCacheDataList());
        list.setOnItemClickListener(position -> picked[1] = position);
        RecyclerView.ViewHolder row = list.onCreateViewHolder(parent, 0);
        // The holder is bound by hand and never attached to the RecyclerView. The second bind
        // after the tap is what applies the selected style, white text, to the row.
        list.onBindViewHolder((GenderListAdapter.GenderListHolder) row, 1);
        TestBackend.tap(row.itemView);
        list.onBindViewHolder((GenderListAdapter.GenderListHolder) row, 1);
        assertEquals(1, picked[1]);
        assertEquals(ViewUtils.getColor(R.color.white), ((TextView) row.itemView).getCurrentTextColor());

        GenderAdapterTaurus taurus = new GenderAdapterTaurus(host, "");
        String[] key = new String[1];
        taurus.setOnItemClickListener(gender -> key[0] = gender);
        GenderAdapterTaurus.ViewHolder tag = taurus.onCreateViewHolder(parent, 0);
        // Position 2 of the taurus adapter reports gender key 16 to its listener.
        taurus.onBindViewHolder(tag, 2);
        TestBackend.tap(tag.itemView);
        assertEquals("16", key[0]);
    }

    @Test
    public void stepTwoChecksTheEmailFirstThenCreatesTheAccount() {
        // Step one's answers are put straight into RegisterBean so the test can begin at step two.
        // They reappear later in the new account's server profile.
        RegisterBean.getInstance().setGender(2);
        RegisterBean.getInstance().setLookingfor(1);
        RegisterActivity register = open(RegisterActivity.class, "Register");
        // Step change 0 is what brings up the email and password fields checked below.
        register.onStepChange(0);
        idle();
        EditText email = register.findViewById(R.id.etEmail);
        EditText password = register.findViewById(R.id.etPassword);
        email.setText("bob-at-mail");
        password.setText("secret");
        // The done action on the password field submits the form. An address like bob-at-mail is
        // refused with a toast before any account is made.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());

        email.setText("robert@mail.com");
        ((EditText) register.findViewById(R.id.etAccount)).setText("bob");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Account creation is asynchronous, and the current user is set only once the server
        // answers.
        TestBackend.waitFor(() -> App.getCurrentUser() != null);
        Store.User bob = store.userByName("bob");
        // The server keeps profile values as strings, so gender 2 is compared as "2".
        assertEquals("2", bob.profile.get("gender"));
        assertEquals("1", bob.profile.get("match_gender"));
        assertEquals(bob.usr_id, App.getCurrentUser().getUsr_id());
        // The session the app holds must map back to bob in the store, and the local database must
        // hold the same user id.
        assertEquals(bob.usr_id, store.userBySession(App.getCurrentUser().getSession()).usr_id);
        assertEquals(bob.usr_id, new UniversalDao(app).queryUser().getUsr_id());
        assertGoesToMain(register);
        // The chat login follows each new session, so this wait comes after the move to the main
        // page.
        TestBackend.waitFor(IMManager::isIMStatus);
    }

    @Test
    public void signInReachesTheMainPageAndWrongPasswordShowsTheServerError() {
        store.createUser("ann", "ann@example.com", "secret");
        LoginActivity login = open(LoginActivity.class, "Login");
        ((EditText) login.findViewById(R.id.etAccount)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret1");
        // With secret1 the server refuses, its message becomes the toast, and no current user is
        // set.
        tap(login, R.id.btnLogin);
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong user name, email or password", ShadowToast.getTextOfLatestToast());
        assertNull(App.getCurrentUser());

        ((EditText) login.findViewById(R.id.etPassword)).setText("secret");
        tap(login, R.id.btnLogin);
        TestBackend.waitFor(() -> App.getCurrentUser() != null);
        assertEquals("ann", App.getCurrentUser().getUsername());
        assertGoesToMain(login);
        TestBackend.waitFor(IMManager::isIMStatus);

        UserBean before = App.getCurrentUser();
        // A second login replaces the current user with a different object, while the session
        // string must stay the same.
        RestClient.login("restart");
        TestBackend.waitFor(() -> App.getCurrentUser() != before);
        assertEquals(before.getSession(), App.getCurrentUser().getSession());
    }

    @Test
    public void memberCountComesFromTheServerAndIsCached() {
        store.createUser("a", "a@example.com", "secret");
        store.createUser("b", "b@example.com", "secret");
        TextView note = open(RegisterActivity.class, "Register").findViewById(R.id.tvNoteMembers);
        // The count arrives from the server asynchronously, hence the wait.
        TestBackend.waitFor(() -> note.getText().length() > 0);
        assertEquals("2 members have joined", note.getText().toString());

        store.createUser("c", "c@example.com", "secret");
        TextView again = open(RegisterActivity.class, "Register").findViewById(R.id.tvNoteMembers);
        // Read without waiting: the reopened page shows the cached 2 even though c has been added
        // to the store.
        assertEquals("2 members have joined", again.getText().toString());
    }

    @Test
    public void facebookTipsShowOnlyOnce() {
        open(RegisterActivity.class, "Register");
        Dialog tips = ShadowDialog.getLatestDialog();
        // The tips dialog appears by itself on the first registration page.
        assertTrue(tips instanceof FacebookLoginTipsDialog && tips.isShowing());
        tips.findViewById(R.id.btnNoThanks).performClick();
        assertFalse(tips.isShowing());
        open(RegisterActivity.class, "Register");
        // Reopening shows no new dialog, so the latest dialog is still the one dismissed above.
        assertEquals(tips, ShadowDialog.getLatestDialog());
    }

    private <T extends Activity> T open(Class<T> type, String page) {
        // page is a registry name, and the activity is built from that intent with the given
        // class.
        Intent intent = ActivityUtils.getInstance().pageIntent(app, page, null, 0);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void assertGoesToMain(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Both success paths go to ShowYearActivity flagged as coming from login, and both close
        // the page they left.
        assertEquals("com.norrovel.dating.basic.splash.activity.ShowYearActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_from_login", false));
        assertTrue(from.isFinishing());
    }

    private static void tap(Activity activity, int id) {
        TestBackend.tap(activity.findViewById(id));
    }

    private static void idle() {
        // Runs posted main-thread work such as fragment commits and dialog callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
