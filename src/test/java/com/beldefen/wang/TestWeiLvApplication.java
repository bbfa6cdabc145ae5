package com.beldefen.wang;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import rx.schedulers.Schedulers;

/**
 * The app as each test runs it: Robolectric takes this class, named after the manifest's
 * application with "Test" before it, in its place. At the end of every test the calls that the
 * test started are answered and taken in, and its timers are stopped, so that nothing of one test
 * reaches the next.
 */
public class TestWeiLvApplication extends WeiLvApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        StandIn.settle();
        // RxJava's timers (the SMS code countdowns, the refreshes of lists and orders) tick on its own
        // threads into the main thread until stopped; ending its schedulers ends them, and what they
        // posted already is taken in before the schedulers start again for the next test
        Schedulers.shutdown();
        ShadowLooper.idleMainLooper();
        Schedulers.start();
    }
}
