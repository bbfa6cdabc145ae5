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
import com.beldefen.wang.ui.view.schedule.CalendarUtils;
import com.beldefen.wang.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My schedule, opened as the workbench's calendar button opens it: the month calendar marks the
 * days that have groups on the stand-in, a tapped day lists its groups, a group opens its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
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

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        Calendar next = Calendar.getInstance();
        next.set(year, month + 1, 1);
        assertEquals(1, CalendarUtils.getInstance().getTaskHints().get(CalendarUtils.getDateKey(year, month, 10)).day_list.size());
        assertEquals(2, CalendarUtils.getInstance().getTaskHints().get(CalendarUtils.getDateKey(year, month, 12)).day_list.size());
        assertEquals(1, CalendarUtils.getInstance().getTaskHints().get(CalendarUtils.getDateKey(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 5)).day_list.size());

        View layout = activity.findViewById(R.id.slSchedule);
        RecyclerView list = activity.findViewById(R.id.rvScheduleList);
        tapDay(layout, year, month, 15);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlNoTask).getVisibility());
        tapDay(layout, year, month, 12);
        assertEquals(View.GONE, activity.findViewById(R.id.rlNoTask).getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals("丽江大理双飞5日游", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("玉龙雪山一日游", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.ll).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.beldefen.wang.ui.activity.guides.GuideGroupDetailsActivity", details.getComponent().getClassName());
        assertEquals(3001, details.getIntExtra("id", 0));
        assertEquals("101", details.getStringExtra("company_id"));
    }
}
