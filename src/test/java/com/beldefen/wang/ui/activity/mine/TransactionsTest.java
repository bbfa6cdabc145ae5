/*
 * Robolectric checks of the wallet's transaction history after a StandIn sign-in. List rows are
 * built straight from the adapter, so tests need no layout pass. A list row's click opens
 * RechargeinfoActivity, which is also opened directly with "trade_type" and "id" extras to read
 * other kinds of record. The category filter is reached through the title bar's right button and
 * an alert-dialog list, and it opens FilterListActivity.
 */
package com.beldefen.wang.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.beldefen.wang.Screens.follow;
import static com.beldefen.wang.Screens.open;
import static com.beldefen.wang.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The transaction history as the wallet opens it: months with their totals, a transaction's
 * detail by its trade type, and one category on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.signIn();
    }

    /**
     * Builds the row at the given position with a null convertView, so the row exists even when
     * the list was never laid out.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void monthsListTheirTransactionsAndARowOpensItsDetail() {
        TransactionListActivity screen = open(TransactionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransactionListActivity.class));
        ListView list = screen.findViewById(R.id.mPinnedSectionListView);
        // Five adapter entries in all; position 0 is a month header carrying the month and its
        // totals, and position 1 is a transaction.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("2024年06月", rowText(list, 0, R.id.tv_time));
        // June's totals: 120.00 income and 0.00 spent, both formatted to two decimals.
        assertEquals("收入 120.00元  支出 0.00元", rowText(list, 0, R.id.tv_shouru));
        assertEquals("团费结算", rowText(list, 1, R.id.tv_title));
        assertEquals("(购物提成)", rowText(list, 1, R.id.tv_dingdan));

        // The click listener is set on the row's "rl" view when the row is built, so clicking a
        // freshly built row opens the detail screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl).performClick();
        RechargeinfoActivity detail = follow(screen, RechargeinfoActivity.class);
        assertEquals("团费-购物提成", text(detail, R.id.tv1_2));
        assertEquals("120.00", text(detail, R.id.tv_price));
        assertEquals("LS202406020003", text(detail, R.id.tv3_2));
        // the counterpart's serial number is its own, not the trade's
        assertEquals("对方流水号:", text(detail, R.id.tv4_1));
        assertEquals("GW202406020003", text(detail, R.id.tv4_2));
        // a finished trade claims no status of its own
        assertEquals("", text(detail, R.id.tv_status));
    }

    @Test
    public void theDetailScreenReadsTheRecordOfItsTradeType() {
        // Both extras are strings: trade_type "1" shows a recharge record and "6" a group-cost
        // settlement, each with the record's id.
        Intent recharge = new Intent(RuntimeEnvironment.getApplication(), RechargeinfoActivity.class)
                .putExtra("trade_type", "1").putExtra("id", "1");
        RechargeinfoActivity detail = open(RechargeinfoActivity.class, recharge);
        assertEquals("支付宝充值", text(detail, R.id.tv_name));
        assertEquals("充值成功", text(detail, R.id.tv_status));
        // For a recharge, the counterpart field holds the payment serial number.
        assertEquals("2024051022001400001", text(detail, R.id.tv4_2));

        Intent groupCost = new Intent(RuntimeEnvironment.getApplication(), RechargeinfoActivity.class)
                .putExtra("trade_type", "6").putExtra("id", "2");
        detail = open(RechargeinfoActivity.class, groupCost);
        assertEquals("团费结算", text(detail, R.id.tv1_2));
        assertEquals("580.00元", text(detail, R.id.tv_price));
        // The number is wrapped in parentheses.
        assertEquals("(TF202405200002)", text(detail, R.id.tv_number));
    }

    @Test
    public void oneCategoryListsOnlyItsTransactions() {
        TransactionListActivity screen = open(TransactionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransactionListActivity.class));
        // The right title-bar button opens a list dialog of categories.
        screen.findViewById(R.id.right_layout).performClick();
        // Item 0 is the recharge category, titled "充值".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        FilterListActivity recharges = follow(screen, FilterListActivity.class);
        assertEquals("充值", text(recharges, R.id.title));
        ListView list = recharges.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        // Only one recharge exists, and no header row comes before it.
        assertEquals(1, adapter.getCount());
        // the first row is a transaction, with no month header above it
        assertEquals("300.00元", rowText(list, 0, R.id.tv_price));
        // v1 is the view that is hidden on the first row.
        assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.v1).getVisibility());
    }
}
