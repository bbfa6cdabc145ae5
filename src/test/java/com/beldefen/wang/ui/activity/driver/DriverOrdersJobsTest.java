/*
 * Robolectric tests that drive the driver's order screens as a user would, through the CarScreens
 * helpers, then check both what the screens show and the records held by the StandInServer. setUp
 * signs in before each test and keeps the returned server, which order() reads. orders() opens the
 * receive list for company 102, tab() reaches one page's list, and follow() or started() pick up
 * the screen that a click launched. The flows cover quoting, accepting, refusing, uploading
 * licences, starting and ending trips, and recording a receipt.
 */
package com.beldefen.wang.ui.activity.driver;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.fragment.MyOrderPendFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static com.beldefen.wang.ui.activity.driver.CarScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The driver's order jobs, opened as the workbench's Driver role opens its order list.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverOrdersJobsTest {
    /**
     * Set by setUp before every test; order() and the record assertions read from it after the
     * screens have acted.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
    }

    /**
     * Returns the car_orders record whose id field equals the given id; tests read it after an
     * action to check the fields the screens changed.
     */
    private JSONObject order(int id) {
        return server.find("car_orders", "id", id);
    }

    /** The Driver role's order row opens the list of company 102. */
    private static OrderReceiveActivity orders() {
        // The company goes in as the String "102" under companyId, while the detail screens opened
        // from the list receive it as company_id, as the first test checks.
        return open(OrderReceiveActivity.class, intent(OrderReceiveActivity.class).putExtra("companyId", "102"));
    }

    private static ListView tab(OrderReceiveActivity orders, int tab) {
        // The index selects an entry in the activity's fragment list. Tests click a page's header
        // first (tv_order_pending1 for 1, tv_gone for 3), and the cast requires the entry to be a
        // MyOrderPendFragment whose view already exists.
        return ((MyOrderPendFragment) orders.list.get(tab)).getView().findViewById(R.id.listView);
    }

    /** The dispatched order's title, in its header. */
    private static String title(DriverOrderDetailActivity detail) {
        // The title view sits in the action bar's parent, not inside the action bar, so the lookup
        // climbs one level before searching for R.id.title.
        return text((View) detail.findViewById(R.id.action_bar).getParent(), R.id.title);
    }

    @Test
    public void quoteForACallCarOrder() throws Exception {
        OrderReceiveActivity orders = orders();
        // Order 2 is a call-car order in the first page, and its price reads 未报价 until a bid
        // exists.
        View row = rowOf(tab(orders, 0), 2);
        assertEquals("未报价", text(row, R.id.price));
        click(row.findViewById(R.id.accept));
        // Only the price 520 is typed; the test never sets the cost_memo of 1,2,3,4 that is
        // asserted on the stored bid.
        typeDialog(R.id.remark, "520");
        clickDialog(R.id.accept_text);
        JSONObject bid = server.find("car_bids", "sj_order_id", 2);
        assertEquals("520", bid.getString("bid_price"));
        assertEquals("1,2,3,4", bid.getString("cost_memo"));

        // Submitting the bid launches the call-order detail with company_id 102. Opening that
        // intent must show the bid as ￥520 and hide the bottom action bar.
        Intent opened = started(orders, DriverOrderDetailForCallActivity.class);
        assertEquals("102", opened.getStringExtra("company_id"));
        DriverOrderDetailForCallActivity detail = open(DriverOrderDetailForCallActivity.class, opened);
        assertEquals("￥520", text(detail, R.id.price));
        assertFalse(detail.findViewById(R.id.bottomLayout).isShown());
    }

    @Test
    public void acceptADispatchedOrderAndSubmitTheCarLicences() throws Exception {
        OrderReceiveActivity orders = orders();
        // Accepting dispatched order 9 sets its status to 2, and the list then opens its detail,
        // whose button asks for the car's papers.
        click(rowOf(tab(orders, 0), 9).findViewById(R.id.accept));
        assertEquals(2, order(9).getIntValue("status"));
        DriverOrderDetailActivity detail = follow(orders, DriverOrderDetailActivity.class);
        assertEquals("待出行", title(detail));
        assertEquals("提交车辆资料", text(detail, R.id.button));

        click(detail, R.id.button);
        DriverLicense2Activity licences = follow(detail, DriverLicense2Activity.class);
        android.support.v7.widget.RecyclerView slots = licences.findViewById(R.id.recyclerView);
        // CAMERA is granted before any slot is tapped; the first sheet item then launches
        // CameraActivity, whose result is fed back with an IMG_PATH extra.
        org.robolectric.Shadows.shadowOf(licences.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Three slots are filled, licence0.png to licence2.png, before confirm is pressed.
        for (int slot = 0; slot < 3; slot++) {
            click(item(slots, slot).findViewById(R.id.container));
            clickSheetItem(0);
            Intent camera = started(licences, com.yue.customcamera.activity.CameraActivity.class);
            org.robolectric.Shadows.shadowOf(licences).receiveResult(camera, android.app.Activity.RESULT_OK,
                    new Intent().putExtra("IMG_PATH", picture("licence" + slot + ".png").getPath()));
        }
        click(licences, R.id.confirm);
        // Confirm does not finish the screen at once, so the test polls until it finishes and only
        // then returns to the detail with back().
        StandIn.waitFor(() -> licences.isFinishing());
        back(detail, licences);
        // After the upload, check_licence on order 9 is 1 and the detail's button has moved on to
        // 开始出发.
        assertEquals(1, order(9).getIntValue("check_licence"));
        assertEquals("开始出发", text(detail, R.id.button));
    }

    @Test
    public void startAndEndADispatchedTrip() throws Exception {
        // Opens order 10's detail directly, with orderId as an int, instead of going through the
        // list.
        DriverOrderDetailActivity detail = open(DriverOrderDetailActivity.class, intent(DriverOrderDetailActivity.class)
                .putExtra("orderId", 10).putExtra("company_id", "102"));
        assertEquals("开始出发", text(detail, R.id.button));
        click(detail, R.id.button);
        // Each button press needs a confirm in the dialog: the first moves status from the ready
        // state to 4 (行程中), the second to 5 (行程结束), after which the button is hidden.
        clickDialogText("开始出发");
        assertEquals(4, order(10).getIntValue("status"));
        assertEquals("行程中", title(detail));
        click(detail, R.id.button);
        clickDialogText("行程结束");
        assertEquals(5, order(10).getIntValue("status"));
        assertEquals("行程结束", title(detail));
        assertFalse(detail.findViewById(R.id.button).isShown());
    }

    @Test
    public void startADispatchedTripFromTheListOpensItsOwnDetail() throws Exception {
        OrderReceiveActivity orders = orders();
        click(orders, R.id.tv_order_pending1);
        // On the second page the row's tokenBgLayout starts the trip itself. The detail that
        // follows must be order 10's, already in 行程中.
        click(rowOf(tab(orders, 1), 10).findViewById(R.id.tokenBgLayout));
        clickDialogText("开始出发");
        assertEquals(4, order(10).getIntValue("status"));
        assertEquals("行程中", title(follow(orders, DriverOrderDetailActivity.class)));
    }

    @Test
    public void refuseADispatchedOrderWithAReason() throws Exception {
        OrderReceiveActivity orders = orders();
        click(rowOf(tab(orders, 0), 12).findViewById(R.id.reject));
        // The first reason in the refusal dialog is stored bracketed as [时间冲突], together with
        // status 7.
        click(dialogRow(R.id.listview, 0).findViewById(R.id.checkbox));
        clickDialog(R.id.accept_text);
        assertEquals(7, order(12).getIntValue("status"));
        assertEquals("[时间冲突]", order(12).getString("revoke_reason"));
        DriverOrderDetailActivity detail = follow(orders, DriverOrderDetailActivity.class);
        assertEquals("取消订单", title(detail));
    }

    @Test
    public void refuseACallCarOrderAndSeeItsOwnDetail() throws Exception {
        OrderReceiveActivity orders = orders();
        click(rowOf(tab(orders, 0), 2).findViewById(R.id.reject));
        // The second reason applied to call-car order 2 is recorded as refused_by [1] plus the
        // bracketed reason, and the list opens the call-order detail.
        click(dialogRow(R.id.listview, 1).findViewById(R.id.checkbox));
        clickDialog(R.id.accept_text);
        assertEquals("[1]", order(2).getString("refused_by"));
        assertEquals("[路线不熟悉]", order(2).getString("revoke_reason"));
        follow(orders, DriverOrderDetailForCallActivity.class);
    }

    @Test
    public void startAndEndACallCarTrip() throws Exception {
        DriverOrderDetailForCallActivity detail = callOrder(3);
        assertEquals("出发", text(detail, R.id.receive));
        click(detail, R.id.accept);
        // The tripStatus entry of the dialog sets trip_status to 1 and relabels the receive button
        // from 出发 to 结束.
        clickDialog(R.id.tripStatus);
        assertEquals(1, order(3).getIntValue("trip_status"));
        assertEquals("结束", text(detail, R.id.receive));

        click(detail, R.id.accept);
        // The second press asks for confirmation with 确认结束; confirming sets trip_status 2 and
        // hides the bottom bar.
        assertEquals("确认结束", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.accept_text)).getText().toString());
        clickDialog(R.id.accept_text);
        assertEquals(2, order(3).getIntValue("trip_status"));
        assertFalse(detail.findViewById(R.id.bottomLayout).isShown());

        // A new list opened after the trip must hold order 3 on the tv_gone page; the returned row
        // is unused, so the call is kept only for the lookup itself.
        OrderReceiveActivity orders = orders();
        click(orders, R.id.tv_gone);
        rowOf(tab(orders, 3), 3);
    }

    @Test
    public void recordTheReceiptToEndATripFromTheList() throws Exception {
        OrderReceiveActivity orders = orders();
        click(orders, R.id.tv_order_pending1);
        // Order 13 on the second page is in 行程中, and its tokenBgLayout leads to the receipt screen
        // rather than to a dialog.
        View row = rowOf(tab(orders, 1), 13);
        assertEquals("行程中", text(row, R.id.receive));
        click(row.findViewById(R.id.tokenBgLayout));
        ReceiptHistoryActivity receipt = follow(orders, ReceiptHistoryActivity.class);
        // The receipt screen shows ￥570.00. Entering 570 and confirming stores customer_pay_amount
        // "570", sets status 5 and finishes the screen.
        assertEquals("￥570.00", text(receipt, R.id.actualAmount));
        type(receipt, R.id.money, "570");
        click(receipt, R.id.confirm);
        assertEquals(5, order(13).getIntValue("status"));
        assertEquals("570", order(13).getString("customer_pay_amount"));
        assertTrue(receipt.isFinishing());
    }
}
