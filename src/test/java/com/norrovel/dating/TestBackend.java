package com.norrovel.dating;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.server.BackendServer;
import com.norrovel.dating.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Runs the backend stand-in for tests, on the port of the app's default environment.
 */
public final class TestBackend {

    private static final String KEY = "norrovel.test.backend";
    private static BackendServer server;

    /** Starts the stand-in if needed, empties its state and signs the app out; call it in @Before. */
    public static synchronized Store reset() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // One server per JVM, even when tests run in more than one Robolectric sandbox.
        if (server == null || System.getProperties().get(KEY) != server) {
            Object old = System.getProperties().get(KEY);
            if (old != null) {
                // Called through reflection because the old server's class may come from another
                // sandbox's class loader, where a cast would fail.
                old.getClass().getMethod("stop").invoke(old);
            }
            // The port is taken from the address of the app's default environment.
            String env = app.getString(app.getResources().getIdentifier("env_default", "string", app.getPackageName()));
            String url = app.getString(app.getResources().getIdentifier("env_address_" + env, "string", app.getPackageName()));
            server = new BackendServer();
            // Another test run on this machine may hold the port: wait for it.
            for (long end = System.currentTimeMillis() + 900_000; ; Thread.sleep(1000)) {
                try {
                    server.start(URI.create(url).getPort());
                    break;
                } catch (java.net.BindException e) {
                    if (System.currentTimeMillis() > end) {
                        throw e;
                    }
                }
            }
            // Published so that later sandboxes reuse this server instead of starting another.
            System.getProperties().put(KEY, server);
        }
        // The state is emptied on every call, even when the server is reused.
        server.reset();
        App.setCurrentUser(null);
        // A fresh event bus, so that screens of earlier tests hear nothing of this one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // EventBus.getDefault builds a new instance on its next call, once the default is null.
        bus.set(null, null);
        // Robolectric installs the app unsigned; on a device it always carries its signing certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("4e6f72726f76656c")};
        return server.store;
    }

    public static Store store() {
        // Only valid after reset has started a server.
        return server.store;
    }

    /** Takes the network away from the app's requests (each one fails unanswered), or gives it back. */
    public static void offline(boolean offline) {
        server.offline = offline;
    }

    /** Creates a user in the stand-in and signs the app in as that user, through the app's sign-in. */
    public static Store.User signIn(String username) {
        // Password "secret" must match the login just below.
        Store.User user = store().createUser(username, username + "@example.com", "secret");
        try {
            // Signs in through the app's own client, so the current user is whatever the server
            // returns.
            App.setCurrentUser(RestClient.login(username, "secret").execute().body());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return user;
    }

    /** Runs the main looper until the condition holds; fails after about 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs the tasks posted to the main thread, such as network callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Pauses 5 ms between polls so that other threads, the server among them, can make
            // progress.
            LockSupport.parkNanos(5_000_000);
        }
    }

    /**
     * Taps the view as a user would, well after any earlier tap (the double-tap guard of
     * ViewUtils.isFastClick keeps its last tap, while the test clock stands still), then idles.
     */
    public static void tap(View view) {
        try {
            Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Runs the work the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
