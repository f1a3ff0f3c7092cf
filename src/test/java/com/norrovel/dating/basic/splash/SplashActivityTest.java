/*
 * Robolectric tests cover the splash activity and the year page after it: the welcome screen, the
 * code revealed by a long press, the OAuth result path, the debug environment picker and the timed
 * move to the main page. Each test gets a fresh backend and a newly set-up splash. tearDown turns
 * off the two static debug flags that the environment test turns on.
 */
package com.norrovel.dating.basic.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.am.utility.cache.ACache;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.splash.activity.ShowYearActivity;
import com.norrovel.dating.basic.splash.activity.SplashActivity;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.jni.CheckCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // These flags are static and outlive the test, so they are reset here even when the test
        // fails.
        App.IS_DEBUG = false;
        App.IS_SUPPORT_CHANGE_ENV = false;
    }

    @Test
    public void startsOnTheWelcomeScreen() {
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnRegister).getVisibility());
        Spanned tip = (Spanned) ((TextView) splash.findViewById(R.id.tvTip)).getText();
        // The tip text carries two clickable spans, and the indicator shows three dots.
        assertEquals(2, tip.getSpans(0, tip.length(), ClickableSpan.class).length);
        LinearLayout dots = splash.findViewById(R.id.lnlIndicator);
        assertEquals(3, dots.getChildCount());
    }

    @Test
    public void longPressOnRegisterShowsTheCode() {
        splash.findViewById(R.id.btnRegister).performLongClick();
        TextView code = splash.findViewById(R.id.tvCode);
        assertEquals(View.VISIBLE, code.getVisibility());
        // The shown text must be the CheckCode hash of this activity as a decimal string.
        assertEquals(String.valueOf(new CheckCode(splash).getHash()), code.getText().toString());
    }

    @Test
    public void facebookSignInWithNobodySignedInShowsTheError() {
        splash.findViewById(R.id.custom_facebook_btn).performClick();
        // The button starts the OAuth activity for a result. The test then builds that activity
        // itself and hands its result back to the splash, since Robolectric does not run started
        // activities.
        Intent started = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(FbOauthActivity.class.getName(), started.getComponent().getClassName());
        Activity facebook = Robolectric.buildActivity(FbOauthActivity.class, started).setup().get();
        // With nobody signed in, the returned result leads the splash to show a dialog.
        shadowOf(splash).receiveResult(started, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void environmentPickerStoresTheKeyAndPointsTheServerAtIt() {
        // Both flags are set so that the login button brings up the environment list.
        App.IS_DEBUG = true;
        App.IS_SUPPORT_CHANGE_ENV = true;
        splash.findViewById(R.id.btnLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The picker ends the process with System.exit. NoExit turns that into a SecurityException
        // so the test JVM survives, and finally restores the earlier manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            shadowOf(list).performItemClick(1);
        } catch (SecurityException expected) {
            // the picker restarts the app by ending the process
        } finally {
            System.setSecurityManager(previous);
        }
        // List item 1 is stored as key 2 under mason_env, and the base URL switches to
        // env_address_2.
        assertEquals("2", ACache.get(splash).getAsString("mason_env"));
        assertEquals(splash.getString(R.string.env_address_2), RestClient.getBaseUrl());
    }

    @Test
    public void showYearOpensTheMainPageAfterItsPause() {
        Activity showYear = Robolectric.buildActivity(ShowYearActivity.class).setup().get();
        // Advancing the clock 600 ms covers the page's delay, after which it starts the main page
        // and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(showYear).getNextStartedActivity();
        assertEquals(CorePageManager.getInstance().getPageByName("Main").getName(), next.getComponent().getClassName());
        assertTrue(showYear.isFinishing());
    }

    /**
     * checkPermission allows everything, so only exit is stopped.
     */
    private static class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }
}
