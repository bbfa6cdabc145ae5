/*
 * Drives the customer's call-car screens under Robolectric against the server that StandIn.signIn
 * returns before each test. The flows covered are filling and submitting the order form, a second
 * driver bidding on it, choosing a driver, cancelling, ordering again, the order lists by tab, and
 * why closed orders closed. The private helpers build on CarScreens' tap-follow-back sequence: a
 * tap starts a screen, follow opens the last started screen of that class with its intent, and
 * back hands that screen's result to its caller. Assertions read both the screens' views and the
 * records the server keeps in collections such as car_orders and car_bids.
 */
package com.beldefen.wang.ui.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.bean.car.SelectCityInfoBean;
import com.beldefen.wang.ui.activity.driver.OrderReceiveActivity;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

import static com.beldefen.wang.ui.activity.driver.CarScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer's car-hire jobs, opened as the workbench's call-car role opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class CallCarJobsTest {
    /**
     * Replaced in setUp before every test; the tests read its collections to check what a screen
     * wrote, and change them (clearing lists, setting expiry fields) to shape what a screen loads.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in as the default user; tests that switch user with signInAs do
        // so later, inside the test.
        server = StandIn.signIn();
    }

    /** As the personal call-car role (Uber type 0) opens its rows: 0 the form, 1 the orders. */
    private static Intent role(Class<? extends Activity> cls, int position) {
        // ordersByTabAndTheFeeDetail calls putExtra("type", 1) on the returned intent, which
        // replaces the 0 set here, because a later putExtra with the same key overwrites the
        // earlier value.
        return intent(cls).putExtra("position", position).putExtra("type", 0).putExtra("status", 0);
    }

    private JSONObject order(int id) {
        // Returns the car_orders record whose id field equals the argument, as the server holds it
        // when called.
        return server.find("car_orders", "id", id);
    }

    /** Picks an address in the address screen, typed and confirmed with the keyboard. */
    private static void address(CallCarActivity form, int row, String text) {
        click(form, row);
        CallCarAddressActivity picker = follow(form, CallCarAddressActivity.class);
        EditText field = picker.findViewById(R.id.et_detail_address);
        field.setText(text);
        // Sending IME_ACTION_DONE stands for the keyboard's confirm key; back then asserts the
        // picker is finishing, so the typed address is only accepted if confirming closes the
        // picker.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        back(form, picker);
    }

    /** Picks the first place that the address screen's search finds for a keyword. */
    private static void searchedAddress(CallCarActivity form, int row, String keyword) {
        click(form, row);
        CallCarAddressActivity picker = follow(form, CallCarAddressActivity.class);
        ((EditText) picker.findViewById(R.id.et_detail_address)).setText(keyword);
        ListView found = picker.findViewById(R.id.lv_address_history);
        // Search results arrive after setText returns, so the list is polled until its adapter
        // holds at least one entry before the first row is tapped.
        StandIn.waitFor(() -> found.getAdapter().getCount() > 0);
        // Here row(found, 0) calls CarScreens.row, which binds a row view, not the int parameter
        // that is also named row.
        found.performItemClick(row(found, 0), 0, 0);
        back(form, picker);
    }

    /** Takes the time the picker offers. */
    private static void pickTime(CallCarActivity form, int row) {
        click(form, row);
        // Confirms the dialog without changing it, so the time the dialog shows first is the one
        // taken.
        clickDialog(R.id.tv_sure);
    }

    @Test
    public void callACarTakeABidAndLeaveItUnpaid() throws Exception {
        CallCarActivity form = open(CallCarActivity.class, role(CallCarActivity.class, 0));
        click(form, R.id.tv_car);
        pickTime(form, R.id.ll_start_time);
        pickTime(form, R.id.ll_end_time);
        searchedAddress(form, R.id.ll_start_point, "深圳北站");
        // The detail line comes from the first search hit for the keyword, not from anything
        // typed.
        assertEquals("深圳市龙华区民治街道致远中路", text(form, R.id.tv_start_point_detail));
        // 广州塔 is not in 深圳, the city of the search: it is typed and confirmed instead
        address(form, R.id.ll_end_point, "广州塔");
        // The toast "未找到结果" shows the search for the end point found nothing, so the typed text
        // itself becomes the end point.
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        type(form, R.id.tv_seat_need, "4");

        click(form, R.id.ll_user_info);
        CallCarUserActivity rider = follow(form, CallCarUserActivity.class);
        type(rider, R.id.cet_name, "张三");
        type(rider, R.id.cet_mobile, "13600136000");
        // right_layout saves the rider and finishes the screen; back would fail its isFinishing
        // assertion otherwise.
        click(rider, R.id.right_layout);
        back(form, rider);

        click(form, R.id.ll_user_hint);
        RemarkCallCarActivity remark = follow(form, RemarkCallCarActivity.class);
        type(remark, R.id.et_signature, "两件行李");
        click(remark, R.id.right_layout);
        back(form, remark);

        click(form, R.id.ll_travel_info);
        TravelDetailActivity photos = follow(form, TravelDetailActivity.class);
        RecyclerView grid = photos.findViewById(R.id.recycler_view_picture);
        // Tapping the first grid item is what starts the image picker, checked by started on the
        // next line.
        click(item(grid, 0));
        Intent gallery = started(photos, ImageGridActivity.class);
        ImageItem picked = new ImageItem();
        picked.path = picture("trip.png").getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);
        // Hands the photo screen a picker result with result code 1004 and a list holding one
        // ImageItem whose path points at trip.png; that one item is why trip_image has exactly one
        // entry below.
        shadowOf(photos).receiveResult(gallery, 1004, new Intent().putExtra("extra_result_items", items));
        click(photos, R.id.right_layout);
        back(form, photos);
        // Checked only after all three sub-screens have handed their results back; the form joins
        // the rider's name and mobile with a comma.
        assertEquals("张三,13600136000", text(form, R.id.tv_user_info));

        click(form, R.id.tv_call_car);
        // Runs what the form posts for up to 100 ms after the tap before polling for it to finish.
        later(100);
        StandIn.waitFor(() -> form.isFinishing());
        // The placed order is taken as the last record of car_orders, where submitting is expected
        // to add it.
        JSONObject placed = server.collection("car_orders").get(server.collection("car_orders").size() - 1);
        assertEquals("深圳北站", placed.getString("start_address"));
        assertEquals("深圳市龙华区民治街道致远中路", placed.getString("start_memo_address"));
        // "深圳市" is the city of the search that supplied the start point.
        assertEquals("深圳市", placed.getString("start_city"));
        // car_model holds the text typed into tv_seat_need, stored as the string "4".
        assertEquals("4", placed.getString("car_model"));
        assertEquals("张三", placed.getString("use_car_contacts"));
        assertEquals("两件行李", placed.getString("memo"));
        assertEquals(1, placed.getJSONArray("trip_image").size());
        AddActivity waiting = follow(form, AddActivity.class);
        assertTrue(form.isFinishing());
        assertEquals("1", text(waiting, R.id.tv_tishi));

        // The other driver quotes for it.
        StandIn.signInAs(DRIVER);
        OrderReceiveActivity orders = open(OrderReceiveActivity.class, intent(OrderReceiveActivity.class).putExtra("companyId", "102"));
        ListView list = orders.findViewById(R.id.listView);
        // rowOf finds the new order's row by its id, whatever position the list gives it.
        click(rowOf(list, placed.getIntValue("id")).findViewById(R.id.accept));
        typeDialog(R.id.remark, "650");
        clickDialog(R.id.accept_text);
        // The bid is found in car_bids by its sj_order_id, which holds the placed order's id; the
        // price typed into the dialog is stored as the string "650".
        assertEquals("650", server.find("car_bids", "sj_order_id", placed.get("id")).getString("bid_price"));

        // The customer is told of the bid, chooses that driver and asks to pay by Alipay.
        StandIn.signInAs(StandIn.MOBILE);
        Intent bid = new Intent(AddActivity.ACTION_UPDATE).putExtra("orderId", placed.getIntValue("id"));
        // Stands for the bid notice reaching the waiting screen; sendBroadcastSync delivers to the
        // registered receivers before returning, so the screen has reacted before follow looks for
        // SelectDriverActivity.
        android.support.v4.content.LocalBroadcastManager.getInstance(waiting).sendBroadcastSync(bid);
        SelectDriverActivity bids = follow(waiting, SelectDriverActivity.class);
        ListView drivers = bids.findViewById(R.id.list_view);
        assertEquals(1, drivers.getAdapter().getCount());
        // The driver list writes the price with "¥", while the order detail below uses the
        // full-width "￥"; each assertion must match its own screen's sign.
        assertEquals("¥650", text(row(drivers, 0), R.id.tv_price));
        drivers.performItemClick(row(drivers, 0), 0, 0);
        SelectDriverDetailActivity chosen = follow(bids, SelectDriverDetailActivity.class);
        click(chosen, R.id.tv_ok);
        clickDialog(R.id.tv_ali);
        // The Alipay option ends in a cancelled payment here, and its toast is polled for before
        // the order's status is read.
        StandIn.waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, placed.getIntValue("reception_status"));
        // The order counts as accepted by a driver (reception_status 1) while pay_status stays 0,
        // which is the unpaid state the detail screen reports as "待付款".
        assertEquals(0, placed.getIntValue("pay_status"));

        CarOrderDetailActivity detail = open(CarOrderDetailActivity.class, intent(CarOrderDetailActivity.class)
                .putExtra("orderId", placed.getIntValue("id")).putExtra("type", 1));
        assertEquals("待付款", text(detail, R.id.status));
        assertEquals("￥650", text(detail, R.id.price));
        // The container view shown on the detail screen is checked only for an order opened with
        // type 1.
        assertTrue(detail.findViewById(R.id.container).isShown());
    }

    @Test
    public void theScreenTurnedWithThePickerOpenClosesItAndPicksAgain() {
        // Built with an ActivityController instead of open, because the test needs recreate on the
        // same controller.
        ActivityController<CallCarActivity> screen = Robolectric.buildActivity(CallCarActivity.class, role(CallCarActivity.class, 0)).setup();
        click(screen.get(), R.id.tv_car);
        click(screen.get(), R.id.ll_start_time);
        // recreate destroys and rebuilds the activity with its intent while the time picker is
        // open, so screen.get() has to be read again; the earlier reference points at the
        // destroyed instance.
        screen.recreate();
        CallCarActivity form = screen.get();
        click(form, R.id.tv_car);
        pickTime(form, R.id.ll_start_time);
        // Passes only if a time can be picked again on the rebuilt form, whatever happened to the
        // picker that was open before.
        assertFalse(text(form, R.id.tv_start_time).isEmpty());
    }

    @Test
    public void aTypedStartPointPickedAgainFromTheHistory() throws Exception {
        CallCarActivity form = open(CallCarActivity.class, role(CallCarActivity.class, 0));
        address(form, R.id.ll_start_point, "人民南路");
        click(form, R.id.ll_start_point);
        CallCarAddressActivity picker = follow(form, CallCarAddressActivity.class);
        ListView history = picker.findViewById(R.id.lv_address_history);
        // The single typed street is the only history entry, so the tap below picks it at position
        // 0.
        assertEquals(1, history.getAdapter().getCount());
        history.performItemClick(row(history, 0), 0, 0);
        back(form, picker);
        assertEquals("人民南路", text(form, R.id.tv_start_point));
        // A place picked from the history carries no detail line, so tv_start_point_detail must be
        // hidden, not merely empty.
        assertFalse("a detail is shown: " + text(form, R.id.tv_start_point_detail),
                form.findViewById(R.id.tv_start_point_detail).isShown());
        // The street is kept once in the history.
        click(form, R.id.ll_start_point);
        CallCarAddressActivity again = follow(form, CallCarAddressActivity.class);
        // Picking the street from the history does not add a second entry; the count stays 1.
        assertEquals(1, ((ListView) again.findViewById(R.id.lv_address_history)).getAdapter().getCount());
    }

    @Test
    public void chooseADriverWithoutPaying() throws Exception {
        // As the pending-orders tab opens an order that has bids.
        SelectDriverActivity bids = open(SelectDriverActivity.class, intent(SelectDriverActivity.class).putExtra("orderId", 1).putExtra("type", 1));
        ListView drivers = bids.findViewById(R.id.list_view);
        drivers.performItemClick(row(drivers, 0), 0, 0);
        SelectDriverDetailActivity chosen = follow(bids, SelectDriverDetailActivity.class);
        // tv1 and tv3 are both selected on the detail screen before the user makes any choice.
        assertTrue(chosen.findViewById(R.id.tv1).isSelected());
        assertTrue(chosen.findViewById(R.id.tv3).isSelected());
        click(chosen, R.id.tv_ok);
        // tv_xt chooses the driver without paying; the order detail then opens with
        // reception_status 1 and payment still pending.
        clickDialog(R.id.tv_xt);
        CarOrderDetailActivity detail = follow(chosen, CarOrderDetailActivity.class);
        assertEquals(1, order(1).getIntValue("reception_status"));
        assertEquals("待出行", text(detail, R.id.title));
        assertEquals("待付款", text(detail, R.id.status));
        assertEquals("张师傅", text(detail, R.id.driver));
    }

    @Test
    public void cancelWhileWaitingForDrivers() throws Exception {
        AddActivity waiting = open(AddActivity.class, intent(AddActivity.class).putExtra("num", 1).putExtra("id", 1)
                .putExtra("now_time", System.currentTimeMillis() / 1000));
        click(waiting, R.id.tv_right);
        // "是" is the dialog's confirm text, found by clickDialogText among the visible text views.
        clickDialogText("是");
        // After cancelling, the order list is opened with status 3, and order 1 is stored with
        // reception_status 4.
        assertEquals(3, started(waiting, CarListActivity.class).getIntExtra("status", 0));
        assertEquals(4, order(1).getIntValue("reception_status"));
    }

    @Test
    public void orderAgainFromAClosedOrder() throws Exception {
        CarOrderDetailActivity closed = open(CarOrderDetailActivity.class, intent(CarOrderDetailActivity.class).putExtra("orderId", 8));
        assertEquals("订单取消", text(closed, R.id.title));
        click(closed, R.id.orderAgainst);
        CallCarActivity form = follow(closed, CallCarActivity.class);
        // The form is prefilled from closed order 8: start point, its detail and the seat count.
        assertEquals("深圳北站", text(form, R.id.tv_start_point));
        assertEquals("东广场出口", text(form, R.id.tv_start_point_detail));
        assertEquals("6", text(form, R.id.tv_seat_need));
        click(form, R.id.tv_call_car);
        later(100);
        StandIn.waitFor(() -> form.isFinishing());
        JSONObject again = server.collection("car_orders").get(server.collection("car_orders").size() - 1);
        assertEquals("广州塔", again.getString("end_address"));
        assertEquals("东莞", again.getString("via_address"));
        // The new order keeps order 8's end and via addresses but starts over at reception_status
        // 0.
        assertEquals(0, again.getIntValue("reception_status"));
    }

    @Test
    public void ordersByTabAndTheFeeDetail() throws Exception {
        CarListActivity personal = open(CarListActivity.class, role(CarListActivity.class, 1));
        ListView pending = list(personal, 0);
        assertEquals(1, pending.getAdapter().getCount());
        View row = row(pending, 0);
        assertEquals("待选择司机", text(row, R.id.status));
        // Only the prefix of the timer text is checked, because the remaining time depends on when
        // the test runs.
        assertTrue(text(row, R.id.timer).startsWith("选择剩余时间 "));

        // The tab views tv2, tv3 and tv4 open the fragments at indexes 1, 2 and 3, one below the
        // digit in their id; list takes that index.
        click(personal, R.id.tv3);
        ListView done = list(personal, 2);
        assertEquals("已完成", text(row(done, 0), R.id.status));
        // The price line joins the car type, the seats needed and the fare: "商务车,需6座 ￥300".
        assertEquals("商务车,需6座 ￥300", text(row(done, 0), R.id.price));
        click(personal, R.id.tv4);
        assertEquals("订单取消", text(row(list(personal, 3), 0), R.id.status));

        click(row(done, 0).findViewById(R.id.container));
        CarOrderDetailActivity detail = follow(personal, CarOrderDetailActivity.class);
        assertEquals("已完成", text(detail, R.id.title));
        assertEquals("已付款", text(detail, R.id.status));
        click(detail, R.id.feeDetail);
        CaridentifyActivity fees = follow(detail, CaridentifyActivity.class);
        assertEquals("¥300", text(fees, R.id.price));
        assertTrue(fees.findViewById(R.id.tv1).isSelected());
        assertFalse(fees.findViewById(R.id.tv2).isSelected());

        // The company's own orders are listed apart, as the company call-car role opens them.
        CarListActivity company = open(CarListActivity.class, role(CarListActivity.class, 1).putExtra("type", 1).putExtra("company_id", "102"));
        click(company, R.id.tv2);
        assertEquals("(待付款)待出行", text(row(list(company, 1), 0), R.id.status));
    }

    @Test
    public void closedOrdersSayWhyTheyClosed() throws Exception {
        // Expiry fields are compared in seconds, so now is the current time in seconds.
        long now = System.currentTimeMillis() / 1000;
        // Drivers quoted, but the customer let the time to choose pass.
        order(1).put("choice_expiry_at", now - 1);
        CarListActivity orders = open(CarListActivity.class, role(CarListActivity.class, 1));
        click(orders, R.id.tv4);
        ListView closed = list(orders, 3);
        assertEquals("选择超时", text(rowOf(closed, 1), R.id.status));
        assertEquals("订单取消", text(rowOf(closed, 8), R.id.status));

        // No driver quoted in time.
        StandIn.signInAs(CUSTOMER);
        order(2).put("bid_expiry_at", now - 1);
        orders = open(CarListActivity.class, role(CarListActivity.class, 1));
        click(orders, R.id.tv4);
        ListView unanswered = list(orders, 3);
        assertEquals("无司机应答", text(rowOf(unanswered, 2), R.id.status));
    }

    @Test
    public void aCityPickedBeforeTheCityListCameIsLeftWithoutACrash() throws Exception {
        // Emptying citylist means the city list holds nothing when the city is picked.
        server.collection("citylist").clear();
        LocationActivity location = open(LocationActivity.class, intent(LocationActivity.class).putExtra("location_city", "深圳市"));
        click(location, R.id.tv_city);
        SelectCityInfoBean city = new SelectCityInfoBean();
        city.setCityName("广州市");
        // Returns RESULT_OK with a SelectCityInfoBean for "广州市" to the SelectCityActivity request
        // started by the tap on tv_city.
        shadowOf(location).receiveResult(started(location, SelectCityActivity.class), Activity.RESULT_OK, new Intent().putExtra("select_city_data", city));
        click(location, R.id.left_layout);
        // Passing shows that leaving the screen finishes it instead of throwing on the city the
        // empty list could not resolve.
        assertTrue(location.isFinishing());
    }

    private static ListView list(CarListActivity orders, int tab) {
        // The fragment's view exists only once the list screen has been opened, so list must be
        // called after open; tab is the fragment index, not the tab's id digit.
        return orders.mFragments.get(tab).getView().findViewById(R.id.listView);
    }
}
