/*
 * Draws one month as a grid of 7 columns starting on Sunday, with rows 52dp high, and turns a
 * single tap into a day selection. The grid layout comes from CalendarUtils at construction, the
 * selection from the owning MonthCalendarView's public fields at each draw, and the dots from the
 * CalendarUtils hint map. A tap is handled only while ScheduleLayout.mState is OPEN. It goes to
 * MonthCalendarView.onClickDate, which stores the day and invalidates every month page.
 */
package com.beldefen.wang.ui.view.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.beldefen.wang.ui.bean.MyscheduleBean;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DeviceUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * MonthView
 * 月视图，一个月 6 行 × 7 列，星期日在第一列；选中的日子由 MonthCalendarView 记着
 */
public class MonthView extends View {
    private static final int NUM_COLUMNS = 7;

    private int mNormalDayColor = Color.parseColor("#505050");
    private int mSelectDayColor = Color.WHITE;
    private int mSelectBGColor = Color.parseColor("#00C8AF");
    private int mCurrentDayColor = Color.parseColor("#00C8AF");
    private int mHintCircleColor = Color.parseColor("#C8C8C8");

    private Paint mPaint;
    private Paint mPaintCircle;
    private Paint mPaintCirclestrokr;

    private int mYear;
    private int mMonth;
    /**
     * Today's date, read once here; it decides which cell gets today's colour.
     */
    private int mCurrYear, mCurrMonth, mCurrDay;
    private int mRowSize, mSelectCircleSize, mCircleRadius, mTextCenter, mHintY;
    /**
     * Column of the 1st (0 for Sunday) and the number of days, both fixed for this view's month.
     */
    private int mFirstDay, mMonthDays;

    private MonthCalendarView mMonthCalendarView;
    private GestureDetector mGestureDetector;

    public MonthView(Context context, int year, int month, MonthCalendarView monthCalendarView) {
        super(context);
        this.mYear = year;
        this.mMonth = month;
        mFirstDay = CalendarUtils.getFirstDayWeek(year, month);
        mMonthDays = CalendarUtils.getMonthDays(year, month);
        this.mMonthCalendarView = monthCalendarView;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(DateUtil.currentTimeMillis()));
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DATE);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(DeviceUtils.sp2px(context, 16));
        mPaintCircle = new Paint();
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setColor(mSelectBGColor);
        mPaintCirclestrokr = new Paint();
        mPaintCirclestrokr.setAntiAlias(true);
        mPaintCirclestrokr.setColor(mSelectBGColor);
        mPaintCirclestrokr.setStrokeWidth(DeviceUtils.dip2px(context, 1));
        mPaintCirclestrokr.setStyle(Paint.Style.STROKE);
        // 与周视图相同：44dp 的日期行，下方 3dp 处画行程小圆点
        mRowSize = DeviceUtils.dip2px(context, 52);
        // Used as the radius of the selection circle, 21dp, drawn around the text centre.
        mSelectCircleSize = DeviceUtils.dip2px(context, 18 + 3);
        mCircleRadius = DeviceUtils.dip2px(context, 2.5f);
        // Distance from the top of a row to the centre of its number and of the selection circle.
        mTextCenter = DeviceUtils.dip2px(context, 22);
        mHintY = DeviceUtils.dip2px(context, 44 + 3);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector keep receiving the gesture, so
                // onSingleTapUp can fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 月视图展开时才响应点击
                if (ScheduleLayout.mState == ScheduleState.OPEN) {
                    doClickAction((int) e.getX(), (int) e.getY());
                }
                return true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int columnSize = getWidth() / NUM_COLUMNS;
        // Only the page showing the selected year and month draws the selection circle.
        boolean isSelectMonth = mYear == mMonthCalendarView.mSelYear && mMonth == mMonthCalendarView.mSelMonth;
        boolean isCurrMonth = mYear == mCurrYear && mMonth == mCurrMonth;
        for (int day = 1; day <= mMonthDays; day++) {
            // Cell index mFirstDay + day - 1 gives the column and row. Example: mFirstDay 3 puts
            // day 5 at index 7, which is column 0, row 1.
            int column = (mFirstDay + day - 1) % NUM_COLUMNS;
            int top = (mFirstDay + day - 1) / NUM_COLUMNS * mRowSize;
            int centerX = columnSize * column + columnSize / 2;
            boolean isToday = isCurrMonth && day == mCurrDay;
            if (isSelectMonth && day == mMonthCalendarView.mSelDay) {
                // 选中今天画实心圆，其他日子画空心圆
                canvas.drawCircle(centerX, top + mTextCenter, mSelectCircleSize, isToday ? mPaintCircle : mPaintCirclestrokr);
                // When the selected day is today, the text is white on the filled circle; other
                // selected days keep the normal colour inside the outline.
                mPaint.setColor(isToday ? mSelectDayColor : mNormalDayColor);
            } else {
                mPaint.setColor(isToday ? mCurrentDayColor : mNormalDayColor);
            }
            String text = String.valueOf(day);
            // Centres the text horizontally on centerX and vertically on top + mTextCenter; ascent
            // is negative, so subtracting half of ascent plus descent moves the baseline down to
            // the middle.
            canvas.drawText(text, centerX - mPaint.measureText(text) / 2,
                    top + mTextCenter - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);

            // 一个行程灰点，多个红点
            MyscheduleBean.GroupListBean hint = CalendarUtils.getInstance().getTaskHints()
                    .get(CalendarUtils.getDateKey(mYear, mMonth, day));
            if (hint != null && hint.day_list != null && hint.day_list.size() > 0) {
                // mPaint is shared with the text; each day sets its colour again before drawing,
                // so the dot colour does not carry over to the next number.
                mPaint.setColor(hint.day_list.size() == 1 ? mHintCircleColor : Color.RED);
                canvas.drawCircle(centerX, top + mHintY, mCircleRadius, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector, which returns true from onDown, so this view keeps the
        // gesture.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 点中的格子是本月的一天才选中它
     */
    private void doClickAction(int x, int y) {
        // Capped at 6 so a tap at x equal to the width stays in the last column.
        int column = Math.min(x * NUM_COLUMNS / getWidth(), NUM_COLUMNS - 1);
        // Reverses the draw layout. Example: with mFirstDay 3, row 1 column 0 gives 7 + 0 - 3 + 1
        // = 5, while row 0 column 1 gives -1, a blank leading cell that the check below ignores.
        int day = y / mRowSize * NUM_COLUMNS + column - mFirstDay + 1;
        if (day >= 1 && day <= mMonthDays) {
            mMonthCalendarView.onClickDate(mYear, mMonth, day);
        }
    }
}
