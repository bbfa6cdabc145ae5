package com.beldefen.wang;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app as each test runs it: Robolectric takes this class, named after the manifest's
 * application with "Test" before it, in its place. At the end of every test the calls that the
 * test started are answered and taken in, so that nothing of one test reaches the next.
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
    }
}
