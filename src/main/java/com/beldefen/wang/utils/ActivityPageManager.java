/*
 * Tracks the class of the most recently resumed activity through lifecycle callbacks, hooked once
 * per Application, and answers foreground checks against it. addActivity must run before
 * isForeground can return true. The state is static and shared by every caller in the process.
 */
package com.beldefen.wang.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Knows which of the activities that set a layout is in the foreground.
 */
public class ActivityPageManager {
    private static Application application;
    private static Class<?> resumedClass;

    public static void addActivity(Activity activity) {
        // Registers only when the Application differs from the last one seen, so repeated calls do
        // not stack callbacks.
        if (application != activity.getApplication()) {
            application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    resumedClass = activity.getClass();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Clears only when the paused activity's class matches the recorded one, so a
                    // late pause of another activity leaves the newer record in place.
                    if (resumedClass == activity.getClass()) {
                        resumedClass = null;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * True when an activity of this class is the one the user sees.
     */
    public static boolean isForeground(Context context, Class<?> cls) {
        // Compares classes only, so any instance of cls counts; context is not read.
        return cls != null && cls == resumedClass;
    }
}
