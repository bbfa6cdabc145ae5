/*
 * Stand-in for the GrowingIO SDK's entry point: starting it and tracking do nothing (no
 * analytics server here).
 */
package com.growingio.android.sdk.collection;

import android.app.Application;
import android.view.View;

import java.util.List;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public void trackBanner(View banner, List<String> descriptions) {
    }
}
