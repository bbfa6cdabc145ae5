/*
 * Runs each operation on company 101's wholesale line orders, from the list screen through the
 * screen the operation opens. The order is then read back from the server's "line_orders"
 * collection to see the change. setUp signs in and opens the list. operate taps a button on a row
 * of the "to handle" tab, checks which activity was started for a result, and opens it with that
 * same intent, so the extras reach it as in the app. Results between screens are delivered by hand
 * with receiveResult. tap is also used by LineOrderRulesTest.
 */
package com.beldefen.wang.ui.activity.wholesale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static com.beldefen.wang.Screens.click;
import static com.beldefen.wang.Screens.open;
import static com.beldefen.wang.Screens.shownRow;
import static com.beldefen.wang.Screens.text;
import static com.beldefen.wang.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wholesale line orders (我是销售 线路订单) of company 101, opened as the Wholesale role opens
 * them, and every operation on an order through its own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LineOrdersTest {
    private StandInServer server;
    private LineOrderListActivity screen;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
        screen = open(LineOrderListActivity.class, new Intent().putExtra("company_id", "101"));
    }

    /** Taps a list entry as a user does. */
    static void tap(ListView list, int position) {
        // The row's position doubles as its id. Settling afterwards lets any request the tap sends
        // be answered before the caller reads the screen.
        list.performItemClick(shownRow(list, position), position, position);
        StandIn.settle();
    }

    /** The list of a tab of the order list: 0 all, 1 to handle, 2 in progress, 3 ended. */
    ListView tab(int index) {
        // mFragments is indexed in the tab order above, and the fragment's view must already exist
        // for its list to be found.
        return (ListView) screen.mFragments.get(index).getView().findViewById(R.id.list_view);
    }

    /** Taps an operation of an order on the list; the screen it opens. */
    <T extends Activity> T operate(int position, int button, Class<T> cls) {
        // operate always acts on tab 1. In the tests below, position 0 is order 1, position 1 is
        // order 2 and position 2 is order 3.
        click(shownRow(tab(1), position).findViewById(button));
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        // Opening the target with the captured intent gives it the extras the list put in.
        return open(cls, started.intent);
    }

    private JSONObject order(String id) {
        // The record is looked up by id each time, so a read after an operation shows what the
        // server stored.
        return server.find("line_orders", "id", id);
    }

    @Test
    public void confirmAnOrderWithALeaderPickedFromTheDepartments() {
        BillOperateActivity confirm = operate(0, R.id.iv_queren, BillOperateActivity.class);
        assertEquals("0.00/3390.00", text(confirm, R.id.tv_account));
        click(confirm.findViewById(R.id.tv_save));
        // Saving before a leader is chosen is refused with a toast.
        assertEquals("领队不能为空", ShadowToast.getTextOfLatestToast());

        click(confirm.findViewById(R.id.ll_group));
        Intent toDepartments = shadowOf(confirm).getNextStartedActivityForResult().intent;
        DepartmentlistActivity departments = open(DepartmentlistActivity.class, toDepartments);
        tap((ListView) departments.findViewById(R.id.lv_department_list), 0);
        // Picking the second user finishes the department screen with that user as its result.
        tap((ListView) departments.findViewById(R.id.mListView), 1);
        assertTrue(departments.isFinishing());
        // The result is delivered by hand: receiveResult passes the department screen's result
        // intent to the confirm screen for the request its intent started.
        shadowOf(confirm).receiveResult(toDepartments, Activity.RESULT_OK, shadowOf(departments).getResultIntent());
        assertEquals("陈晨", text(confirm, R.id.tv_group));

        click(confirm.findViewById(R.id.tv_save));
        // Confirming with a leader moves order 1 to "ongoing" and stores the leader's name.
        assertEquals("ongoing", order("1").getString("state"));
        assertEquals("陈晨", order("1").getString("leader"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("订单确认成功！", ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
        click(done.findViewById(R.id.confirm_text));
        // The success dialog's confirm opens the order's detail, with the order id "1" as a string
        // extra.
        Intent toDetail = shadowOf(confirm).getNextStartedActivity();
        assertEquals(LineOrderInfoActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("1", toDetail.getStringExtra("id"));
    }

    @Test
    public void rejectAnOrderFromItsDetail() {
        LineOrderInfoActivity detail = open(LineOrderInfoActivity.class,
                new Intent().putExtra("company_id", "101").putExtra("id", "1"));
        // The detail's title is the order number.
        assertEquals("XL20261201001", text(detail, R.id.title));
        click(detail.findViewById(R.id.iv_jujue));
        Intent toReject = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertTrue(toReject.getBooleanExtra("from_order_detail", false));
        BillOperateActivity reject = open(BillOperateActivity.class, toReject);
        // Saving stays disabled until a remark is typed.
        assertFalse(reject.findViewById(R.id.tv_save).isEnabled());
        type(reject, R.id.et_remark, "团期已满");
        click(reject.findViewById(R.id.tv_save));
        assertEquals("订单已拒绝！", ShadowToast.getTextOfLatestToast());
        // Success is reported to the opener as RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(reject).getResultCode());
        assertEquals("rejected", order("1").getString("state"));
    }

    @Test
    public void cancelAPaidOrderGoesOnToItsRefund() {
        BillOperateActivity cancel = operate(1, R.id.iv_quxiaodingdan, BillOperateActivity.class);
        // The hint is the cancel_bill_hint string, filled with the order's date and a guide name.
        assertEquals(cancel.getString(R.string.cancel_bill_hint, "2026-12-10", "王导"), text(cancel, R.id.tv_hint));
        type(cancel, R.id.et_remark, "游客取消行程");
        click(cancel.findViewById(R.id.tv_save));
        assertEquals("cancelled", order("2").getString("state"));
        Intent toRefund = shadowOf(cancel).getNextStartedActivity();
        assertEquals(RefundOperateActivity.class.getName(), toRefund.getComponent().getClassName());
        // Once cancelled, the order goes straight on to the refund screen with type 2.
        assertEquals(2, toRefund.getIntExtra("type", 0));
    }

    @Test
    public void changeThePrice() {
        ChangePriceActivity change = operate(0, R.id.iv_gaijia, ChangePriceActivity.class);
        // The cost is 11300.
        assertEquals("11300", text(change, R.id.tv_cost));
        // the current price's profit: its settlement 12800-12800*5%-20*5 less the cost
        assertEquals("760.00", text(change, R.id.tv_profit));
        // The actual figure is 12800 less 5% (640) less 20*5 (100), which gives 12060. Less the
        // 11300 cost, that is the 760 profit.
        assertEquals("12060.00", text(change, R.id.tv_actual_compute));
        click(change.findViewById(R.id.tv_discount));
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.et_edit_receive)).setText("13000");
        click(price.findViewById(R.id.confirm_text));
        click(change.findViewById(R.id.tv_save));
        // The dialog accepted 13000, but save refuses it because it is above the actual price of
        // 12800.
        assertEquals("优惠后同业价不能大于实际同业价！", ShadowToast.getTextOfLatestToast());

        click(change.findViewById(R.id.tv_discount));
        price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.et_edit_receive)).setText("12000");
        click(price.findViewById(R.id.confirm_text));
        // With 12000 the figure is 12000 - 600 (5%) - 100 = 11300, equal to the cost.
        assertEquals("11300.00", text(change, R.id.tv_actual_compute));
        click(change.findViewById(R.id.tv_save));
        // The discounted price, 12000, is what is stored as actual_pay_amount.
        assertEquals("12000.00", order("1").getString("actual_pay_amount"));
    }

    @Test
    public void applyForARefundWithItsReason() {
        RefundOperateActivity refund = operate(2, R.id.iv_shenqingtuikuan, RefundOperateActivity.class);
        // The hint gives the most that can be refunded, 1600, so 2000 below is over it.
        assertEquals("最多可退￥1600", ((EditText) refund.findViewById(R.id.cet_amount)).getHint().toString());
        type(refund, R.id.cet_amount, "2000");
        click(refund.findViewById(R.id.tv_save));
        assertEquals("退款金额不能超过可退金额", ShadowToast.getTextOfLatestToast());

        type(refund, R.id.cet_amount, "600");
        // The first reason's checkbox; its label is later looked for in the order's logs.
        CheckBox reason = (CheckBox) shownRow((ListView) refund.findViewById(R.id.lv_refund_reason), 0).findViewById(R.id.checkbox);
        click(reason);
        click(refund.findViewById(R.id.tv_save));
        // The amount is stored as waiting to be refunded, with two decimals, and the chosen
        // reason's text goes into the logs.
        assertEquals("600.00", order("3").getString("wait_refund_amount"));
        assertTrue(order("3").getJSONArray("logs").toString().contains(reason.getText().toString()));
    }

    @Test
    public void refundAtOnceAndAnOperationTheRolesLack() {
        // Handling a refund needs a permission the signed-in roles lack, so the tap only shows the
        // toast.
        click(shownRow(tab(1), 1).findViewById(R.id.iv_chulituikuan));
        assertEquals("您没有操作权限", ShadowToast.getTextOfLatestToast());

        // Refunding at once on the same order is allowed, and the amount is stored as
        // refund_amount, not as waiting.
        RefundOperateActivity refund = operate(1, R.id.iv_zhudongtuikuan, RefundOperateActivity.class);
        type(refund, R.id.cet_amount, "300");
        click(refund.findViewById(R.id.tv_save));
        assertEquals("300.00", order("2").getString("refund_amount"));
    }

    @Test
    public void handleASettlementApplication() {
        SettleOperateActivity settle = operate(2, R.id.iv_chulijiesuan, SettleOperateActivity.class);
        // Order 3 has applied to settle 2000.
        assertEquals("2000", text(settle, R.id.tv_apply_settle));
        click(settle.findViewById(R.id.tv_reject));
        // Saving a rejection with no reason is refused.
        click(settle.findViewById(R.id.tv_save));
        assertEquals("拒绝结算原因不能为空", ShadowToast.getTextOfLatestToast());
        // Switching to agree and saving stores settlement_amount 3600.00 and sets wait_pay_amount
        // to "0".
        click(settle.findViewById(R.id.tv_agree));
        click(settle.findViewById(R.id.tv_save));
        assertEquals("3600.00", order("3").getString("settlement_amount"));
        assertEquals("0", order("3").getString("wait_pay_amount"));
    }

    @Test
    public void settleAtOnceAndApplyForSettlement() {
        SettleOperateActivity settle = operate(1, R.id.iv_zhudongjiesuan, SettleOperateActivity.class);
        // 1300 is over what order 2 may settle. The 1000 below is accepted, and settlement_amount
        // becomes 3000.00.
        type(settle, R.id.cet_amount, "1300");
        click(settle.findViewById(R.id.tv_save));
        assertEquals("结算金额不能超过可结算金额", ShadowToast.getTextOfLatestToast());
        type(settle, R.id.cet_amount, "1000");
        click(settle.findViewById(R.id.tv_save));
        assertEquals("3000.00", order("2").getString("settlement_amount"));

        // Applying for settlement on order 3 stores the 500 as waiting to be paid.
        settle = operate(2, R.id.iv_shenqingjiesuan, SettleOperateActivity.class);
        type(settle, R.id.cet_amount, "500");
        click(settle.findViewById(R.id.tv_save));
        assertEquals("500.00", order("3").getString("wait_pay_amount"));
    }

    @Test
    public void priceDetailOfAnOrder() {
        // iv_mingxi opens a dialog with order 1's price lines, not a new screen.
        click(shownRow(tab(1), 0).findViewById(R.id.iv_mingxi));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView lines = (ListView) dialog.findViewById(R.id.list_view);
        assertEquals("¥2500*4", ((TextView) shownRow(lines, 0).findViewById(R.id.tv_unit_price)).getText().toString());
        // ¥640 matches the 5% of 12800 taken off in changeThePrice, and ¥11300 matches its cost.
        assertEquals("¥640", ((TextView) dialog.findViewById(R.id.tv_rebate_amount)).getText().toString());
        assertEquals("¥11300", ((TextView) dialog.findViewById(R.id.tv_needSettlementAmt)).getText().toString());
    }

    @Test
    public void anOrdersInformationTouristsAndLog() {
        tap(tab(1), 0);
        // Tapping a row opens the detail for a result.
        Intent toDetail = shadowOf(screen).getNextStartedActivityForResult().intent;
        LineOrderInfoActivity detail = open(LineOrderInfoActivity.class, toDetail);
        assertEquals("途经城市: 昆明/大理/丽江", text(detail, R.id.tv_pass_city_list));
        // Fragment 1 of the detail holds the tourists, whose ID numbers are shown masked, and
        // fragment 2 holds the log.
        ListView tourists = (ListView) detail.mFragments.get(1).getView().findViewById(R.id.mlistview);
        assertEquals("身份证 5301******1234", ((TextView) shownRow(tourists, 0).findViewById(R.id.tv_id_number)).getText().toString());
        ListView log = (ListView) detail.mFragments.get(2).getView().findViewById(R.id.mlistview);
        assertEquals("下单", ((TextView) shownRow(log, 0).findViewById(R.id.tv_op_identify_str)).getText().toString());
    }

    @Test
    public void searchOrders() {
        click(screen.findViewById(R.id.right_layout));
        SearchLineOrderActivity search = open(SearchLineOrderActivity.class, shadowOf(screen).getNextStartedActivity());
        type(search, R.id.et_search, "泸沽湖");
        // Advancing the main looper 300 ms runs whatever the typing posted with a delay up to
        // then. settle then answers any request that sends.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        StandIn.settle();
        View found = shownRow((ListView) search.findViewById(R.id.list_view), 0);
        assertEquals("XL20261203001", ((TextView) found.findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void searchStaffAndKeepTheSearch() {
        DepartmentlistActivity departments = open(DepartmentlistActivity.class, new Intent().putExtra("company_id", "101"));
        click(departments.findViewById(R.id.ll_search));
        Intent toSearch = shadowOf(departments).getNextStartedActivityForResult().intent;
        SearchDepartmentUserActivity search = open(SearchDepartmentUserActivity.class, toSearch);
        type(search, R.id.et_search, "孙");
        // settle lets the staff search's request be answered before the results are tapped.
        StandIn.settle();
        tap((ListView) search.findViewById(R.id.list_view), 0);
        // The chosen user comes back as the search screen's result, and the department screen then
        // finishes with RESULT_OK for its own opener.
        shadowOf(departments).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(departments).getResultCode());

        search = open(SearchDepartmentUserActivity.class, toSearch);
        // Opening the search again with the same intent shows the view ll. Tapping tv then leaves
        // the server's staff_search_logs empty.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll).getVisibility());
        click(search.findViewById(R.id.tv));
        assertTrue(server.collection("staff_search_logs").isEmpty());
    }
}
