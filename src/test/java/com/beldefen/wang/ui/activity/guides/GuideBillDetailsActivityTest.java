/*
 * Tests of a tour group's bill screen, opened either from GuideGroupDetailsActivity or directly by
 * group_list_id, driven by visible text through the Guides helpers and checked against
 * guide_groups records. Group 1003 goes from ending the tour to a refused submission, group 1004
 * is submitted and moves to status 5, and group 1005's rejected bill is read and resubmitted. A
 * restarted details screen then shows that bill as under audit.
 */
package com.beldefen.wang.ui.activity.guides;

import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.beldefen.wang.Screens.text;
import static com.beldefen.wang.ui.activity.guides.Guides.click;
import static com.beldefen.wang.ui.activity.guides.Guides.clickInDialog;
import static com.beldefen.wang.ui.activity.guides.Guides.dialog;
import static com.beldefen.wang.ui.activity.guides.Guides.follow;
import static com.beldefen.wang.ui.activity.guides.Guides.open;
import static com.beldefen.wang.ui.activity.guides.Guides.record;
import static com.beldefen.wang.ui.activity.guides.Guides.shows;
import static com.beldefen.wang.ui.activity.guides.Guides.text;
import static com.beldefen.wang.ui.activity.guides.Guides.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A group's bill: ending the tour, submitting it for audit (refused while planned items are not
 * booked), and a rejected bill's reasons and resubmission.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideBillDetailsActivityTest {
    /**
     * Set in setUp; record() reads guide_groups entries from it by id.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
    }

    @Test
    public void endTheTourThenSubmitAsksForTheMissingItems() {
        GuideGroupDetailsActivity details = open(GuideGroupDetailsActivity.class, "id", 1003, "company_id", "101");
        // The hint line on the details screen is the clickable entry that opens the group's bill.
        click(details, "下团后可进行团账单报账。");
        GuideBillDetailsActivity bill = follow(details, GuideBillDetailsActivity.class);
        assertTrue(shows(bill, "团号 LJ240401"));
        assertEquals("下团", text(bill, R.id.tv_tijiao));

        click(bill, "下团");
        clickInDialog("确认下团");
        // Confirming 下团 sets group 1003 to status 4 and turns the bill's button into 提交报账.
        assertEquals(4, record(server, "guide_groups", 1003).getIntValue("status"));
        assertEquals("提交报账", text(bill, R.id.tv_tijiao));

        click(bill, "提交报账");
        clickInDialog("提交审核");
        // The refusal lists the unbooked categories in a dialog, and the status stays at 4.
        assertTrue(texts(dialog(), "请先完成团费,大交通,用餐").size() > 0);
        assertEquals(4, record(server, "guide_groups", 1003).getIntValue("status"));
    }

    @Test
    public void aBookedBillGoesToAudit() {
        // Opened directly with type 1, as a bill whose items are all booked.
        GuideBillDetailsActivity bill = open(GuideBillDetailsActivity.class, "group_list_id", "1004", "company_id", "101", "type", 1);
        click(bill, "说明");
        // text() is used only as a lookup here, so the explanation dialog must contain 最终应交 before
        // it is dismissed.
        text(dialog(), "最终应交");
        clickInDialog("我知道了");
        click(bill, "提交报账");
        clickInDialog("提交审核");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, record(server, "guide_groups", 1004).getIntValue("status"));
        // Once submission succeeds, nothing on the screen reads 提交报账 any more.
        assertEquals(0, texts(bill.getWindow().getDecorView(), "提交报账").size());
    }

    @Test
    public void aRejectedSectionTellsWhyAndTheBillIsResubmitted() {
        // the group's details, opened from the list, lead to its bill and show it again on return
        org.robolectric.android.controller.ActivityController<GuideGroupDetailsActivity> opened = org.robolectric.Robolectric.buildActivity(
                GuideGroupDetailsActivity.class, new android.content.Intent().putExtra("id", 1005).putExtra("company_id", "101")).setup();
        StandIn.settle();
        GuideGroupDetailsActivity details = opened.get();
        click(details, "该团报账已被拒绝,查看原因!");
        // The details are paused and stopped as they would be when the bill covers them, so that
        // restart().resume() later goes through their return path.
        opened.pause().stop();
        GuideBillDetailsActivity bill = follow(details, GuideBillDetailsActivity.class);
        TextView paid = text(bill.getWindow().getDecorView(), "付款总额：¥ 420");
        // Index 2 is the right-hand compound drawable; the paid total carries one in this rejected
        // bill.
        assertTrue(paid.getCompoundDrawables()[2] != null);
        click(bill, "查看原因");
        text(dialog(), "用餐金额与发票不符，请核实");
        clickInDialog("知道");

        click(bill, "重新提交");
        clickInDialog("提交审核");
        assertEquals(5, record(server, "guide_groups", 1005).getIntValue("status"));
        // After resubmission sets status 5, returning to the details must replace the rejection
        // notice with the under-audit one.
        opened.restart().resume();
        StandIn.settle();
        assertTrue(shows(details, "该团报账正在审核中..."));
    }
}
