/*
 * Keeps a lazily created, process-wide stack of the activities that called addActivity, so they
 * can be finished together or by class. The first addActivity also registers lifecycle callbacks
 * on the Application, and from then on each destroyed activity is removed from the stack, whether
 * it was finished here or elsewhere. The stack itself is not synchronized; lifecycle callbacks
 * arrive on the main thread.
 */
package com.pribedor.lrcq.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;

/**
 * The stack of activities that added themselves, so they can be finished together (exit, log out)
 * or by class.
 */
public class AppManager {
    private static AppManager mInstance;

    private final Stack<Activity> mActivityStack = new Stack<>();

    /**
     * This flag keeps the callbacks from being registered more than once. Registration uses the
     * Application of the first activity added.
     */
    private boolean mCallbacksRegistered;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (mInstance == null) {
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new AppManager();
                }
            }
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        if (!mCallbacksRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    // removeAll with a singleton drops every entry for that activity, so one added
                    // twice is not left behind.
                    mActivityStack.removeAll(Collections.singleton(a));
                }
            });
            mCallbacksRegistered = true;
        }
        mActivityStack.add(activity);
    }

    /**
     * Finishes and removes every activity of the given class on the stack.
     */
    public void finishActivity(Class<?> cls) {
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the stack inside this loop would raise.
                iterator.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public void finishAllActivity() {
        // finish only schedules destruction, so onActivityDestroyed runs after this loop and the
        // clear below, and its removal then finds nothing to remove.
        for (Activity activity : mActivityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityStack.clear();
    }

    /**
     * Forgets every activity without finishing any.
     */
    public void clearStack() {
        mActivityStack.clear();
    }
}
