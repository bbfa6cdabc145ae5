package com.beldefen.wang.ui.activity.schedule;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.activity.MyscheduleActivity;
import com.beldefen.wang.ui.activity.guides.GuideGroupDetailsActivity;
import com.beldefen.wang.ui.bean.MyscheduleBean;
import com.beldefen.wang.ui.view.schedule.CalendarUtils;
import com.beldefen.wang.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My schedule, opened as the workbench's calendar button opens it: the month calendar marks the
 * days that have the guide's groups and trips on the stand-in, the chosen day lists them, a group
 * opens its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class MyscheduleActivityTest {

    /** Taps the month calendar's day of the shown month, as a finger on its cell. */
    static void tapDay(View layout, int year, int month, int day) {
        int first = CalendarUtils.getFirstDayWeek(year, month);
        int column = (first + day - 1) % 7;
        int row = (first + day - 1) / 7;
        float x = layout.getWidth() / 7 * column + layout.getWidth() / 14;
        float y = DeviceUtils.dip2px(layout.getContext(), 52) * row + 20;
        tap(layout, x, y);
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger drawn straight up or down the view. */
    static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMonthMarksTheDaysWithGroupsAndADayOpensItsGroup() throws Exception {
        StandInServer server = StandIn.signIn();
        MyscheduleActivity activity = Robolectric.buildActivity(MyscheduleActivity.class).setup().get();
        StandIn.settle();
        assertTrue(server.requests.contains("GET v1/guide/group-list/my-schedule"));

        // today: the guide's group due today and the one on tour ending today; the 5th of next
        // month: a car trip
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        Calendar next = Calendar.getInstance();
        next.set(year, month + 1, 1);
        Map<String, MyscheduleBean.GroupListBean> hints = CalendarUtils.getInstance().getTaskHints();
        assertEquals(2, hints.get(CalendarUtils.getDateKey(year, month, now.get(Calendar.DATE))).day_list.size());
        assertEquals(1, hints.get(CalendarUtils.getDateKey(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 5)).day_list.size());

        RecyclerView list = activity.findViewById(R.id.rvScheduleList);
        assertEquals(View.GONE, activity.findViewById(R.id.rlNoTask).getVisibility());
        assertEquals("丽江古城大理三日游", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("香格里拉经典三日游", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.ll).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideGroupDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1001, details.getIntExtra("id", 0));
        assertEquals("101", details.getStringExtra("company_id"));

        // the 20th: the car trip, last of that day's list
        tapDay(activity.findViewById(R.id.slSchedule), year, month, 20);
        TextView begin = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_begintime);
        assertEquals(String.format("%d-%02d-20 08:30", year, month + 1), begin.getText().toString());
    }
}
