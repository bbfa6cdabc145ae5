package com.beldefen.wang.ui.activity.driver;

import android.support.v7.widget.RecyclerView;

import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static com.beldefen.wang.ui.activity.driver.CarScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the driver's call-car order screen rests on: the quote countdown and the steps shown
 * for the order's state.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverRulesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
    }

    /** The steps the screen shows, and the one it marks as current. */
    private static String steps(DriverOrderDetailForCallActivity detail) {
        RecyclerView steps = detail.findViewById(R.id.recyclerView);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < steps.getAdapter().getItemCount(); i++) {
            android.view.View step = item(steps, i);
            shown.append(text(step, R.id.status));
            shown.append(step.findViewById(R.id.status).getResources().getColor(R.color.wd_505050)
                    == ((android.widget.TextView) step.findViewById(R.id.status)).getCurrentTextColor() ? "+" : "-");
        }
        return shown.toString();
    }

    @Test
    public void theQuoteCountsDownAndClosesTheOrderAtItsEnd() throws Exception {
        server.find("car_orders", "id", 2).put("bid_expiry_at", System.currentTimeMillis() / 1000 + 3);
        DriverOrderDetailForCallActivity detail = callOrder(2);
        assertTrue(text(detail, R.id.receive).matches("报价 00:0[0-3]"));
        StandIn.waitFor(() -> detail.findViewById(R.id.hintLayout).isShown());
        assertFalse(detail.findViewById(R.id.bottomLayout).isShown());
    }

    @Test
    public void stepsFollowPaymentAndTrip() throws Exception {
        // Paid and not yet started: the departure is the current step.
        assertEquals("已接单+客户已付款+待出发+结束-结算-", steps(callOrder(3)));
        // Chosen but unpaid: waiting for the customer's payment.
        StandIn.signInAs(DRIVER);
        assertEquals("已接单+待客户付款+出发-结束-结算-", steps(callOrder(6)));
    }
}
