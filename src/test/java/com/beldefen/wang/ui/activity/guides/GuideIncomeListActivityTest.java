/*
 * Signs in and opens the monthly income screen for company 101. It checks the header, a group's
 * row and the total, then taps that row and follows the intent the screen started to the bill
 * screen.
 */
package com.beldefen.wang.ui.activity.guides;

import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.beldefen.wang.ui.activity.guides.Guides.click;
import static com.beldefen.wang.ui.activity.guides.Guides.follow;
import static com.beldefen.wang.ui.activity.guides.Guides.open;
import static com.beldefen.wang.ui.activity.guides.Guides.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Income by month, opened from the workbench with the company: the latest month first, and a
 * group's row leads to its bill.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideIncomeListActivityTest {

    @Test
    public void theLatestMonthsIncomeLeadsToAGroupsBill() throws Exception {
        StandIn.signIn();
        GuideIncomeListActivity income = open(GuideIncomeListActivity.class, "company_id", "101");
        // Only the 月总收入 suffix and the ¥ prefix are asserted, which leaves the month and the
        // amount free. The total must read exactly 2700.
        assertTrue(((TextView) income.findViewById(R.id.incomeDate)).getText().toString().endsWith("月总收入"));
        assertTrue(shows(income, "西双版纳四日游"));
        assertTrue(((TextView) income.findViewById(R.id.income)).getText().toString().startsWith("¥"));
        assertEquals("2700", ((TextView) income.findViewById(R.id.allincome)).getText().toString());

        click(income, "西双版纳四日游");
        GuideBillDetailsActivity bill = follow(income, GuideBillDetailsActivity.class);
        assertTrue(shows(bill, "团号 LJ240301"));
    }
}
