/*
 * Robolectric checks of two hotel screens against the StandIn server after sign-in. The order-list
 * test fills a quote row and reads the toasts, the server's request log and the order's stored
 * status. The search test seeds the "search_history" preference, runs searches from the key field
 * and reads both the preference and the history list. StandIn.settle is called after each search
 * so the queued responses are handled before anything is asserted.
 */
package com.beldefen.wang.ui.activity.hotel;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.beldefen.wang.Screens.click;
import static com.beldefen.wang.Screens.open;
import static com.beldefen.wang.Screens.shownRow;
import static com.beldefen.wang.Screens.text;
import static org.junit.Assert.assertEquals;

/**
 * The rules the hotel jobs rest on: what a quote must hold, and the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelRulesTest {

    /**
     * Looks the field up inside the given row rather than the whole activity, so each list row's
     * own count and price fields are filled.
     */
    private static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    @Test
    public void aQuoteNeedsACountAPriceOfTwoDecimalsAtMostAndALaterExpiry() throws Exception {
        StandInServer server = StandIn.signIn();
        OrderListActivity screen = open(OrderListActivity.class, new Intent());
        View row = shownRow((ListView) screen.findViewById(R.id.list_view), 1);
        // Request count taken before any click, so the check after the two rejected attempts
        // proves that neither one reached the server.
        int sent = server.requests.size();

        click(row.findViewById(R.id.bt_yes));
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        type(row, R.id.et_forecast_count, "2");
        // Three decimals, one more than the quote allows, so this price is rejected before
        // anything is sent.
        type(row, R.id.et_forecast_price, "12.345");
        click(row.findViewById(R.id.bt_yes));
        assertEquals("输入类型有误", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.size());

        // no expiry chosen: the server refuses the quote and the order stays to take
        type(row, R.id.et_forecast_price, "12.5");
        // With a valid count and a two-decimal price, the only thing missing is the expiry.
        click(row.findViewById(R.id.bt_yes));
        assertEquals("请选择报价有效期", ShadowToast.getTextOfLatestToast());
        // Order H1002 keeps status "1", which the server's refusal leaves unchanged.
        assertEquals("1", server.find("hotel_orders", "checklist_id", "H1002").getString("status"));
        // The last logged request is the quote POST, so this check was made by the server, not by
        // the screen.
        assertEquals("POST Api/Room/Order/quote", server.requests.get(server.requests.size() - 1));
    }

    @Test
    public void searchHistoryShowsTenWordsNewestFirstWithoutRepeats() throws Exception {
        StandIn.signIn();
        // Builds the '@'-joined string "JD1@JD2@…@JD12": twelve stored words, two more than the
        // list shows.
        StringBuilder words = new StringBuilder("JD1");
        for (int i = 2; i <= 12; i++) {
            words.append("@JD").append(i);
        }
        SharedPreferencesUtils.setParam("search_history", words.toString());
        BillSearchActivity search = Robolectric.buildActivity(BillSearchActivity.class, new Intent()).setup().get();
        RecyclerView history = (RecyclerView) search.findViewById(R.id.rcl_search_results);
        // Only ten of the twelve stored words are listed.
        assertEquals(10, history.getAdapter().getItemCount());

        EditText key = (EditText) search.findViewById(R.id.et_search_key);
        key.setText("JD20261201003");
        // The same key is searched twice with a settle after each search, so the second search
        // meets a history that already holds the key.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.settle();
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.settle();
        // The key appears once, in front, and all twelve older words are kept: the stored string
        // is not cut to ten, and a repeat is not added again.
        assertEquals("JD20261201003@" + words, SharedPreferencesUtils.getParam("search_history", ""));

        // A fresh screen reads the history that was just saved, newest word first.
        search = Robolectric.buildActivity(BillSearchActivity.class, new Intent()).setup().get();
        history = (RecyclerView) search.findViewById(R.id.rcl_search_results);
        // A RecyclerView makes no child views until it is measured and laid out, so getChildAt(0)
        // needs these two calls.
        history.measure(0, 0);
        history.layout(0, 0, 720, 2000);
        // Clicking the newest word searches it again, and the result list shows the matching
        // group.
        click(history.getChildAt(0));
        assertEquals("团号 LJ1222C", text(shownRow((ListView) search.findViewById(R.id.list_view), 0), R.id.tv_group_number));
    }
}
