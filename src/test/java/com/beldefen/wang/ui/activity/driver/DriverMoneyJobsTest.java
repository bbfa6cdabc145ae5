/*
 * Checks the driver's money screens under Robolectric against the server that StandIn.signIn
 * returns before each test: the bill screen's unsettled and settled fragments, the order and
 * statistics screens opened from them, and the fare settlement list with its refresh. The helpers
 * bills and child read rows straight from a fragment's expandable list adapter, so each view is
 * bound fresh from the data the adapter holds when it is read.
 */
package com.beldefen.wang.ui.activity.driver;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.activity.car.CarfarelistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer;

import static com.beldefen.wang.ui.activity.driver.CarScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The driver's money: bills by month, the settled statistics and the fare settlements.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverMoneyJobsTest {
    /**
     * Read to find the trip end of order 11 and cleared of carfares to test the empty list.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
    }

    private static ExpandableListAdapter bills(BillActivity bill, int tab) {
        // Works only after the bill screen is opened and the fragment at index tab has a view;
        // index 0 holds the unsettled bills, index 1 the settled ones.
        return ((ExpandableListView) bill.mFragments.get(tab).getView().findViewById(R.id.mExpandListView)).getExpandableListAdapter();
    }

    private static View child(ExpandableListAdapter bills) {
        // Binds the first child of the first group with no view to reuse and no parent view.
        return bills.getChildView(0, 0, true, null, null);
    }

    @Test
    public void billsByMonthAndWhatWasSettled() throws Exception {
        BillActivity bill = open(BillActivity.class, intent(BillActivity.class));
        ExpandableListAdapter unsettled = bills(bill, 0);
        assertEquals("¥450.00", text(unsettled.getGroupView(0, true, null, null), R.id.tv_pay));
        // The order price shows no decimals ("¥450"), while the group total and the unpaid amount
        // show two ("¥450.00").
        assertEquals("¥450", text(child(unsettled), R.id.tv_order_price));
        assertEquals("¥450.00", text(child(unsettled), R.id.tv_no_pay));

        click(bill, R.id.tv_2);
        ExpandableListAdapter settled = bills(bill, 1);
        assertEquals("¥1080.00", text(child(settled), R.id.tv_pay));
        assertEquals("已结清", text(child(settled), R.id.tv_no_pay));
        click(child(settled).findViewById(R.id.ll));
        DriverOrderDetailActivity order = follow(bill, DriverOrderDetailActivity.class);
        // The title is looked up from the action bar's parent view.
        assertEquals("行程结束", text((View) order.findViewById(R.id.action_bar).getParent(), R.id.title));

        click(bill, R.id.right_layout);
        StatisticsActivity statistics = follow(bill, StatisticsActivity.class);
        long end = server.find("car_orders", "id", 11).getLongValue("trip_end_at");
        // trip_end_at is in seconds, so it is multiplied by 1000 for Date; the statistics total
        // counts order 11's 1080.00 only if it ended in the current year, otherwise "0.00".
        boolean thisYear = new SimpleDateFormat("yyyy").format(new Date(end * 1000)).equals(new SimpleDateFormat("yyyy").format(new Date()));
        assertEquals(thisYear ? "1080.00" : "0.00", text(statistics, R.id.tv_all));
    }

    @Test
    public void fareSettlementsFrozenOrNot() throws Exception {
        // As the frozen-funds screen of the mine tab opens it.
        CarfarelistActivity fares = open(CarfarelistActivity.class, intent(CarfarelistActivity.class));
        ListView list = fares.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("冻结中", text(row(list, 0), R.id.tv_audit_status));
        assertEquals("(SJ20260004)", text(row(list, 0), R.id.tv_bank_number));
        assertEquals("已解冻", text(row(list, 1), R.id.tv_audit_status));

        // All settlements are gone on the server; a pull refresh shows the empty view.
        server.collection("carfares").clear();
        fares.onRefresh();
        // Lets the reload triggered by onRefresh finish before the list is checked.
        StandIn.settle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(fares.findViewById(R.id.tv_no).isShown());
    }
}
