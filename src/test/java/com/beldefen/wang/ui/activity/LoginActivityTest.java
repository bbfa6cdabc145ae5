package com.beldefen.wang.ui.activity;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.beldefen.wang.R;
import com.beldefen.wang.utils.SysConstant;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The login screen's own checks: a mistake is told to the user and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        SysConstant.host_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void login(String phone, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.de_login_phone)).setText(phone);
        EditText pw = activity.findViewById(R.id.de_login_password);
        pw.setText(password);
        pw.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void emptyPhone() throws Exception {
        login("", "secret1");
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests.get());
    }

    @Test
    public void malformedPhone() throws Exception {
        login("1380013", "secret1");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, requests.get());
    }

    @Test
    public void emptyPassword() throws Exception {
        login("13800138000", "");
        assertEquals(activity.getString(R.string.password_is_null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests.get());
    }
}
