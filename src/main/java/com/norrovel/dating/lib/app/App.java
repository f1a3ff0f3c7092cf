package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.message.im.IMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application object: it holds the signed-in user, the list of activities and a main-thread
 * Handler.
 */
public class App extends Application {

    /**
     * Debug builds may switch the server environment from the splash screen when both are set.
     */
    public static boolean IS_DEBUG = false;
    /**
     * Both flags are false in this code.
     */
    public static boolean IS_SUPPORT_CHANGE_ENV = false;

    /**
     * The app's activities, oldest first.
     */
    public static List<Activity> activityStack = new ArrayList<>();

    /**
     * The latest counts of what is new for the user (likes, matches, messages, notifications).
     */
    public NoticeBean cache_noticeBean = new NoticeBean();

    /**
     * The wink messages the user may send.
     */
    public List<String> winkMessageList = new ArrayList<>();

    private static App instance;
    private static Handler handler;
    private static UserBean user;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works for everything that runs after it.
        instance = this;
        // Runnables posted to it run on the main thread.
        handler = new Handler(Looper.getMainLooper());
        // Java memory for the image pipeline's buffers: Fresco's native memory library is not needed.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        initMustacheManager();
        // Only the messages are kept, in the order the map gives, not their keys.
        for (Map.Entry<String, String> wink : MustacheManager.getInstance().getWink().getCacheDataList()) {
            winkMessageList.add(wink.getValue());
        }
        registerActivityLifecycleCallbacks(new LifeCycleHandler());
        // The user is read from the device only when none is set yet.
        if (user == null) {
            setCurrentUser(new UniversalDao(this).queryUser());
        }
    }

    public static App getInstance() {
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    public void initMustacheManager() {
        MustacheManager.getInstance().init(this);
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public static UserBean getCurrentUser() {
        return user;
    }

    public static void setCurrentUser(UserBean userBean) {
        user = userBean;
        // Every change of user, sign-out (null) included, is passed on to IMManager.
        IMManager.onUserChanged(userBean);
    }

    /**
     * Keeps the changes made to the signed-in user, on the device (UniversalDao), where the next
     * start of the app finds it; with nobody signed in, forgets the kept user.
     */
    public static void saveUser() {
        new UniversalDao(instance).addUser(user);
    }

    public Activity currentActivity() {
        // The last element is the newest activity; there is none when the list is empty.
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /**
     * Finishes every activity of the app.
     */
    public static void removeActivitys() {
        // The loop runs over a copy, so the list may change while activities finish.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied afterwards, whether or not the activities have already been destroyed.
        activityStack.clear();
    }

    public static void appExit() {
        removeActivitys();
    }
}
