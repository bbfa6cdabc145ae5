/*
 * Books planned items, one screen per kind. Each screen is reached either through group 1003's
 * details screen or by opening it with the extras item() builds. Amounts go through the pay
 * helper's dialog, and pictures through the image picker's result. The outcome of a save is read
 * from the toast, from whether the screen finishes, and from the guide_items record through
 * booked(). Two tests open screens with other extras: an item of group 1006 with oval false, and
 * the group-fee and transport screens.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.activity.guides.GuideGroupDetailsActivity;
import com.beldefen.wang.ui.activity.guides.Guides;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

import static com.beldefen.wang.Screens.picture;
import static com.beldefen.wang.ui.activity.guides.Guides.click;
import static com.beldefen.wang.ui.activity.guides.Guides.clickInDialog;
import static com.beldefen.wang.ui.activity.guides.Guides.dialog;
import static com.beldefen.wang.ui.activity.guides.Guides.follow;
import static com.beldefen.wang.ui.activity.guides.Guides.open;
import static com.beldefen.wang.ui.activity.guides.Guides.pay;
import static com.beldefen.wang.ui.activity.guides.Guides.popup;
import static com.beldefen.wang.ui.activity.guides.Guides.record;
import static com.beldefen.wang.ui.activity.guides.Guides.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Booking the planned items of a group on tour, each kind on its own screen, opened with the
 * extras its row in the group's day (or in the group's resources) passes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlannedItemsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
    }

    private <T extends Activity> T item(Class<T> cls, String id, String day, String mType) {
        // Every item screen gets group 1003 and company 101 with an empty date. mSelectedPos
        // carries the day as a string and mType the value each test passes; the change screen's
        // null goes in as a String extra.
        return open(cls, "group_list_id", "1003", "mSelectedPos", day, "date", "", "mType", mType, "company_id", "101", "id", id, "oval", true);
    }

    /**
     * Requires is_tally to read "1" before the record is returned for the field checks, so every
     * caller also asserts the booking.
     */
    private JSONObject booked(String id) {
        JSONObject item = record(server, "guide_items", id);
        assertEquals("1", item.getString("is_tally"));
        return item;
    }

    @Test
    public void carFromTheDayView() throws Exception {
        GuideGroupDetailsActivity details = open(GuideGroupDetailsActivity.class, "id", 1003, "company_id", "101");
        click(details, "D3");
        // Tapping D3 opens a popup in its own window. popup() returns the last window root, and D1
        // is tapped there.
        click(popup(), "D1");
        ((android.support.v4.view.ViewPager) details.findViewById(R.id.main_viewpager)).setCurrentItem(5);
        Guides.pause();
        click(details, "丽江顺达车队");
        GuideCarAccountActivity car = follow(details, GuideCarAccountActivity.class);
        // Cash 100, signed 0, and no signing number.
        pay(car, "100", "0", null);
        ((EditText) car.findViewById(R.id.remarkEdit)).setText("司机加班一小时");
        // Storage permission is granted before the first picture cell is tapped, so the 从相册选择
        // choice gets past the permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pictures = car.findViewById(R.id.accountRecyclerView);
        pictures.getChildAt(0).performClick();
        StandIn.settle();
        clickInDialog("从相册选择");
        Intent picker = shadowOf(car).getNextStartedActivity();
        ArrayList<ImageItem> picked = new ArrayList<>();
        ImageItem ticket = new ImageItem();
        ticket.path = picture("ticket.png").getPath();
        picked.add(ticket);
        // The picker's answer is a list of ImageItem under extra_result_items, holding one test
        // picture's path.
        shadowOf(car).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", picked));

        click(car, "保存");
        // 保存 is confirmed in a dialog that has its own 保存 button.
        clickInDialog("保存");
        JSONObject item = booked("3003");
        assertEquals("100", item.getString("cash_payment"));
        // The total stays 2500 while cash is 100. The memo is nested inside the tally object.
        assertEquals("2500", item.getString("pay_all_amount"));
        assertEquals("司机加班一小时", item.getJSONObject("tally").getString("memo"));
        // file_id must equal the id of the first stored guide image.
        assertEquals(server.collection("guide_images").get(0).getString("id"), item.getString("file_id"));
    }

    @Test
    public void hotelTotalsMustAddUp() {
        GuideHotelAccountActivity hotel = item(GuideHotelAccountActivity.class, "3002", "1", "2");
        pay(hotel, "900", "1000", "QD001");
        click(hotel, "保存");
        // 900 + 1000 = 1900 is refused, so the toast shows and the screen stays. 700 + 1100 = 1800
        // is then accepted and the screen finishes.
        assertEquals("预付+现付+签单≠总额，请修改后再保存", ShadowToast.getTextOfLatestToast());
        assertTrue(!hotel.isFinishing());

        pay(hotel, "700", "1100", "QD101");
        click(hotel, "保存");
        assertTrue(hotel.isFinishing());
        JSONObject item = booked("3002");
        assertEquals("700", item.getString("cash_payment"));
        assertEquals("QD101", item.getString("signing_no"));
    }

    @Test
    public void hotelTotalsAddUpToTheCent() {
        GuideHotelAccountActivity hotel = item(GuideHotelAccountActivity.class, "3002", "1", "2");
        Guides.pause();
        ((ListView) hotel.findViewById(R.id.listViewEdit)).getChildAt(0).findViewById(R.id.iv_xf_edit).performClick();
        StandIn.settle();
        ((EditText) dialog().findViewById(R.id.et_unit)).setText("300.3");
        ((EditText) dialog().findViewById(R.id.et_quantity)).setText("1");
        clickInDialog("确定");
        assertEquals("300.3", ((TextView) hotel.findViewById(R.id.priceEdit)).getText().toString());

        // 100.1 cash plus 200.2 signed must match 300.3 to the cent for the save to finish. The
        // latest toast is the assertion's message, so a refused save reports why.
        pay(hotel, "100.1", "200.2", "QD102");
        click(hotel, "保存");
        assertTrue(ShadowToast.getTextOfLatestToast(), hotel.isFinishing());
        JSONObject item = booked("3002");
        assertEquals("100.1", item.getString("cash_payment"));
        assertEquals("200.2", item.getString("signing_amount"));
    }

    @Test
    public void mealSightTransferAndExtras() {
        click(item(GuideMealAccountActivity.class, "3001", "1", "5"), "保存");
        // The meal, ticket and change screens are saved as loaded. Their totals are expected to
        // read 480, 720 and 2000.
        assertEquals("480", booked("3001").getString("pay_all_amount"));
        click(item(GuideTicketAccountActivity.class, "3004", "2", "3"), "保存");
        assertEquals("720", booked("3004").getString("pay_all_amount"));
        GuideChangeActivity change = item(GuideChangeActivity.class, "3007", "3", null);
        click(change, "保存");
        assertEquals("2000", booked("3007").getString("pay_all_amount"));
        GuideAddedAccountActivity extras = item(GuideAddedAccountActivity.class, "3006", "2", "4");
        pay(extras, "720", "0", null);
        // commission: (received 1200 - cost 720) x 10% + 10 adults x 5; handed in: 1200 - 720 - 98
        assertEquals("98", ((TextView) extras.findViewById(R.id.tv_commission_info)).getText().toString());
        assertEquals("382", ((TextView) extras.findViewById(R.id.tv_submit_amount)).getText().toString());
        click(extras, "保存");
        JSONObject item = booked("3006");
        // The received amount and commission are stored with two decimals, while the screen shows
        // them as whole numbers.
        assertEquals("1200.00", item.getString("received_amount"));
        assertEquals("98.00", item.getString("ticheng"));
    }

    @Test
    public void anItemOfAnApprovedBillIsOnlyShown() {
        // Group 1006 opened with oval false only shows the item: the supplier is visible but the
        // save row is gone.
        GuideShoppingAccountActivity shop = open(GuideShoppingAccountActivity.class, "group_list_id", "1006", "company_id", "101", "id", "3401", "oval", false);
        assertTrue(shows(shop, "摩梭手工坊"));
        assertEquals(View.GONE, shop.findViewById(R.id.ll_save).getVisibility());
    }

    @Test
    public void shop() {
        GuideShoppingAccountActivity shop = item(GuideShoppingAccountActivity.class, "3005", "2", "6");
        click(shop, "保存");
        booked("3005");
    }

    @Test
    public void groupFeeAndTransport() {
        OrderAccountActivity order = open(OrderAccountActivity.class, "company_id", "101", "group_list_id", "1003", "id", "3009", "oval", true);
        // There is no mSelectedPos or mType here. The pause lets the loaded data show before the
        // edit icon is tapped.
        Guides.pause();
        assertTrue(shows(order, "丽江国际旅行社"));
        order.findViewById(R.id.iv_yf_edit).performClick();
        StandIn.settle();
        EditText amount = dialog().findViewById(R.id.et_unit);
        amount.setText("2000");
        clickInDialog("确定");
        click(order, "保存");
        // The 2000 typed in is stored as 2000.00.
        assertEquals("2000.00", booked("3009").getString("received_cash"));

        // The transport screen gets only the company, id and oval, and is saved as loaded.
        TrafficAccountActivity traffic = open(TrafficAccountActivity.class, "company_id", "101", "id", "3010", "oval", true);
        assertTrue(shows(traffic, "飞机（往返）"));
        click(traffic, "保存");
        booked("3010");
    }
}
