/*
 * Opens the hotel's bill list as a signed-in user, reads the first month row and the bills listed
 * inside it, and follows the second bill into HotelBillDetailsActivity by opening the intent the
 * list started. Values are read by view id through Screens.text and compared exactly as shown,
 * currency signs, labels and spacing included.
 */
package com.beldefen.wang.ui.activity.hotel;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.beldefen.wang.Screens.click;
import static com.beldefen.wang.Screens.open;
import static com.beldefen.wang.Screens.shownRow;
import static com.beldefen.wang.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hotel's bills (酒店-房销 账单): the months with their totals, then one group's bill.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelBillTest {

    @Test
    public void monthlyBillsThenOneBillsDetail() throws Exception {
        StandIn.signIn();
        HotelBillActivity bills = open(HotelBillActivity.class, new Intent());
        // The month row holds its own lv_bill ListView, and its child 1 is the LJ1205H bill.
        View december = shownRow((ListView) bills.findViewById(R.id.list_view), 0);
        assertEquals("2026年12月", text(december, R.id.tv_month));
        assertEquals("¥ 2720.00", text(december, R.id.tv_money));
        View bill = ((ListView) december.findViewById(R.id.lv_bill)).getChildAt(1);
        assertEquals("团号LJ1205H", text(bill, R.id.tv_group_id));

        click(bill);
        // The list starts the detail screen, so the test opens it from that intent rather than
        // through an activity stack.
        Intent toDetail = shadowOf(bills).getNextStartedActivity();
        HotelBillDetailsActivity detail = open(HotelBillDetailsActivity.class, toDetail);
        View page = detail.getWindow().getDecorView();
        assertEquals("团号：LJ1205H", text(page, R.id.tv_group_id));
        // The single room line priced 320 for 5 rooms, 320 × 5 = 1600, agrees with the total.
        assertEquals("合计：¥1600", text(page, R.id.tv_total));
        View room = ((RecyclerView) detail.findViewById(R.id.rcl_room_info)).getChildAt(0);
        assertEquals("单价：¥320.00 × 5间", text(room, R.id.tv_price_day));
        assertEquals("账期：30天", text(room, R.id.tv_unpaid_day));
    }
}
