/*
 * Draws one row of seven day numbers, covering the seven days from the start date it is given; the
 * adapter always passes a Sunday. Taps select a day. The selected column is not stored here but in
 * the pager's shared mWeekIndex, so a selection made on one page moves the circle on every page.
 * Each draw fills mweekText with the month and day of every column for the pager to read, and adds
 * a hint dot under days found in the CalendarUtils task map. Taps are acted on only while
 * ScheduleLayout is in the CLOSE state.
 */
package com.beldefen.wang.ui.view.week;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.ui.bean.MyscheduleBean;
import com.beldefen.wang.ui.view.schedule.CalendarUtils;
import com.beldefen.wang.ui.view.schedule.ScheduleLayout;
import com.beldefen.wang.ui.view.schedule.ScheduleState;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * WeekView
 * 周试图
 */

public class WeekView extends View {
    private Paint mPaint;
    private Paint mPaintCircle;
    private Paint mPaintCirclestrokr;
    private Context context;

    private int mNormalDayColor = Color.parseColor("#505050");

    private int mSelectDayColor = Color.WHITE;
    private int mSelectBGColor = Color.parseColor("#00C8AF");
    private int mCurrentDayColor = Color.parseColor("#00C8AF");

    /**
     * Year, 1-based month and day parsed from mStartDate.
     */
    private int msplitStartYear;
    private int msplitStartMonth;
    private int msplitStartDay;

    private int mSelectCircleSize;

    /**
     * The selected date. The month is 0-based, as in Calendar.
     */
    private int mSelYear;
    private int mSelMonth;
    private int mSelDay;

    /**
     * Today's date with a 0-based month, used to pick out today's column when drawing.
     */
    private int mCurrYear;
    private int mCurrMonth;
    private int mCurrDay;

    private int mColumnSize, mRowSize;

    private int mHintCircleColor = Color.parseColor("#C8C8C8");
    /**
     * Radius of the hint dots, which is 2.5dp in pixels.
     */
    private int mCircleRadius = DeviceUtils.dip2px(WeiLvApplication.getApplication(),2.5f);

    private int mDaySize = 16;

    private boolean mIsShowHint = true;

    private OnWeekClickListener mOnWeekClickListener;
    private GestureDetector mGestureDetector;
    private DisplayMetrics mDisplayMetrics;

    private String mStartDate;

    private static final int NUM_COLUMNS = 7;

    private WeekCalendarView mWeekCalendarView;

    public WeekView(Context context, String strDate, WeekCalendarView weekCalendarView) {
        this(context, null, strDate, weekCalendarView);
    }

    public WeekView(Context context, AttributeSet attrs, String strDate, WeekCalendarView weekCalendarView) {
        this(context, attrs, 0, strDate, weekCalendarView);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr, String strDate, WeekCalendarView weekCalendarView) {
        super(context, attrs, defStyleAttr);
        this.mWeekCalendarView = weekCalendarView;
        this.context = context;
        initAttrs(strDate);
        initPaint();
        initWeek();
        initGestureDetector();
    }

    private void initAttrs(String strDate) {
        mStartDate = strDate;
        // Expects yyyy-MM-dd. A string without three numeric parts separated by dashes throws
        // here, during construction.
        String[] split = mStartDate.split("\\-");
        msplitStartYear = Integer.valueOf(split[0]);
        msplitStartMonth = Integer.valueOf(split[1]);
        msplitStartDay = Integer.valueOf(split[2]);
        // Copies this week's slice of the month's holiday table. The start day's row in the month
        // grid times seven gives the offset, so row 2 copies entries 14 to 20. The month is passed
        // 1-based to getHolidays but 0-based to getWeekRow.
        int[] holidays = CalendarUtils.getInstance().getHolidays(msplitStartYear, msplitStartMonth);
        int weekRow = CalendarUtils.getWeekRow(msplitStartYear, msplitStartMonth - 1, msplitStartDay);
        mHolidays = new int[NUM_COLUMNS];
        System.arraycopy(holidays, weekRow * NUM_COLUMNS, mHolidays, 0, mHolidays.length);
    }

