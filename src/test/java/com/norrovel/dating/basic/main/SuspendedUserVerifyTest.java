/*
 * One test takes a suspended user through the phone verification page. It enters a number, sends a
 * code, goes back and sends again, tries a wrong code, then the right one. It then checks that the
 * suspension is lifted both in the cached user and on a fresh login, that the phone number is
 * saved to the profile, and that the Main page is started. The expected code is read from the
 * backend's PhoneCodes map, keyed by phone number.
 */
package com.norrovel.dating.basic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.server.SettingsRoutes;
import com.norrovel.dating.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SuspendedUserVerifyTest {

    @Test
    public void phoneNumberThenTheCodeLiftsTheSuspension() throws Exception {
        TestBackend.reset();
        Store.User ann = TestBackend.store().createUser("ann", "ann@example.com", "secret");
        TestBackend.store().suspend(ann);
        // The logged-in user becomes the app's current user, so isUserSuspended reads the
        // suspended flag from this login.
        App.setCurrentUser(RestClient.login("ann", "secret").execute().body());
        assertTrue(MainActivityHelper.isUserSuspended());
        // The map is taken by reference now; its entry for the number appears only once the page
        // asks for a code.
        Map<String, String> codes = TestBackend.store().state(SettingsRoutes.PhoneCodes.class).codes;
        Class<? extends Activity> page = CorePageManager.getInstance().getPageByName("SuspendedUserVerify").asSubclass(Activity.class);
        Activity verify = Robolectric.buildActivity(page, new Intent(RuntimeEnvironment.getApplication(), page)).setup().get();
        // Idling the main looper runs the work posted during setup before the first field is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) verify.findViewById(R.id.etPhoneNum)).setText("5550100");
        TestBackend.tap(verify.findViewById(R.id.btnSendCode));
        // The code field exists only after the send answer arrives.
        TestBackend.waitFor(() -> verify.findViewById(R.id.etCode) != null);
        // Back from the code returns to the number (past the page animation).
        verify.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the animation the code view has left the hierarchy, so the lookup returns null.
        assertNull(verify.findViewById(R.id.etCode));
        ((EditText) verify.findViewById(R.id.etPhoneNum)).setText("5550100");
        TestBackend.tap(verify.findViewById(R.id.btnSendCode));
        TestBackend.waitFor(() -> verify.findViewById(R.id.etCode) != null);

        // Read after the second send, so this is the code stored last for the number.
        String code = codes.get("5550100");
        EditText codeField = verify.findViewById(R.id.etCode);
        // A wrong code that is sure to differ: "1111" if the real code is "0000", otherwise
        // "0000".
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        TestBackend.tap(verify.findViewById(R.id.btnVerify));
        TestBackend.waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(App.getCurrentUser().isSuspended());

        codeField.setText(code);
        TestBackend.tap(verify.findViewById(R.id.btnVerify));
        // The page finishing marks a successful verification.
        TestBackend.waitFor(verify::isFinishing);
        assertFalse(App.getCurrentUser().isSuspended());
        // A fresh login shows the suspension is lifted on the backend, not only in the cached
        // user.
        assertFalse(RestClient.login("ann", "secret").execute().body().isSuspended());
        assertEquals("5550100", ann.profile.get("phone_num"));
        assertEquals(CorePageManager.getInstance().getPageByName("Main").getName(),
                shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }
}
