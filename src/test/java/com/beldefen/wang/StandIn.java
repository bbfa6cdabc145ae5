package com.beldefen.wang;

import android.os.Looper;
import android.widget.EditText;

import com.beldefen.wang.ui.activity.LoginActivity;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' link to the backend's stand-in: one server for the test run, reset to its seed
 * records for each test, and a real sign-in through the login screen.
 */
public class StandIn {
    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "123456";
    private static StandInServer server;

    /**
     * A server with only its seed records, and an app with nothing stored. The server listens on
     * the app's port, or on -Dstandin.port when several test runs share this machine; calls to
     * the app's port are then routed to it.
     */
    public static StandInServer fresh() throws Exception {
        newProcess();
        String appUrl = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.urlString)[2];
        if (server == null) {
            final int appPort = URI.create(appUrl).getPort();
            final int port = Integer.getInteger("standin.port", appPort);
            server = new StandInServer(port, null);
            if (port != appPort) {
                final ProxySelector system = ProxySelector.getDefault();
                ProxySelector.setDefault(new ProxySelector() {
                    @Override
                    public List<Proxy> select(URI uri) {
                        Proxy here = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
                        if (uri.getPort() == appPort && "127.0.0.1".equals(uri.getHost())) {
                            return Collections.singletonList(here);
                        }
                        // the fixed hosts that a setting sends to the app's port come here too
                        List<Proxy> proxies = system.select(uri);
                        InetSocketAddress to = proxies.size() == 1 ? (InetSocketAddress) proxies.get(0).address() : null;
                        return to != null && to.getPort() == appPort && "127.0.0.1".equals(to.getHostString())
                                ? Collections.singletonList(here) : proxies;
                    }

                    @Override
                    public void connectFailed(URI uri, SocketAddress address, IOException e) {
                    }
                });
            }
            // This test's app started before the server did: it asks for the city list again,
            // as it does at every start.
            Method getCityList = WeiLvApplication.class.getDeclaredMethod("getCityList");
            getCityList.setAccessible(true);
            getCityList.invoke(WeiLvApplication.getApplication());
        }
        server.reset();
        server.requests.clear();
        TestPrefs.clear();
        SysConstant.host_url = appUrl;
        return server;
    }

    /**
     * Each test runs in a new application, while the app keeps the screen in front and the last
     * tap in static fields, as one process keeps them: they start empty here, as in a new process.
     */
    private static void newProcess() throws Exception {
        for (String[] field : new String[][]{{"ActivityPageManager", "application"}, {"ActivityPageManager", "resumedClass"}, {"BtnUtils", "lastClickTime"}}) {
            java.lang.reflect.Field f = Class.forName("com.beldefen.wang.utils." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        }
    }

    /** Runs the main thread until the condition holds (the network runs on its own threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the calls in flight finish and their answers reach the screen: the stand-in has no
     * request open and no new one, and the main thread nothing new to run, for a while.
     */
    public static void settle() {
        if (server == null) {
            return;
        }
        int seen = -1;
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            int now = server.requests.size();
            boolean still = now == seen && server.open() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = still ? quiet + 1 : 0;
            seen = now;
        }
        ShadowLooper.idleMainLooper();
    }

    /** Signs in the seeded user through the login screen, as a user does. */
    public static StandInServer signIn() throws Exception {
        StandInServer s = fresh();
        assertTrue(signInAs(MOBILE).isFinishing());
        // the screen the login opened is not the test's to follow
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return s;
    }

    /** Signs in one of the seeded people through the login screen, in place of whoever was signed in. */
    public static LoginActivity signInAs(String mobile) throws Exception {
        TestPrefs.clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.de_login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.de_login_password)).setText(PASSWORD);
        login.findViewById(R.id.de_login_sign).performClick();
        waitFor(() -> SharedPreferencesUtils.hasLogin());
        return login;
    }
}
