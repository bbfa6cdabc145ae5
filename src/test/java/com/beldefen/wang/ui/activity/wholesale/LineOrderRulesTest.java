/*
 * Checks three rules of the wholesale line order screens against the server's data for company
 * 101. The first is which operations a permission code allows, the second which buttons each order
 * state shows. The third is how the leader picker's path returns to the company level. Row views
 * come from shownRow. List taps use LineOrdersTest.tap, which settles requests after each tap.
 */
package com.beldefen.wang.ui.activity.wholesale;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.beldefen.wang.Screens.click;
import static com.beldefen.wang.Screens.open;
import static com.beldefen.wang.Screens.shownRow;
import static com.beldefen.wang.ui.activity.wholesale.LineOrdersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the line order jobs rest on: permission codes, the buttons an order offers, and the
 * leader picker's way back to the common leaders.
 */
@RunWith(RobolectricTestRunner.class)
public class LineOrderRulesTest {

    @Test
    public void anOperationOpensOnlyWithItsPermissionCode() throws Exception {
        StandInServer server = StandIn.signIn();
        // The company's roles become only 50004 before the list screen loads. With that code,
        // confirming is refused and changing the price opens, both on the list and on the detail.
        server.find("wholesale_roles", "company_id", "101").put("roles", JSONArray.parseArray("[50004]"));
        LineOrderListActivity list = open(LineOrderListActivity.class, new Intent().putExtra("company_id", "101"));
        View order = shownRow((ListView) list.mFragments.get(1).getView().findViewById(R.id.list_view), 0);
        // Activities started earlier are cleared, so the null check below answers for the confirm
        // click alone.
        shadowOf(list).clearNextStartedActivities();
        click(order.findViewById(R.id.iv_queren));
        assertEquals("您没有操作权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivityForResult());
        click(order.findViewById(R.id.iv_gaijia));
        assertEquals(ChangePriceActivity.class.getName(), shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());

        LineOrderInfoActivity detail = open(LineOrderInfoActivity.class, new Intent().putExtra("company_id", "101").putExtra("id", "1"));
        // Without the reset, the list screen's toast would still be the latest one, and the
        // refusal on the detail would pass without being shown.
        ShadowToast.reset();
        click(detail.findViewById(R.id.iv_jujue));
        assertEquals("您没有操作权限", ShadowToast.getTextOfLatestToast());
        click(detail.findViewById(R.id.iv_gaijia));
        assertEquals(ChangePriceActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void anOrderOffersTheButtonsOfItsState() throws Exception {
        StandIn.signIn();
        LineOrderListActivity list = open(LineOrderListActivity.class, new Intent().putExtra("company_id", "101"));
        ((ViewPager) list.findViewById(R.id.main_viewpager)).setCurrentItem(0);
        // Settling after the switch to tab 0, the tab of all orders, lets its list load before its
        // rows are read.
        StandIn.settle();
        ListView all = (ListView) list.mFragments.get(0).getView().findViewById(R.id.list_view);
        // Row 0 is an order awaiting confirmation: confirm shows, cancel is hidden.
        View pending = shownRow(all, 0);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.iv_queren).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.iv_quxiaodingdan).getVisibility());
        // Row 2 offers settlement handling but no refund handling.
        View settling = shownRow(all, 2);
        assertEquals(View.VISIBLE, settling.findViewById(R.id.iv_chulijiesuan).getVisibility());
        assertEquals(View.GONE, settling.findViewById(R.id.iv_chulituikuan).getVisibility());
        // Row 3's state offers no operation, so the whole button bar is gone.
        assertEquals(View.GONE, shownRow(all, 3).findViewById(R.id.ll_button).getVisibility());
    }

    @Test
    public void backAtTheCompanyTheLeaderPickerShowsTheCommonLeadersOnly() throws Exception {
        StandIn.signIn();
        DepartmentlistActivity departments = open(DepartmentlistActivity.class, new Intent().putExtra("company_id", "101"));
        ListView users = (ListView) departments.findViewById(R.id.mListView);
        // Tapping the first department fills the user list with that department's staff.
        tap((ListView) departments.findViewById(R.id.lv_department_list), 0);
        assertEquals("陈晨", ((TextView) shownRow(users, 1).findViewById(R.id.tv_name)).getText().toString());

        RecyclerView path = (RecyclerView) departments.findViewById(R.id.recycler_horizontal);
        click(path.getChildAt(0));
        // The path's first item is the company level, and tapping it brings the list back to the
        // two common leaders.
        assertEquals(2, users.getAdapter().getCount());
        assertEquals("吴昊", ((TextView) shownRow(users, 1).findViewById(R.id.tv_name)).getText().toString());
    }
}
