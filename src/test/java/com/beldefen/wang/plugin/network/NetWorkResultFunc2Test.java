/*
 * Feeds hand-built Result objects to NetWorkResultFunc2.call and watches the returned Observable
 * with a TestSubscriber. Status 201 with code 1 yields the data. The other combinations shown
 * yield an ApiException carrying the status and the server's message. Statuses 401 and 498
 * complete silently while broadcasting a logout intent.
 */
package com.beldefen.wang.plugin.network;

import android.content.Intent;

import com.beldefen.wang.plugin.network.Exception.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetWorkResultFunc2Test {

    private TestSubscriber<String> run(int status, int code, String message, String data) {
        Result<String> result = new Result<>();
        result.status = status;
        result.code = code;
        result.message = message;
        result.data = data;
        TestSubscriber<String> subscriber = new TestSubscriber<>();
        // The Observable is subscribed at once and delivers synchronously, so its events are
        // already recorded when run returns.
        new NetWorkResultFunc2<String>().call(result).subscribe(subscriber);
        return subscriber;
    }

    @Test
    public void successGivesTheData() {
        TestSubscriber<String> s = run(201, 1, "ok", "payload");
        s.assertValue("payload");
        s.assertNoErrors();
        s.assertCompleted();
    }

    @Test
    public void anyOtherAnswerIsAnErrorWithTheServersMessage() {
        TestSubscriber<String> wrongCode = run(200, 0, "手机号已注册", null);
        wrongCode.assertNoValues();
        ApiException e = (ApiException) wrongCode.getOnErrorEvents().get(0);
        assertEquals(200, e.getStatus());
        assertEquals("手机号已注册", e.getMessage());
        // Code 1 alone is not enough: status 404 still fails.
        TestSubscriber<String> notFound = run(404, 1, "验证码不存在", null);
        assertEquals(404, ((ApiException) notFound.getOnErrorEvents().get(0)).getStatus());
    }

    @Test
    public void refusedTokenBroadcastsLogout() {
        // 401 ends with no value and no error. Its broadcast carries a fixed re-login message
        // instead of the server's text.
        TestSubscriber<String> expired = run(401, 0, "Unauthorized", null);
        expired.assertNoValues();
        expired.assertNoErrors();
        expired.assertCompleted();
        TestSubscriber<String> elsewhere = run(498, 0, "您的账号已在其他设备登录", null);
        elsewhere.assertNoErrors();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only this test's two broadcasts are expected, so the application's broadcast list must
        // start empty in each test.
        assertEquals(2, sent.size());
        assertEquals("weilv.logout", sent.get(0).getAction());
        assertEquals("登录已过期,请重新登录", sent.get(0).getStringExtra("message"));
        assertEquals("您的账号已在其他设备登录", sent.get(1).getStringExtra("message"));
        assertTrue(sent.get(1).getAction().equals("weilv.logout"));
    }
}
