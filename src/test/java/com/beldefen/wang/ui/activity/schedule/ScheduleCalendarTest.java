/*
 * Checks the schedule calendars against fixed days by moving the app's clock through the
 * "local_time_stamp" preference and seeding the day hints kept in the CalendarUtils singleton. The
 * pixel tests draw a MonthCalendarView or a WeekCalendarView into a bitmap and read the dot colour
 * under chosen days. The other tests host ScheduleFragment, fold and unfold its ScheduleLayout
 * with drags, and tap days. They then read the selection back from the month calendar's mSel
 * fields, the week calendar's page and mWeekIndex, and the title.
 */
package com.beldefen.wang.ui.activity.schedule;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.TestPrefs;
import com.beldefen.wang.ui.adapter.MyscheduleListAdapter;
import com.beldefen.wang.ui.bean.MyscheduleBean;
import com.beldefen.wang.ui.fragment.ScheduleFragment;
import com.beldefen.wang.ui.view.schedule.CalendarUtils;
import com.beldefen.wang.ui.view.schedule.MonthCalendarView;
import com.beldefen.wang.ui.view.schedule.ScheduleLayout;
import com.beldefen.wang.ui.view.schedule.ScheduleState;
import com.beldefen.wang.ui.view.week.WeekCalendarView;
import com.beldefen.wang.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the schedule's calendars rest on, with the app's clock set to a chosen day: which days
 * are marked, and how the month and week calendars follow each other over a month's end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ScheduleCalendarTest {

    @Before
    public void setUp() throws Exception {
        TestPrefs.clear();
        // The hints live in the CalendarUtils singleton and outlive a test, so days marked by
        // hint() in one test would otherwise still carry dots in the next.
        CalendarUtils.getInstance().getTaskHints().clear();
    }

    /** Moves the app's "now" (DateUtil.currentTimeMillis) to this day, at noon. */
    static void today(int year, int month, int day) {
        Calendar at = Calendar.getInstance();
        at.set(year, month, day, 12, 0, 0);
        // The offset is stored as whole seconds in an int: the target noon less the real time now.
        // A target one day ahead stores about 86400.
        SharedPreferencesUtils.setParam("local_time_stamp", (int) ((at.getTimeInMillis() - System.currentTimeMillis()) / 1000));
    }

    /**
     * Marks a day under its "yyyy-MM-dd" key with as many empty DayListBean entries as groups. A
     * count of 0 still puts an entry, whose list is empty.
     */
    static void hint(String day, int groups) {
        MyscheduleBean.GroupListBean group = new MyscheduleBean.GroupListBean();
        group.day = day;
        group.day_list = new ArrayList<>();
        for (int i = 0; i < groups; i++) {
            group.day_list.add(new MyscheduleBean.DayListBean());
        }
        // put replaces any earlier hint for the same day string.
        CalendarUtils.getInstance().getTaskHints().put(day, group);
    }

    static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size, so the view must have been laid out first;
        // Bitmap.createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A calendar shown on a screen (its pages are made once it is in a window), then drawn. */
    static Bitmap show(View calendar, int width, int height) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        host.addView(calendar, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(host);
        // Idling the looper lets the pending attach and layout run, so the calendar has the width
        // and height given here before draw reads them.
        ShadowLooper.idleMainLooper();
        return draw(calendar);
    }

    /** ScheduleFragment on a screen of its own, as MyscheduleActivity holds it. */
    static FragmentActivity schedule() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        // The fragment is added into a container with this id, so the host must carry it.
        host.setId(R.id.fl_schedule);
        activity.setContentView(host);
        // commitNow attaches the fragment before returning, so its views can be looked up as soon
        // as schedule() returns.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_schedule, ScheduleFragment.getInstance()).commitNow();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void daysWithOneGroupGetAGreyDotSeveralARedOneInMonthAndWeek() {
        // Wednesday 11 June 2025: June starts on a Sunday, the week runs 8 to 14 June
        today(2025, 5, 11);
        // 10 June is a Tuesday and 12 June a Thursday, both in the second row. 13 June is a Friday
        // whose list is empty, and it must get no dot.
        hint("2025-06-10", 1);
        hint("2025-06-12", 2);
        hint("2025-06-13", 0);
        int gray = Color.parseColor("#C8C8C8");
        // columns are 100 px wide; the dot sits 47dp (94 px) below its row's top, rows are 52dp
        Bitmap month = show(new MonthCalendarView(RuntimeEnvironment.getApplication()), 700, 624);
        // At 700 px wide each column is 100 px, so Tuesday (column 2) is centred at x 250,
        // Thursday at 450 and Friday at 550. xhdpi doubles dp, so the second row starts at 104 px
        // and its dot lies at 104 + 94. A pixel of 0 is fully transparent: nothing was drawn
        // there.
        assertEquals(gray, month.getPixel(250, 104 + 94));
        assertEquals(Color.RED, month.getPixel(450, 104 + 94));
        assertEquals(0, month.getPixel(550, 104 + 94));
        // The week calendar is a single row 104 px high, so the same columns are read at y 94
        // alone.
        Bitmap week = show(new WeekCalendarView(RuntimeEnvironment.getApplication()), 700, 104);
        assertEquals(gray, week.getPixel(250, 94));
        assertEquals(Color.RED, week.getPixel(450, 94));
        assertEquals(0, week.getPixel(550, 94));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void monthAndWeekFollowEachOtherOverTheMonthsEnd() throws Exception {
        // Tuesday 1 April 2025: this week began on Sunday 30 March, in March's sixth row
        today(2025, 3, 1);
        FragmentActivity activity = schedule();
        ScheduleLayout layout = activity.findViewById(R.id.slSchedule);
        MonthCalendarView monthCalendar = layout.getMonthCalendar();
        WeekCalendarView weekCalendar = activity.findViewById(R.id.wcvCalendar);
        TextView title = activity.findViewById(R.id.title);
        assertEquals("04月", title.getText().toString());

        // a drag up folds the month into the week, and the week takes taps
        MyscheduleActivityTest.drag(layout, 400, 100);
        // mState is a static field of ScheduleLayout, read here after the drag up.
        assertEquals(ScheduleState.CLOSE, ScheduleLayout.mState);
        assertEquals(View.GONE, monthCalendar.getVisibility());
        assertEquals(View.VISIBLE, weekCalendar.getVisibility());
        draw(layout);
        // A tap 20 px from the left falls in the first column, Sunday 30 March, and choosing it
        // moves the title back to March.
        MyscheduleActivityTest.tap(layout, 20, 40);
        assertEquals("03月", title.getText().toString());
        // Months are zero-based here, so 2 is March.
        assertEquals(Arrays.asList(2025, 2, 30), Arrays.asList(monthCalendar.mSelYear, monthCalendar.mSelMonth, monthCalendar.mSelDay));

        // a drag down with the list at its top opens March, 30 chosen
        MyscheduleActivityTest.drag(layout, 100, 400);
        assertEquals(ScheduleState.OPEN, ScheduleLayout.mState);
        assertEquals(View.VISIBLE, monthCalendar.getVisibility());
        // 1 March 2025 is a Saturday and sits in column 6. 31 March therefore lands at (6+30)%7 =
        // column 1, row 36/7 = 5; it is a Monday.
        MyscheduleActivityTest.tapDay(layout, 2025, 2, 31);
        assertEquals(1, weekCalendar.mWeekIndex);

        // the next month keeps the day where it can: 31 March gives 30 April, in the week of 27 April
        monthCalendar.setCurrentItem(monthCalendar.getCurrentItem() + 1);
        // Idling lets the page change reach the title and the week calendar before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("04月", title.getText().toString());
        // April has no 31st, so the chosen day 31 becomes 30, April's last day.
        assertEquals(Arrays.asList(2025, 3, 30), Arrays.asList(monthCalendar.mSelYear, monthCalendar.mSelMonth, monthCalendar.mSelDay));
        // Read with the assertion, the week adapter's middle page is the week of 30 March to 5
        // April; four pages on is the week of 27 April.
        assertEquals(weekCalendar.getWeekAdapter().getWeekCount() / 2 + 4, weekCalendar.getCurrentItem());
        // 30 April 2025 is a Wednesday, column 3.
        assertEquals(3, weekCalendar.mWeekIndex);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSwipeIntoTheNewYearsWeekKeepsTheChosenDaysYear() {
        // Wednesday 24 December 2025; the next week runs 28 December to 3 January
        today(2025, 11, 24);
        FragmentActivity activity = schedule();
        ScheduleLayout layout = activity.findViewById(R.id.slSchedule);
        WeekCalendarView weekCalendar = activity.findViewById(R.id.wcvCalendar);
        MyscheduleActivityTest.drag(layout, 400, 100);
        draw(layout);
        // Friday 26 December, then a finger swipes on to the next week's Friday
        MyscheduleActivityTest.tap(layout, layout.getWidth() * 11 / 14, 40);
        // getWidth()*11/14 is the middle of the sixth column (5.5 of 7 columns), Friday 26
        // December, so the week index is 5.
        assertEquals(5, weekCalendar.mWeekIndex);
        weekCalendar.beginFakeDrag();
        // A negative drag of three quarters of a page moves the content left past half a page, so
        // the pager settles on the next week, 28 December to 3 January.
        weekCalendar.fakeDragBy(-layout.getWidth() * 3 / 4);
        draw(layout);
        weekCalendar.endFakeDrag();
        ShadowLooper.idleMainLooper();
        MonthCalendarView monthCalendar = layout.getMonthCalendar();
        // The week index stays on Friday, and that week's Friday is 2 January 2026, so year and
        // month follow it (0 is January).
        assertEquals(Arrays.asList(2026, 0, 2), Arrays.asList(monthCalendar.mSelYear, monthCalendar.mSelMonth, monthCalendar.mSelDay));
        assertEquals("01月", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aCarTripRowShowsItsRouteAndOpensNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyscheduleBean.DayListBean trip = new MyscheduleBean.DayListBean();
        trip.belongto = 2;
        trip.company_name = "深圳顺风车队";
        // begintime is Unix seconds as a string. Calendar.Builder uses the default time zone, and
        // the row must show the same wall-clock time, 08:30 on 20 June (month 5).
        trip.begintime = String.valueOf(new Calendar.Builder().setDate(2025, 5, 20).setTimeOfDay(8, 30, 0).build().getTimeInMillis() / 1000);
        trip.begincity = "深圳";
        trip.start_address = "深圳北站";
        trip.endcity = "广州";
        trip.end_address = "广州南站";
        List<MyscheduleBean.DayListBean> list = new ArrayList<>();
        list.add(trip);
        MyscheduleListAdapter adapter = new MyscheduleListAdapter(activity, list);
        ViewGroup parent = new FrameLayout(activity);
        android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        View row = holder.itemView;
        assertEquals("2025-06-20 08:30", ((TextView) row.findViewById(R.id.tv_begintime)).getText().toString());
        // For this row the company name is shown in the view with id tv_cus_contact_mobile, the
        // start address in startAddress, and the end city in endAddress1.
        assertEquals("深圳顺风车队", ((TextView) row.findViewById(R.id.tv_cus_contact_mobile)).getText().toString());
        assertEquals("深圳北站", ((TextView) row.findViewById(R.id.startAddress)).getText().toString());
        assertEquals("广州", ((TextView) row.findViewById(R.id.endAddress1)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.v1).getVisibility());
        // Unlike a group row, which opens GuideGroupDetailsActivity in MyscheduleActivityTest, the
        // click on this row starts no activity.
        row.findViewById(R.id.ll).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
