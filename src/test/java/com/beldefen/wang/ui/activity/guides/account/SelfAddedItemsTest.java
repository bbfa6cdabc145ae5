/*
 * Drives the guide's item screens under Robolectric to add, change and delete self-added items on
 * a day of group 1003, and checks each result in the server's guide_items collection through
 * added. A test opens a screen with open and moves to the screen it starts with follow. The
 * helpers quantity and changeSupplier work the price-line dialog and the supplier picker; each
 * calls pause before its click and StandIn.settle before reading what the click opened. The server
 * field is replaced by a fresh sign-in before every test, so lookups only see that test's records.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.activity.guides.GuideBillDetailsActivity;
import com.beldefen.wang.ui.activity.guides.GuideGroupDetailsActivity;
import com.beldefen.wang.ui.activity.guides.GuideResourceSupResListActivity;
import com.beldefen.wang.ui.activity.guides.Guides;
import com.beldefen.wang.ui.activity.guides.ResourceListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

import static com.beldefen.wang.ui.activity.guides.Guides.click;
import static com.beldefen.wang.ui.activity.guides.Guides.clickInDialog;
import static com.beldefen.wang.ui.activity.guides.Guides.dialog;
import static com.beldefen.wang.ui.activity.guides.Guides.follow;
import static com.beldefen.wang.ui.activity.guides.Guides.open;
import static com.beldefen.wang.ui.activity.guides.Guides.pause;
import static com.beldefen.wang.ui.activity.guides.Guides.pay;
import static com.beldefen.wang.ui.activity.guides.Guides.popup;
import static com.beldefen.wang.ui.activity.guides.Guides.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Items the guide adds to a day: a resource picked from the list, its supplier's prices, the
 * booking, a change of supplier, and changing and deleting what was added.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfAddedItemsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
    }

    /**
     * Returns the first guide_items record with this name whose created_from is "2", or null when
     * none matches; the tests rely on null to show that a refused save wrote nothing and that a
     * delete removed the record.
     */
    private JSONObject added(String name) {
        for (JSONObject item : server.collection("guide_items")) {
            if (name.equals(item.getString("name")) && "2".equals(item.getString("created_from"))) {
                return item;
            }
        }
        return null;
    }

    /** Sets the count of the first price line. */
    private static void quantity(Activity screen, String count) {
        // The first child of listViewEdit is used directly, so the screen must already show at
        // least one price line.
        pause();
        ((ListView) screen.findViewById(R.id.listViewEdit)).getChildAt(0).findViewById(R.id.iv_xf_edit).performClick();
        // Settles before dialog() is called, so the lookup finds the edit dialog this click
        // opened.
        StandIn.settle();
        ((EditText) dialog().findViewById(R.id.et_quantity)).setText(count);
        clickInDialog("确定");
    }

    @Test
    public void aRestaurantIsAddedToADayChangedAndDeleted() throws Exception {
        // Group 1003 of company 101 is opened and day one is picked through the D3 switch and its
        // popup before 添加餐厅 is tapped.
        GuideGroupDetailsActivity details = open(GuideGroupDetailsActivity.class, "id", 1003, "company_id", "101");
        click(details, "D3");
        click(popup(), "D1");
        click(details, "添加餐厅");
        ResourceListActivity restaurants = follow(details, ResourceListActivity.class);
        click(restaurants, "丽江粑粑铺");
        GuideMealAddAccountActivity meal = follow(restaurants, GuideMealAddAccountActivity.class);
        assertTrue(shows(meal, "丽江粑粑铺"));

        // Saving before any quantity or payment is entered is refused with a toast and writes no
        // record.
        click(meal, "保存");
        assertEquals("该餐厅无消费,无法保存", ShadowToast.getTextOfLatestToast());
        assertNull(added("丽江粑粑铺"));

        // Ten on the first price line and 350 paid give a record with pay_all_amount 350 and
        // which_day 1, the day picked from the popup.
        quantity(meal, "10");
        pay(meal, "350", "0", null);
        click(meal, "保存");
        JSONObject item = added("丽江粑粑铺");
        assertEquals("350", item.getString("pay_all_amount"));
        assertEquals(1, item.getIntValue("which_day"));

        GuideGroupDetailsActivity again = open(GuideGroupDetailsActivity.class, "id", 1003, "company_id", "101");
        click(again, "D3");
        click(popup(), "D1");
        // The details screen is opened afresh, so the first page title is rebuilt from the saved
        // record and must read exactly 用餐, a newline and 0/1+1.
        assertEquals("用餐\n0/1+1", ((ViewPager) again.findViewById(R.id.main_viewpager)).getAdapter().getPageTitle(0).toString());
        click(again, "丽江粑粑铺");
        GuideMealAddAccountActivity change = follow(again, GuideMealAddAccountActivity.class);
        // Paying 300 with 50 signed stores signing_amount 50 and an empty signing_no, because the
        // last argument to pay is null.
        pay(change, "300", "50", null);
        click(change, "保存");
        assertEquals("50", added("丽江粑粑铺").getString("signing_amount"));
        assertEquals("", added("丽江粑粑铺").getString("signing_no"));

        // The screen is reopened with change's own intent, so the delete acts on the record that
        // was just changed.
        GuideMealAddAccountActivity remove = open(GuideMealAddAccountActivity.class, change.getIntent());
        click(remove, "删除");
        clickInDialog("删除");
        assertNull(added("丽江粑粑铺"));
    }

    @Test
    public void aHotelsSupplierIsChanged() throws Exception {
        // The hotel screen is opened directly with the extras it reads, resource_id 5002 among
        // them, instead of through the group details screen.
        GuideHotelAddAccountActivity hotel = open(GuideHotelAddAccountActivity.class, "group_list_id", "1003", "mSelectedPos", "2",
                "date", "", "company_id", "101", "mType", "2", "oval", true, "from", "1", "resource_id", "5002");
        assertTrue(shows(hotel, "香格里拉酒店集团"));
        changeSupplier(hotel, "携程商旅");
        // After the supplier changes, listViewEdit holds exactly one price line, which quantity
        // then edits.
        assertEquals(1, ((ListView) hotel.findViewById(R.id.listViewEdit)).getAdapter().getCount());

        quantity(hotel, "2");
        pay(hotel, "560", "0", null);
        click(hotel, "保存");
        JSONObject item = added("香格里拉大酒店");
        assertEquals("携程商旅", item.getString("supplier_name"));
        assertEquals("560", item.getString("pay_all_amount"));
        assertEquals("10", item.getString("adult"));

        // opened again from the bill, it takes the day's date to a new supplier
        GuideBillDetailsActivity bill = open(GuideBillDetailsActivity.class, "group_list_id", "1003", "company_id", "101", "type", 1);
        click(bill, "酒店");
        List<TextView> rows = Guides.texts(bill.getWindow().getDecorView(), "香格里拉大酒店");
        // The last matching row is tapped, because the hotel's name can appear on more than one
        // row of the bill.
        click(rows.get(rows.size() - 1), "香格里拉大酒店");
        GuideHotelAddAccountActivity again = follow(bill, GuideHotelAddAccountActivity.class);
        changeSupplier(again, "香格里拉酒店集团");
        // The consumption time must be two digits, a dot and two digits, e.g. 12.05.
        assertTrue(((TextView) again.findViewById(R.id.tv_consumption_time)).getText().toString().matches("\\d\\d\\.\\d\\d"));
    }

    /**
     * Taps the change-supplier control, confirms 更换, picks the supplier on the list screen, and
     * then passes that screen's result code and intent back to the item screen by hand, because
     * Robolectric does not deliver results between activities on its own.
     */
    private static void changeSupplier(Activity item, String supplier) {
        pause();
        item.findViewById(R.id.tv_chang_gong).performClick();
        StandIn.settle();
        clickInDialog("更换");
        GuideResourceSupResListActivity suppliers = follow(item, GuideResourceSupResListActivity.class);
        click(suppliers, supplier);
        shadowOf(item).receiveResult(suppliers.getIntent(), shadowOf(suppliers).getResultCode(), shadowOf(suppliers).getResultIntent());
        StandIn.settle();
        pause();
    }
}
