package com.beldefen.wang.ui.activity.verification;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import zxing.CaptureActivity;

import static com.beldefen.wang.ui.activity.mine.Screens.click;
import static com.beldefen.wang.ui.activity.mine.Screens.clickText;
import static com.beldefen.wang.ui.activity.mine.Screens.follow;
import static com.beldefen.wang.ui.activity.mine.Screens.open;
import static com.beldefen.wang.ui.activity.mine.Screens.text;
import static com.beldefen.wang.ui.activity.mine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ticket verification as the verification role starts it: the scanner (a stand-in without a
 * camera) leads to typing the electronic code, and the result screen says what became of it.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The code entry screen, reached as the verification role of company 101 reaches it. */
    private VerificationCodeActivity codeEntry() {
        Intent role = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("company_id", "101");
        CaptureActivity scanner = open(CaptureActivity.class, role);
        clickText(scanner, "输入电子码");
        return follow(scanner, VerificationCodeActivity.class);
    }

    private VerificationCodeActivity check(String code) {
        VerificationCodeActivity entry = codeEntry();
        type(entry, R.id.code, code);
        click(entry, R.id.check);
        return entry;
    }

    private JSONObject eCode(String code) {
        return server.find("e_codes", "code", code);
    }

    @Test
    public void aValidTicketIsVerifiedOnce() {
        VerificationCodeActivity entry = check("100000000000001");
        assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
        VerificationStatusActivity result = follow(entry, VerificationStatusActivity.class);
        assertEquals("核销成功", text(result, R.id.status));
        assertEquals(1, ((android.widget.ListView) result.findViewById(R.id.listView)).getCount());
        assertEquals(1, eCode("100000000000001").getIntValue("used"));
        assertEquals(4, server.collection("verify_records").size());
    }

    @Test
    public void aUsedTicketAndAnUnknownCodeEachHaveTheirScreen() {
        VerificationStatusActivity used = follow(check("100000000000002"), VerificationStatusActivity.class);
        assertEquals("已核销", text(used, R.id.status));
        assertEquals(View.VISIBLE, used.findViewById(R.id.verifiedText).getVisibility());

        VerificationStatusActivity unknown = follow(check("999999999999999"), VerificationStatusActivity.class);
        assertEquals("无法识别", text(unknown, R.id.status));
        assertEquals(3, server.collection("verify_records").size());
    }

    @Test
    public void aCardShowsItsHolderAndStaysValid() {
        VerificationOneActivity card = follow(check("100000000000003"), VerificationOneActivity.class);
        assertEquals("李明", text(card, R.id.tv_name));
        assertEquals("丽江旅游一卡通", text(card, R.id.tv_ka_name));
        assertEquals("(有效)", text(card, R.id.tv_youxiao));
        assertEquals(0, eCode("100000000000003").getIntValue("used"));
    }

    @Test
    public void anEmptyCodeIsNotSent() {
        VerificationCodeActivity entry = check("");
        assertEquals("请输入15位电子码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(server.requests.toString(), !server.requests.toString().contains("verify/record/check"));
    }
}