    private int[] mHolidays;

    private void initPaint() {
        mDisplayMetrics = getResources().getDisplayMetrics();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(DeviceUtils.sp2px(WeiLvApplication.getApplication(), mDaySize));

        mPaintCircle = new Paint();
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setColor(mSelectBGColor);
        // Outline version of the selection circle with a 1dp stroke, used when the selected column
        // is not today.
        mPaintCirclestrokr=new Paint();
        mPaintCirclestrokr.setAntiAlias(true);
        mPaintCirclestrokr.setColor(mSelectBGColor);
        mPaintCirclestrokr.setStrokeWidth(DeviceUtils.dip2px(WeiLvApplication.getApplication(),1));
        mPaintCirclestrokr.setStyle(Paint.Style.STROKE);
    }

    /**
     * 初始化周数据设置
     */
    private void initWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(DateUtil.currentTimeMillis()));
        mCurrYear = calendar.get(calendar.YEAR);
        mCurrMonth = calendar.get(calendar.MONTH);//获取月份，0表示1月份
        mCurrDay = calendar.get(calendar.DATE);//获取日
        // The end date is the start plus seven days and is exclusive. Today belongs to this week
        // when start <= now < end. Both sides are compared in milliseconds, because
        // getDateToSecond returns seconds.
        String enda = DateUtil.formatDate(
                "yyyy-MM-dd", DateUtil.getDateToSecond(mStartDate) + 604800L);
        String[] end = enda.split("\\-");
        if (DateUtil.getDateToSecond(mStartDate) * 1000L <= DateUtil.currentTimeMillis() &&
                DateUtil.getDateToSecond(enda) * 1000L > DateUtil.currentTimeMillis()) {
            if (msplitStartYear != Integer.valueOf(end[1])) {
                if (mCurrDay < msplitStartDay) {
                    setSelectYearMonth(Integer.valueOf(end[0]), Integer.valueOf(end[1]) - 1, mCurrDay);
                } else {
                    setSelectYearMonth(msplitStartYear, msplitStartMonth - 1, mCurrDay);
                }
            } else {
                setSelectYearMonth(msplitStartYear, msplitStartMonth - 1, mCurrDay);
            }

        } else {
            // A week that does not contain today selects its first day.
            setSelectYearMonth(msplitStartYear, msplitStartMonth - 1, msplitStartDay);
        }
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true claims the gesture; without it, onSingleTapUp would not
                        // be delivered.
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Taps select a day only in week mode (CLOSE).
                        if (ScheduleLayout.mState == ScheduleState.CLOSE) {
                            doClickAction((int) e.getX(), (int) e.getY());
                        }
                        return true;
                    }
                });
    }

    /**
     * 设置选中的年月日
     */
    public void setSelectYearMonth(int year, int month, int day) {
        this.mSelYear = year;
        this.mSelMonth = month;
        this.mSelDay = day;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Under wrap_content, the view defaults to 200dp high and 300dp wide. Exact sizes are kept
        // as given.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = (int) (200 * mDisplayMetrics.density);
        }

        if (widthMode == MeasureSpec.AT_MOST) {
            width = (int) (300 * mDisplayMetrics.density);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes are recomputed from the current width on every draw. doClickAction divides by the
        // mColumnSize set here.
        initSize();
        drawThisWeek(canvas);
        drawHintCircle(canvas);
    }

    /**
     * 初始化尺寸
     */
    private void initSize() {
        // For example, a 1080px view gives 154px columns, and the 2px remainder is left unused on
        // the right.
        mColumnSize = getWidth() / NUM_COLUMNS;
        mRowSize = DeviceUtils.dip2px(WeiLvApplication.getApplication(),44);
        // The selection circle's radius is 21dp.
        mSelectCircleSize = DeviceUtils.dip2px(WeiLvApplication.getApplication(),(18+3));
    }

    /**
     * 画出当前周
     */
    private int drawThisWeek(Canvas canvas) {
        int xweekindex = 0;
        for (int i = 0; i < NUM_COLUMNS; i++) {
            // Column i shows the start date plus i days, so the month and year can change partway
            // along the row.
            String enda = DateUtil.formatDate(
                    "yyyy-MM-dd", DateUtil.getDateToSecond(mStartDate) + 86400*i);
            String[] inda = enda.split("\\-");
            int mnts = Integer.valueOf(inda[1]) - 1;
            int dates = Integer.valueOf(inda[2]);
            // Stored for the pager: [i][0] is the 0-based month and [i][1] is the day.
            mweekText[i][0] = mnts;
            mweekText[i][1] = dates;
            String text = String.valueOf(dates);

            // Centres the number in its column. Because ascent is negative, y places the text's
            // vertical middle at half the 44dp row.
            int x = (int) (mColumnSize * i + (mColumnSize - mPaint.measureText(text)) / 2);
            int y = (int) (mRowSize / 2 - (mPaint.ascent() + mPaint.descent()) / 2);

            //画圈
            if (i == mWeekCalendarView.mWeekIndex) {
                int leftx = (int) (mColumnSize * i);
                int rightx = (int) (mColumnSize * i + mColumnSize);
                if (Integer.valueOf(inda[0]) == mCurrYear &&
                        Integer.valueOf(inda[1]) - 1 == mCurrMonth &&
                        dates == mCurrDay) {
                    canvas.drawCircle((leftx + rightx) / 2, mRowSize / 2, mSelectCircleSize, mPaintCircle);
                } else {
                    canvas.drawCircle((leftx + rightx) / 2, mRowSize / 2, mSelectCircleSize, mPaintCirclestrokr);
                }

            }
            // Text colour is white on today's filled circle, the accent colour for today when it
            // is not selected, and grey otherwise.
            if (i == mWeekCalendarView.mWeekIndex) {
                xweekindex = i;
                if (Integer.valueOf(inda[0]) == mCurrYear && mCurrMonth == Integer.valueOf(inda[1]) - 1 && dates == mCurrDay) {
                    mPaint.setColor(mSelectDayColor);

                } else {
                    mPaint.setColor(mNormalDayColor);

                }
            } else {
                if (Integer.valueOf(inda[0]) == mCurrYear && mCurrMonth == Integer.valueOf(inda[1]) - 1 && dates == mCurrDay) {
                    mPaint.setColor(mCurrentDayColor);
                } else {
                    mPaint.setColor(mNormalDayColor);

                }
            }
            canvas.drawText(text, x, y, mPaint);
        }
        // Returns mWeekIndex when it lies in 0..6, and 0 otherwise.
        return xweekindex;
    }

    /**
     * 画提示的小圆点
     */
    private void drawHintCircle(Canvas canvas) {
        if (mIsShowHint) {
            mPaint.setColor(mHintCircleColor);
            Map<String, MyscheduleBean.GroupListBean> mTaskHints = CalendarUtils.getInstance().getTaskHints();
            if (mTaskHints.size() > 0) {
                for (int i = 0; i < NUM_COLUMNS; i++) {
                    String enda = DateUtil.formatDate(
                            "yyyy-MM-dd", DateUtil.getDateToSecond(mStartDate) + 86400 * i);
                    String[] inda = enda.split("\\-");
                    int dates = Integer.valueOf(inda[2]);
                    // The lookup key is the date with zero-padded month and day, so 2 March
                    // becomes the year followed by -03-02. Days with no entry return null and draw
                    // nothing.
                    StringBuilder sb = new StringBuilder();
                    sb.append(inda[0]);
                    if (Integer.valueOf(inda[1]) < 10) {
                        sb.append("-0");
                    } else {
                        sb.append("-");
                    }
                    sb.append(Integer.valueOf(inda[1]));
                    if (dates < 10) {
                        sb.append("-0");
                    } else {
                        sb.append("-");
                    }
                    sb.append(dates);
                    MyscheduleBean.GroupListBean mygll = mTaskHints.get(sb.toString());
                    drawHintCircle(mygll, i, canvas);
                }
            }
        }
    }

    /**
     * Written by drawThisWeek and read by WeekCalendarView.onPageSelected. It is all zeros until
     * the first draw.
     */
    public int[][] mweekText = new int[NUM_COLUMNS][2];//当前周的显示

    private void drawHintCircle(MyscheduleBean.GroupListBean value, int i, Canvas canvas) {
        if (value != null && value.day_list != null && value.day_list.size() > 0) {
            // One item gives a grey dot and two or more give a red one. The dot sits at 47dp, just
            // below the 44dp row of numbers.
            if (value.day_list.size() == 1)
                mPaint.setColor(mHintCircleColor);
            else
                mPaint.setColor(Color.RED);
            canvas.drawCircle((float) (mColumnSize * i + mColumnSize * 0.5), (float) (DeviceUtils.dip2px(WeiLvApplication.getApplication(), (44+3))), mCircleRadius, mPaint);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch input goes through the gesture detector.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 在onTouch事件中执行点击动作
     */
    private void doClickAction(int x, int y) {
        // Taps below the view are ignored. The column is x divided by the column width, capped at
        // 6 so the leftover pixels map to the last day. For example, x=1079 with 154px columns
        // gives 7, which is clamped to 6.
        if (y > getHeight()) {
            return;
        }
        int z = x / mColumnSize;
        z = Math.min(z, 6);
        String enda = DateUtil.formatDate(
                "yyyy-MM-dd", DateUtil.getDateToSecond(mStartDate) + z * 86400);
        String[] inda = enda.split("\\-");
        // The shared index is updated before clickThisWeek redraws, so the circle moves to the
        // tapped column.
        setSelectindex(Integer.valueOf(inda[0]), Integer.valueOf(inda[1]) - 1, Integer.valueOf(inda[2]));


        clickThisWeek(Integer.valueOf(inda[0]), Integer.valueOf(inda[1]) - 1, Integer.valueOf(inda[2]));
    }

    /**
     * 根据日期更新选中的星期索引
     */
    public void setSelectindex(int Year, int month, int day) {
        try {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();

            // Month and day are not zero-padded (for example year-3-5), and the parse still
            // accepts them. Sunday gives 0 and Saturday gives 6, matching the column order of a
            // week built by the adapter. On a parse error the index is left unchanged.
            calendar.setTime(simpleDateFormat.parse(  Year   + "-" +  (month + 1) + "-" +day)); // 完成时间赋值
            int week_1 = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            mWeekCalendarView.mWeekIndex = week_1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击周视图，点击NUM_COLUMNS天中的其中一天
     */
    public void clickThisWeek(int year, int month, int day) {
        // The listener the adapter sets is the pager, which forwards to the outside calendar
        // listener. The month is 0-based. The selection is then stored and a redraw is requested.
        if (mOnWeekClickListener != null) {
            mOnWeekClickListener.onClickDate(year, month, day);
        }
        setSelectYearMonth(year, month, day);
        invalidate();
    }

    /**
     * 设置点击回调
     */
    public void setOnWeekClickListener(OnWeekClickListener onWeekClickListener) {
        this.mOnWeekClickListener = onWeekClickListener;
    }

    /**
     * 获取星期的开始日期
     */
    public String getStartDate() {
        return mStartDate;
    }

    /**
     * 获取周的结束日期
     */
    public String getEndDate() {
        // Six days after the start, which is the last column shown.
        return DateUtil.formatDate("yyyy-MM-dd",
                DateUtil.getDateToSecond(mStartDate) + 86400L * (NUM_COLUMNS - 1));
    }

    /**
     * The selected year, as set through setSelectYearMonth.
     */
    public int getSelectYear() {
        return mSelYear;
    }

    /**
     * The selected month, 0-based.
     */
    public int getSelectMonth() {
        return mSelMonth;
    }
}
