/*
 * Drives ticket verification from the code entry screen reached through CaptureActivity. Each test
 * checks what the result screens show and what StandInServer's collections hold afterwards.
 * codeEntry and check open a new chain of screens on each call, and follow picks up the activity a
 * screen started. eCode reads an electronic code's record back from the server. setUp signs in
 * before each test, and every test works against the server that sign-in returns.
 */
package com.beldefen.wang.ui.activity.verification;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.activity.hotel.WriteOffDetailActivity;
import com.beldefen.wang.ui.activity.hotel.WriteOffListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import zxing.CaptureActivity;

import static com.beldefen.wang.Screens.click;
import static com.beldefen.wang.Screens.clickText;
import static com.beldefen.wang.Screens.follow;
import static com.beldefen.wang.Screens.open;
import static com.beldefen.wang.Screens.text;
import static com.beldefen.wang.Screens.type;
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
    }

    /** The code entry screen, reached as the verification role of company 101 reaches it. */
    private VerificationCodeActivity codeEntry() {
        Intent role = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("company_id", "101");
        CaptureActivity scanner = open(CaptureActivity.class, role);
        // The scanner is left by tapping the view whose text is "输入电子码" rather than by scanning
        // anything.
        clickText(scanner, "输入电子码");
        return follow(scanner, VerificationCodeActivity.class);
    }

    /**
     * Returns the entry screen, not the result. A caller can then follow it to whichever result
     * screen the code leads to, or check that none was opened.
     */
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
        // The successful check marks this code's record as used.
        assertEquals(1, eCode("100000000000001").getIntValue("used"));
        // Compare the next test, where a used ticket and an unknown code leave 3 records: only the
        // successful verification adds one.
        assertEquals(4, server.collection("verify_records").size());
    }

    @Test
    public void aUsedTicketAndAnUnknownCodeEachHaveTheirScreen() {
        VerificationStatusActivity used = follow(check("100000000000002"), VerificationStatusActivity.class);
        assertEquals("已核销", text(used, R.id.status));
        // A used ticket also shows the verifiedText view besides its status.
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
        // Reading a card does not mark its code used, so used stays 0.
        assertEquals(0, eCode("100000000000003").getIntValue("used"));
    }

    @Test
    public void anEmptyCodeIsNotSent() {
        VerificationCodeActivity entry = check("");
        // The code is checked on the screen itself, and an empty one only gets the toast asking
        // for 15 digits.
        assertEquals("请输入15位电子码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
        // The message prints every request, so a failure shows which call was sent.
        assertTrue(server.requests.toString(), !server.requests.toString().contains("verify/record/check"));
    }

    @Test
    public void writeOffRecordsByMonthLeadToADayAndToWhatWasVerified() {
        VerificationCodeActivity entry = codeEntry();
        click(entry, R.id.right_layout);
        WriteOffListActivity records = follow(entry, WriteOffListActivity.class);
        ExpandableListView months = records.findViewById(R.id.lv_expandable);
        ExpandableListAdapter adapter = months.getExpandableListAdapter();
        // The records are grouped by month. Group 0 is June 2024, and group 1's count reads 2单.
        assertEquals(2, adapter.getGroupCount());
        // Group and child views are built by calling the adapter with a null convertView, so each
        // call inflates a new view outside the list.
        View june = adapter.getGroupView(0, true, null, months);
        assertEquals("2024年6月账单", ((TextView) june.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("2单", ((TextView) adapter.getGroupView(1, false, null, months).findViewById(R.id.tv_account)).getText().toString());

        View day = adapter.getChildView(0, 0, true, null, months);
        assertEquals("2024-06-15", ((TextView) day.findViewById(R.id.tv_day)).getText().toString());
        day.performClick();
        WriteOffDetailActivity detail = follow(records, WriteOffDetailActivity.class);
        assertEquals("1", text(detail, R.id.tv_count));
        ListView list = detail.findViewById(R.id.lv_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("100000000000003", ((TextView) row.findViewById(R.id.tv_electronic_code)).getText().toString());
        // Tapping a verified row sends a request, and settle lets its answer arrive before the
        // card screen is followed.
        row.findViewById(R.id.rl_write_off).performClick();
        StandIn.settle();
        VerificationOneActivity card = follow(detail, VerificationOneActivity.class);
        assertEquals("李明", text(card, R.id.tv_name));
    }
}
