/*
 * Checks LoginActivity's password login against a freshly reset StandIn server. A good pair stores
 * the phone and user id, opens MainActivity and finishes. A wrong password toasts the server's
 * message and stores nothing. An empty phone, a short phone or an empty password is refused by the
 * screen with a toast, and no login request is sent.
 */
package com.beldefen.wang.ui.activity;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Password login against the stand-in server, and the screen's own checks: a mistake is told to
 * the user and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Submits through the password field's Done action instead of the button, then settles until
     * the request and its answer are handled.
     */
    private void login(String phone, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.de_login_phone)).setText(phone);
        EditText pw = activity.findViewById(R.id.de_login_password);
        pw.setText(password);
        pw.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StandIn.settle();
    }

    /**
     * Every request the server recorded is checked; a failing assertion shows the offending
     * request itself.
     */
    private void assertNothingSent() {
        for (String request : server.requests) {
            assertFalse(request, request.contains("user/login"));
        }
    }

    @Test
    public void passwordLoginStoresTheTokenAndOpensTheWorkbench() throws Exception {
        login(StandIn.MOBILE, StandIn.PASSWORD);
        assertEquals(StandIn.MOBILE, SharedPreferencesUtils.getParam("loginphone", ""));
        // The seeded user for StandIn.MOBILE has id "1", stored as a string.
        assertEquals("1", SharedPreferencesUtils.getParam("userid", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        // Any password other than StandIn.PASSWORD is refused by the server.
        login(StandIn.MOBILE, "654321");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesUtils.hasLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyPhone() throws Exception {
        login("", "secret1");
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        assertNothingSent();
    }

    @Test
    public void malformedPhone() throws Exception {
        // Seven digits fail the screen's phone format check before anything is sent.
        login("1380013", "secret1");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNothingSent();
    }

    @Test
    public void emptyPassword() throws Exception {
        login("13800138000", "");
        // Compared with the string resource, so the check holds whatever language the text is in.
        assertEquals(activity.getString(R.string.password_is_null), ShadowToast.getTextOfLatestToast());
        assertNothingSent();
    }
}
