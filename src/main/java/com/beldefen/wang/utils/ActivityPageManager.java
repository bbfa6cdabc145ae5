package com.beldefen.wang.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that set a layout, and knows which one is in the foreground.
 */
public class ActivityPageManager {
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    private static Application application;
    private static Class<?> resumedClass;

    public static void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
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
                    for (int i = activities.size() - 1; i >= 0; i--) {
                        Activity a = activities.get(i).get();
                        if (a == null || a == activity) {
                            activities.remove(i);
                        }
                    }
                }
            });
        }
    }

    /**
     * True when an activity of this class is the one the user sees.
     */
    public static boolean isForeground(Context context, Class<?> cls) {
        return cls != null && cls == resumedClass;
    }
}
