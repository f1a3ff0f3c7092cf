/*
 * Page names are resolved to classes through a fixed map of class-name strings, and the class is
 * loaded by reflection on each lookup. getPageByName is the single lookup. getClazzByName forwards
 * to it, and getPage turns a fragment class into a new instance with arguments. openPage passes
 * the name to ActivityUtils and does not read the map here. The map is filled once in the static
 * block and is only read after that.
 */
package com.norrovel.dating.lib.corepage;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norrovel.dating.lib.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The one table from page names to the classes of the app that serve them. Activities are opened
 * by name, fragments are created by name. A name that is not in the table, or whose class is not
 * in the build, opens nothing.
 */
public class CorePageManager {

    /**
     * Keys are page names and values are fully qualified class names. Because the values are
     * strings, this class has no compile-time link to those classes, so a class missing from the
     * build only makes Class.forName fail at lookup time.
     */
    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("Splash", "com.norrovel.dating.basic.splash.activity.SplashActivity");
        PAGES.put("UserProfile", "com.norrovel.dating.basic.profile.activity.capricorn.UserProfileActivityCapricorn");
        PAGES.put("MyProfileActivity", "com.norrovel.dating.basic.profile.activity.virgo.MyProfileInfoActivityVirgo");
        PAGES.put("Moments", "com.norrovel.dating.basic.profile.fragment.capricorn.MomentsFragmentCapr");
        // Several names share one class, as Upgrade, HalfPricePayment and Purchase do here.
        // getPageByName returns the same class for all three, so the lookup alone does not tell
        // them apart.
        PAGES.put("Upgrade", "com.norrovel.dating.payment.activity.PaymentActivity");
        PAGES.put("HalfPricePayment", "com.norrovel.dating.payment.activity.PaymentActivity");
        PAGES.put("Purchase", "com.norrovel.dating.payment.activity.PaymentActivity");
        PAGES.put("LetsMeet", "com.norrovel.dating.spark.fragment.SparkFragment");
        PAGES.put("LetsmeetMatch", "com.norrovel.dating.spark.activity.LetsmeetMatchActivity");
        PAGES.put("ShowYear", "com.norrovel.dating.basic.splash.activity.ShowYearActivity");
        PAGES.put("Register", "com.norrovel.dating.basic.sign.activity.RegisterActivity");
        PAGES.put("Login", "com.norrovel.dating.basic.sign.activity.LoginActivity");
        PAGES.put("ImageSelector", "com.norrovel.dating.lib.activity.ImageSelectorActivity");
        PAGES.put("Main", "com.norrovel.dating.basic.main.activity.sagittarius.MainActivitySagittarius");
        PAGES.put("Browse", "com.norrovel.dating.basic.main.fragment.BrowseFragment");
        PAGES.put("NearByFilter", "com.norrovel.dating.browse.activity.LocationFilterActivity");
        PAGES.put("MomentDetails", "com.norrovel.dating.moments.activity.DetailActivity");
        PAGES.put("ActivityAdapter", "com.norrovel.dating.moments.adapter.ActivityAdapter");
        PAGES.put("ActivityAdapterCapricorn", "com.norrovel.dating.moments.adapter.ActivityAdapter");
        PAGES.put("Notifications", "com.norrovel.dating.basic.main.activity.scoproio.NotificationActivityScoproio");
        PAGES.put("SuspendedUserVerify", "com.norrovel.dating.basic.main.activity.SuspendedUserVerifyActivity");
        PAGES.put("Settings", "com.norrovel.dating.basic.settings.activity.SettingsActivity");
        PAGES.put("Question", "com.norrovel.dating.question.activity.QuestionActivity");
        PAGES.put("SettingsOptions", "com.norrovel.dating.basic.settings.fragment.OptionsFragment");
        PAGES.put("Notification", "com.norrovel.dating.basic.settings.fragment.NotificationFragment");
        PAGES.put("Privacy", "com.norrovel.dating.basic.settings.fragment.PrivacyFragment");
        PAGES.put("AccountChange", "com.norrovel.dating.basic.settings.fragment.AccountChangeFragment");
        PAGES.put("EmailReset", "com.norrovel.dating.basic.settings.fragment.EmailResetFragment");
        PAGES.put("PasswordReset", "com.norrovel.dating.basic.settings.fragment.PasswordResetFragment");
    }

    /**
     * Created during class initialisation. Static initialisers run in textual order, so the static
     * block above has already filled PAGES when this instance exists.
     */
    private static final CorePageManager INSTANCE = new CorePageManager();

    private CorePageManager() {
    }

    public static CorePageManager getInstance() {
        return INSTANCE;
    }

    /**
     * The class that serves the page, or null when the page is not in this build.
     */
    public Class<?> getPageByName(String name) {
        // A null name returns null straight away without touching the map. An unknown name also
        // gives null, because HashMap.get returns null for a missing key.
        String className = name == null ? null : PAGES.get(name);
        if (className == null) {
            return null;
        }
        try {
            // One-argument Class.forName uses this class's loader and initialises the loaded
            // class. Nothing is cached here, so every call repeats the load.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A name that is in the table but whose class cannot be loaded ends here, with the
            // same null result as an unknown name.
            return null;
        }
    }

    public Class<?> getClazzByName(String name) {
        return getPageByName(name);
    }

    /**
     * A new instance of the fragment page, with the bundle as its arguments, or null when the page
     * is not a fragment of this build.
     */
    public Fragment getPage(String name, Bundle bundle, boolean isNew) {
        Class<?> cls = getPageByName(name);
        // isAssignableFrom accepts Fragment and any subclass of it. Any other class, such as an
        // activity class, gives null here instead of failing at the cast below.
        if (cls == null || !Fragment.class.isAssignableFrom(cls)) {
            return null;
        }
        try {
            // getDeclaredConstructor finds a no-argument constructor of any access. Calling
            // newInstance on a non-public one throws IllegalAccessException, which the catch below
            // turns into IllegalStateException. Each call builds a new fragment.
            Fragment fragment = (Fragment) cls.getDeclaredConstructor().newInstance();
            // With a null bundle no arguments are set, so getArguments inside the fragment returns
            // null.
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            return fragment;
        } catch (ReflectiveOperationException e) {
            // A page class that exists but cannot be built throws, unlike a missing page. The
            // reflective cause is wrapped together with the page name.
            throw new IllegalStateException("page " + name, e);
        }
    }

    /**
     * PAGES is not consulted here. The name, bundle and flags are passed unchanged to
     * ActivityUtils.
     */
    public void openPage(Context context, String name, Bundle bundle, int flags) {
        ActivityUtils.getInstance().openPage(context, name, bundle, flags);
    }
}
