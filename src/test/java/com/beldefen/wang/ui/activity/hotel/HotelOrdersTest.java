/*
 * Exercises OrderListActivity's tabs of hotel room orders: taking, refusing, quoting, cancelling a
 * quote, deleting an expired order, and searching and then taking an order. setUp signs in and
 * opens the screen before each test. tab clicks a tab view and returns the ListView of the
 * fragment at the same index in mFragments, so each id and index must be passed as a pair, tv1
 * with 0 through tv5 with 4. Each action is checked in the server's hotel_orders record, found by
 * checklist_id, and in which tab the order shows up afterwards.
 */
package com.beldefen.wang.ui.activity.hotel;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.widget.citywheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.beldefen.wang.Screens.click;
import static com.beldefen.wang.Screens.open;
import static com.beldefen.wang.Screens.shownRow;
import static com.beldefen.wang.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hotel's room orders (酒店-房销 接单), opened as the Hotel role opens them, against the
 * stand-in's hotel API.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelOrdersTest {
    private StandInServer server;
    private OrderListActivity screen;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
        screen = open(OrderListActivity.class, new Intent());
    }

    /** Selects a tab as the user does, and the list it shows. */
    private ListView tab(int id, int index) {
        click(screen.findViewById(id));
        // The fragment's view is read only after the click, so the fragment must have built its
        // view by then.
        return (ListView) screen.mFragments.get(index).getView().findViewById(R.id.list_view);
    }

    private JSONObject order(String checklistId) {
        return server.find("hotel_orders", "checklist_id", checklistId);
    }

    @Test
    public void takeAnOrder() {
        ListView list = tab(R.id.tv1, 0);
        View row = shownRow(list, 0);
        assertEquals("团号 LJ1220A", text(row, R.id.tv_group_number));
        click(row.findViewById(R.id.bt_yes));
        assertEquals("请求成功", ShadowToast.getTextOfLatestToast());
        // Taking H1001 sets its status to 4, moves LJ1221B to the top of the first tab, and lists
        // LJ1220A first on the third tab.
        assertEquals("4", order("H1001").getString("status"));
        assertEquals("团号 LJ1221B", text(shownRow(list, 0), R.id.tv_group_number));
        assertEquals("团号 LJ1220A", text(shownRow(tab(R.id.tv3, 2), 0), R.id.tv_group_number));
    }

    @Test
    public void refuseAnOrder() {
        // The third row, H1003, is refused, which sets status 3 and type_status 4; the fifth tab
        // shows it as 拒绝接单.
        click(shownRow(tab(R.id.tv1, 0), 2).findViewById(R.id.bt_no));
        assertEquals("3", order("H1003").getString("status"));
        assertEquals(4, order("H1003").getIntValue("type_status"));
        assertEquals("拒绝接单", text(shownRow(tab(R.id.tv5, 4), 0), R.id.tv_type_status));
    }

    @Test
    public void sendAQuoteWithItsExpiry() {
        View row = shownRow(tab(R.id.tv1, 0), 1);
        assertEquals("发报价", text(row, R.id.bt_yes));
        ((EditText) row.findViewById(R.id.et_forecast_count)).setText("4");
        click(row.findViewById(R.id.bt_yes));
        assertEquals("请输入报价", ShadowToast.getTextOfLatestToast());
        ((EditText) row.findViewById(R.id.et_forecast_price)).setText("300");
        assertEquals("¥1200.00", text(row, R.id.tv_forecast_price_count));

        click(row.findViewById(R.id.rl_jiadan));
        Dialog picker = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("all")).getDialog();
        WheelView day = (WheelView) picker.findViewById(R.id.day);
        // Moves the day wheel one step forward; the expiry text the row then shows is kept and
        // compared after sending.
        day.setCurrentItem(day.getCurrentItem() + 1);
        click(picker.findViewById(R.id.tv_sure));
        String expiry = text(row, R.id.tv_dispatch_expiry_date);
        click(row.findViewById(R.id.bt_yes));

        JSONObject quoted = order("H1002");
        assertEquals("2", quoted.getString("status"));
        assertEquals("300.00", quoted.getString("forecast_price"));
        assertEquals("4", quoted.getString("forecast_count"));
        // The stored expiry is the text shown on the row with ":00" appended.
        assertEquals(expiry + ":00", quoted.getString("dispatch_expiry_date"));
        assertEquals("团号 LJ1221B", text(shownRow(tab(R.id.tv2, 1), 0), R.id.tv_group_number));
    }

    @Test
    public void cancelABiddingOrderWithAReason() {
        View row = shownRow(tab(R.id.tv2, 1), 0);
        click(row.findViewById(R.id.bt_no));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting without a reason is refused with a toast, and H2001 keeps status 2.
        click(dialog.findViewById(R.id.bt_sumit));
        assertEquals("请输入取消报价原因", ShadowToast.getTextOfLatestToast());
        assertEquals("2", order("H2001").getString("status"));

        // The same row's button reopens the dialog; the reason typed there is stored as remark,
        // and the order moves to the fifth tab as 取消报价.
        click(row.findViewById(R.id.bt_no));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_remark)).setText("房间已满");
        click(dialog.findViewById(R.id.bt_sumit));
        assertEquals("3", order("H2001").getString("status"));
        assertEquals("房间已满", order("H2001").getString("remark"));
        assertEquals("取消报价", text(shownRow(tab(R.id.tv5, 4), 0), R.id.tv_type_status));
    }

    @Test
    public void deleteAnExpiredOrder() {
        View row = shownRow(tab(R.id.tv5, 4), 0);
        assertEquals("超时", text(row, R.id.tv_type_status));
        click(row.findViewById(R.id.bt_no));
        // An expired order is deleted through the dialog's tv_delete, and its record is gone from
        // the server.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(order("H3001"));
    }

    @Test
    public void searchByOrderNumberAndTakeTheOrderFound() {
        click(screen.findViewById(R.id.right_img));
        Intent toSearch = shadowOf(screen).getNextStartedActivity();
        BillSearchActivity search = Robolectric.buildActivity(BillSearchActivity.class, toSearch).setup().get();
        assertEquals(search.getString(R.string.no_search_history), text(search.getWindow().getDecorView(), R.id.tv_prompt));
        EditText key = (EditText) search.findViewById(R.id.et_search_key);
        // An empty key is refused with the enter_the_correct_order_num toast.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.enter_the_correct_order_num), ShadowToast.getTextOfLatestToast());

        key.setText("1201001");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.settle();
        // A search that succeeds saves its key as the search history.
        assertEquals("1201001", SharedPreferencesUtils.getParam("search_history", ""));
        View row = shownRow((ListView) search.findViewById(R.id.list_view), 0);
        assertEquals("团号 LJ1220A", text(row, R.id.tv_group_number));
        click(row.findViewById(R.id.bt_yes));
        assertEquals("4", order("H1001").getString("status"));
        // After the only order found is taken, the result list is empty and shows
        // no_related_orders.
        assertEquals(search.getString(R.string.no_related_orders), text(search.getWindow().getDecorView(), R.id.tv_prompt));
    }
}
