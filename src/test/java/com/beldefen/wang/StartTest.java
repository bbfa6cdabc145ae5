/*
 * Checks the app's start path from the launcher activity declared in the manifest. A first launch
 * with empty preferences goes to LandingPageActivity and on to MainActivity. A launch with
 * is_landing_page_shown already true goes straight to MainActivity. Preferences are cleared before
 * each test, so the first-launch case does not depend on test order.
 */
package com.beldefen.wang;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.beldefen.wang.ui.activity.LandingPageActivity;
import com.beldefen.wang.ui.activity.MainActivity;
import com.beldefen.wang.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestPrefs.clear();
    }

    private Intent launchAndWait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Taken from the package manager, so the test follows whichever activity the manifest
        // marks as the launcher instead of naming it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(cls, launch).setup().get();
        // Running the main looper one second ahead lets the launcher's delayed step run. After
        // that the launcher must be finishing and must have started the screen returned below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheIntroThenTheWorkbench() throws Exception {
        Intent next = launchAndWait();
        assertEquals(LandingPageActivity.class.getName(), next.getComponent().getClassName());
        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class, next).setup().get();
        // The landing screen records on creation that it was shown, so the next launch skips it.
        assertTrue(SharedPreferencesUtils.getParam("is_landing_page_shown", false));
        landing.findViewById(R.id.textView).performClick();
        Intent main = shadowOf(landing).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // MainActivity.position is static and reads 1 once MainActivity is set up from the landing
        // screen's intent.
        assertEquals(1, MainActivity.position);
    }

    @Test
    public void laterLaunchGoesStraightToTheWorkbench() throws Exception {
        SharedPreferencesUtils.setParam("is_landing_page_shown", true);
        Intent next = launchAndWait();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
