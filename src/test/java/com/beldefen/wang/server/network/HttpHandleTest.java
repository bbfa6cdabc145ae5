/*
 * Sends requests through NetHelper to the StandIn server and checks the error type each case gives
 * a StringCallback. The cases are -3 with no active network, -2 for an HTTP failure, and -1 when
 * the JSON status misses the configured JsonStyle.
 */
package com.beldefen.wang.server.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.util.ArrayMap;

import com.beldefen.wang.StandIn;
import com.beldefen.wang.server.network.http.NetHelper;
import com.beldefen.wang.server.network.http.callback.StringCallback;
import com.beldefen.wang.server.network.http.core.JsonStyle;
import com.beldefen.wang.server.network.http.core.NetProcess;
import com.beldefen.wang.utils.SysConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The error types the HttpHandle stack hands its callers.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHandleTest {
    private Context context;
    private int type;
    private String text;

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        context = RuntimeEnvironment.getApplication();
        type = 99;
    }

    /**
     * type starts at 99, so any callback ends the wait. waitFor keeps idling the main looper until
     * type changes, and fails after ten seconds.
     */
    private void run(NetProcess process) {
        process.resultString(new StringCallback() {
            @Override
            public void onSucceed(String response) {
                type = 1;
                text = response;
            }

            @Override
            public void onError(int errorType, String message) {
                type = errorType;
                text = message;
            }
        });
        StandIn.waitFor(() -> type != 99);
    }

    private NetProcess login(String password) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("username", StandIn.MOBILE);
        params.put("password", password);
        return NetHelper.bindLifecycel(context).post(SysConstant.host_url + "v1/user/login").setParameters(params);
    }

    @Test
    public void offlineIsMinusThree() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the stack report -3 even though the server is running.
        shadowOf(cm).setActiveNetworkInfo(null);
        run(login("x"));
        assertEquals(-3, type);
    }

    @Test
    public void httpErrorIsMinusTwo() {
        // A file the server does not have gives an HTTP error, reported as -2.
        run(NetHelper.bindLifecycel(context).get(SysConstant.host_url + "files/none.png").setParameters(new ArrayMap<String, String>()));
        assertEquals(-2, type);
    }

    @Test
    public void statusOutsideTheStyleIsMinusOneWithTheMessage() {
        // The style accepts only status "200" and reads error text from "message". A wrong
        // password answers with another status, so the callback gets -1 with the server's text.
        JsonStyle style = new JsonStyle("200");
        style.messageKey = "message";
        run(login("wrong").setJsonStyle(style));
        assertEquals(-1, type);
        assertEquals("账号或密码错误", text);
    }
}
