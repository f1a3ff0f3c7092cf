/*
 * Resolves page names to activity classes through CorePageManager and starts them. Every openPage
 * overload funnels into the four-argument one, which builds the intent with pageIntent and does
 * nothing when the name maps to no activity. pageIntent attaches the bundle and adds
 * FLAG_ACTIVITY_NEW_TASK for contexts that are not activities.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrovel.dating.lib.corepage.CorePageManager;

/**
 * Opens the activity pages of {@link CorePageManager} by name.
 */
public class ActivityUtils {

    /**
     * Eagerly created singleton; the class keeps no state, so one instance serves every caller.
     */
    private static final ActivityUtils INSTANCE = new ActivityUtils();

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    public void openPage(Context context, String pageName) {
        openPage(context, pageName, null, 0);
    }

    public void openPage(Context context, String pageName, Bundle bundle) {
        openPage(context, pageName, bundle, 0);
    }

    public void openPage(Context context, String pageName, int flags) {
        openPage(context, pageName, null, flags);
    }

    public void openPage(Context context, String pageName, Bundle bundle, int flags) {
        Intent intent = pageIntent(context, pageName, bundle, flags);
        // A null intent means the page is unknown or not an activity; the call then starts
        // nothing.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public void openPageForResult(Activity activity, String pageName, Bundle bundle, int requestCode) {
        Intent intent = pageIntent(activity, pageName, bundle, 0);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The main page, told whether it follows a sign-in.
     */
    public void openPageMain(Context context, boolean isFromLogin, boolean openPin) {
        // The Main page receives only is_from_login in its extras.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_login", isFromLogin);
        openPage(context, "Main", bundle, 0);
    }

    /**
     * The intent for an activity page, or null when the page is not an activity of this build.
     */
    public Intent pageIntent(Context context, String pageName, Bundle bundle, int flags) {
        Class<?> cls = CorePageManager.getInstance().getPageByName(pageName);
        // isAssignableFrom rejects pages registered with a non-activity class, so such a name
        // yields null just like an unknown name.
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            return null;
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from an application or service context needs a new task, so the
        // flag is added there; for example, flags 0 from a Service become FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        // addFlags ORs these bits into the intent's flags.
        intent.addFlags(flags);
        return intent;
    }
}
