/*
 * Application-wide activity callbacks that keep App.activityStack in step with created and
 * destroyed activities and detect when the app goes to the background and returns. Four static
 * counters track lifecycle calls: more starts than stops means some activity is visible, more
 * resumes than pauses means one is in the foreground. onActivityStopped sets isBackground when the
 * app is hidden or the screen is off, unless the camera is open in the image selector or the
 * stopped activity is a login, splash or register page. The next foreground onActivityResumed
 * clears the flag, logs analytics and opens either the lock-pattern page or the splash page.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ApplicationBringtoFrontEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;

public class LifeCycleHandler implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "LifeCycleHandler";

    private static final String SIMPLE_NAME_DISPATCHER_ACTIVITY = "DispatcherActivity";

    public static boolean allowShowLockPage = true;
    /**
     * The counters only grow; only the comparisons between each pair carry meaning.
     */
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;
    private boolean isBackground = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        App.activityStack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        App.activityStack.remove(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
        // resumed is already incremented for this activity; after a full stop, for example
        // started=3 and stopped=3, the next resume gives resumed=4 and paused=3, so this branch
        // runs.
        if (isBackground && isApplicationInForeground()) {
            isBackground = false;
            AnalyticsHelper.logEvent("App start_From backend_Yes");
            AnalyticsHelper.endTimedEvent("APP_RUN_IN_BACK_STAY_TIME");
            Class lockPage = CorePageManager.getInstance().getPageByName("ValidateLockPattern");
            // When the resumed activity is itself the lock page, the flag is cleared and the
            // analytics logged, but no page is opened, so the lock page does not reopen itself.
            if (lockPage != null && lockPage.isInstance(activity)) {
                return;
            }
            if (App.getCurrentUser() != null) {
                ApplicationBringtoFrontEvent applicationBringtoFrontEvent = new ApplicationBringtoFrontEvent();
                applicationBringtoFrontEvent.isBackToFront = true;
                EventUtils.post(applicationBringtoFrontEvent);

                Log.d(TAG, "onActivityResumed: APP_START_FROM_BACKEND_YES");
                LockPatternUtils lockPatternUtils = new LockPatternUtils(activity.getApplicationContext());
                // allowShowLockPage is a public static switch that other code can clear to
                // suppress the lock page.
                if (lockPatternUtils.savedPatternExists() && allowShowLockPage) {
                    Bundle bundle = new Bundle();
                    boolean isOpenValidateFromDispatch = false;
                    // True only when the stack holds exactly one activity whose simple class name
                    // is DispatcherActivity.
                    if (App.activityStack != null && 1 == App.activityStack.size()
                            && App.activityStack.get(0).getClass().getSimpleName().equals(SIMPLE_NAME_DISPATCHER_ACTIVITY)) {
                        isOpenValidateFromDispatch = true;
                    }
                    bundle.putBoolean("open_validate_lock_from_disppatch", isOpenValidateFromDispatch);
                    // REORDER_TO_FRONT brings an existing instance of the page forward rather than
                    // stacking a new one.
                    ActivityUtils.getInstance().openPage(activity, "ValidateLockPattern", bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
            } else {
                // With no current user, the returning app is sent to the splash page instead.
                ActivityUtils.getInstance().openPage(activity, "Splash", Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
    }

    /**
     * True only when the current activity is an ImageSelectorActivity that reports the camera
     * open, so leaving for the camera is not counted as going to the background.
     */
    private boolean isCamera() {
        boolean isCamera = false;
        Activity activity = App.getInstance().currentActivity();
        if (activity instanceof ImageSelectorActivity) {
            isCamera = ((ImageSelectorActivity) activity).isOnCamera();
        }
        return isCamera;
    }

    /**
     * Returns false when the activity is an instance of any page found by name; a name with no
     * registered page is skipped.
     */
    private boolean isLogined(Activity activity) {
        CorePageManager pageManager = CorePageManager.getInstance();
        Class loginPage = pageManager.getPageByName("Login");
        Class spPage = pageManager.getPageByName("Splash");
        Class regPage = pageManager.getPageByName("Register");
        Class bdPage = pageManager.getPageByName("Register");
        return !((loginPage != null && loginPage.isInstance(activity))
                || (spPage != null && spPage.isInstance(activity))
                || (regPage != null && regPage.isInstance(activity))
                || (bdPage != null && bdPage.isInstance(activity)));

    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
        // stopped is incremented first, so isApplicationVisible already accounts for this stop.
        if (!isCamera() && isLogined(activity) && (!isApplicationVisible() || isScreenOff())) {
            isBackground = true;
            AnalyticsHelper.logEvent("APP_RUN_IN_BACK_STAY_TIME", true);
            AnalyticsHelper.endTimedEvent("Stay time_From starting to quit");
        }
    }

    /**
     * A missing PowerManager is treated as screen off; otherwise a non-interactive device counts
     * as off.
     */
    private boolean isScreenOff() {
        boolean isScreenOn = false;
        PowerManager powerManager = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isScreenOn = powerManager.isInteractive();
        }
        return !isScreenOn;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    private static boolean isApplicationVisible() {
        return started > stopped;
    }

    private static boolean isApplicationInForeground() {
        return resumed > paused;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }
}
