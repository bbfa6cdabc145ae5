/*
 * Builds a cascading date and time picker: the Builder carries every setting and the listener, and
 * onCreateDialog finds the wheels and calls initTime. initTime rounds the range and the start
 * time, then initYears, initMonths, initDays, initHours and initMinutes each refill their wheel
 * from whatever range the earlier wheels leave and call the next one. A user's turn of one wheel
 * therefore rebuilds only the wheels after it. fill reports the value a wheel actually shows, and
 * that value becomes the chosen field. getCurrentMillSeconds turns the chosen fields back into a
 * time.
 */
package com.beldefen.wang.widget.pickerview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.view.schedule.CalendarUtils;
import com.beldefen.wang.widget.citywheel.OnWheelChangedListener;
import com.beldefen.wang.widget.citywheel.WheelListAdapter;
import com.beldefen.wang.widget.citywheel.WheelView;
import com.beldefen.wang.widget.pickerview.config.DefaultConfig;
import com.beldefen.wang.widget.pickerview.data.Type;
import com.beldefen.wang.widget.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间选择: a bottom dialog with a wheel for each field of its Type, listing only the times between
 * the min and max (the minutes in steps of the minute interval). Sure hands the chosen time, in
 * milliseconds with no seconds, to the OnDateSetListener.
 */
public class TimePickerDialog extends DialogFragment implements OnWheelChangedListener {
    /**
     * Set only by Builder.build; it is null after the system recreates the fragment, a case
     * onCreate handles.
     */
    private Builder mBuilder;
    private WheelView year, month, day, hour, minute;
    /**
     * What each wheel lists: years; year * 12 + month; days; hours, -1 being the line that
     * setmAddLine(DefaultConfig.HOUR) adds; minutes.
     */
    private final List<Integer> years = new ArrayList<Integer>();
    private final List<Integer> months = new ArrayList<Integer>();
    private final List<Integer> days = new ArrayList<Integer>();
    private final List<Integer> hours = new ArrayList<Integer>();
    private final List<Integer> minutes = new ArrayList<Integer>();
    /**
     * The range after rounding to the wheel step; every wheel's first and last values come from
     * these bounds.
     */
    private Calendar mMin, mMax;
    /**
     * The chosen time, field by field; mMonth is zero-based, as in Calendar.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /** The hour wheel stands on the added line: the chosen day at 00:00. */
    private boolean mLine;
    /** Set while the wheels are filled, so that their changes are not taken as the user's. */
    private boolean mUpdating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (a rotation, a restored process): the builder and the caller's
        // listener are gone, so the picker closes instead of showing.
        if (mBuilder == null) {
            // Turning showsDialog off keeps onCreateDialog, which reads mBuilder, from running.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.timepicker_layout, null);
        view.findViewById(R.id.rl_toolbar).setBackgroundColor(mBuilder.mThemeColor);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        tvCancel.setText(mBuilder.mCancelString);
        tvTitle.setText(mBuilder.mTitleString);
        tvSure.setText(mBuilder.mSureString);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The time is built from the chosen fields rather than read from the wheels, and
                // the listener runs before the dialog closes.
                mBuilder.mCallBack.onDateSet(TimePickerDialog.this, getCurrentMillSeconds());
                dismiss();
            }
        });
        year = (WheelView) view.findViewById(R.id.year);
        month = (WheelView) view.findViewById(R.id.month);
        day = (WheelView) view.findViewById(R.id.day);
        hour = (WheelView) view.findViewById(R.id.hour);
        minute = (WheelView) view.findViewById(R.id.minute);
        // Only Type.ALL shows the year wheel; without it the month wheel's values still carry the
        // year.
        year.setVisibility(mBuilder.mType == Type.ALL ? View.VISIBLE : View.GONE);
        minute.setVisibility(hasMinute() ? View.VISIBLE : View.GONE);
        for (WheelView wheel : new WheelView[]{year, month, day, hour, minute}) {
            // The listener goes on all five wheels, hidden ones included; onChanged tells them
            // apart by identity.
            wheel.setCyclic(mBuilder.mCyclic);
            wheel.addChangingListener(this);
        }
        // Must run after the wheels are found, because it fills them.
        initTime();

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width along the bottom of the screen, as an action sheet.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    private boolean hasMinute() {
        return mBuilder.mType != Type.MONTH_DAY_HOUR;
    }

    /**
     * The wheels' step is the minute interval, or a whole hour without a minute wheel: the min is
     * rounded up to a step, the max and the current time down.
     */
    private void initTime() {
        // The max with 1 keeps an interval of 0 or less from dividing by zero in round or looping
        // forever in initMinutes.
        int step = hasMinute() ? Math.max(mBuilder.mMinuteInterval, 1) : 60;
        mMin = round(mBuilder.mMinMillseconds, step, true);
        mMax = round(mBuilder.mMaxMillseconds, step, false);
        // Clamps the start time into [min, max] before rounding it down; a start later than the
        // max becomes the max.
        long current = Math.max(mMin.getTimeInMillis(), Math.min(mBuilder.mCurrentMillseconds, mMax.getTimeInMillis()));
        Calendar c = round(current, step, false);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // A start at exactly 00:00 while the hour line is enabled opens on the "--" line rather
        // than on hour 00.
        mLine = DefaultConfig.HOUR.equals(mBuilder.mAddLine) && mHour == 0 && mMinute == 0;
        initYears();
    }

    /**
     * Drops the seconds, then moves the minute to a multiple of step. Rounding up counts any
     * dropped seconds as one more minute. With step 15, 10:07:30 rounds up to 10:08, rest 8, plus
     * 7 gives 10:15; rounding down gives 10:07, rest 7, minus 7 gives 10:00.
     */
    private static Calendar round(long millis, int step, boolean up) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (up && c.getTimeInMillis() < millis) {
            c.add(Calendar.MINUTE, 1);
        }
        int rest = c.get(Calendar.MINUTE) % step;
        if (rest != 0) {
            c.add(Calendar.MINUTE, up ? step - rest : -rest);
        }
        return c;
    }

    /**
     * One integer per month, so ranges that cross years compare and loop simply: key Y*12+11 is
     * December of Y, and the next key is January of Y+1.
     */
    private static int monthKey(Calendar c) {
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    /**
     * Used to decide whether the min or max bound cuts into the chosen day's hours.
     */
    private boolean isChosenDay(Calendar c) {
        return c.get(Calendar.YEAR) == mYear && c.get(Calendar.MONTH) == mMonth && c.get(Calendar.DAY_OF_MONTH) == mDay;
    }

    private boolean isChosenHour(Calendar c) {
        // The minute bounds apply only in the min's or the max's own hour.
        return isChosenDay(c) && c.get(Calendar.HOUR_OF_DAY) == mHour;
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Lists every year from the min's to the max's even when the year wheel is hidden, so mYear is
     * snapped into range before the months depend on it.
     */
    private void initYears() {
        years.clear();
        List<String> labels = new ArrayList<String>();
        for (int y = mMin.get(Calendar.YEAR); y <= mMax.get(Calendar.YEAR); y++) {
            years.add(y);
            labels.add(y + mBuilder.mYearText);
        }
        mYear = fill(year, years, labels, mYear);
        initMonths();
    }

    /**
     * Without a year wheel the month wheel runs through every month from the min to the max.
     */
    private void initMonths() {
        int from = monthKey(mMin);
        int to = monthKey(mMax);
        if (mBuilder.mType == Type.ALL) {
            // With a year wheel, months are cut to the chosen year's twelve within the range; a
            // min in October of year Y with Y chosen gives keys Y*12+9 to Y*12+11.
            from = Math.max(from, mYear * 12);
            to = Math.min(to, mYear * 12 + 11);
        }
        months.clear();
        List<String> labels = new ArrayList<String>();
        for (int key = from; key <= to; key++) {
            months.add(key);
            // key % 12 + 1 turns the zero-based month into a label from 1 to 12.
            labels.add(key % 12 + 1 + mBuilder.mMonthText);
        }
        // Without a year wheel the returned key may lie in another year, so both mYear and mMonth
        // are taken back from it.
        int key = fill(month, months, labels, mYear * 12 + mMonth);
        mYear = key / 12;
        mMonth = key % 12;
        initDays();
    }

    private void initDays() {
        int from = 1;
        int to = CalendarUtils.getMonthDays(mYear, mMonth);
        // Only the range's first and last months are trimmed, to the min's and the max's day.
        if (mYear * 12 + mMonth == monthKey(mMin)) {
            from = mMin.get(Calendar.DAY_OF_MONTH);
        }
        if (mYear * 12 + mMonth == monthKey(mMax)) {
            to = mMax.get(Calendar.DAY_OF_MONTH);
        }
        days.clear();
        List<String> labels = new ArrayList<String>();
        for (int d = from; d <= to; d++) {
            days.add(d);
            labels.add(d + mBuilder.mDayText);
        }
        // If the new month is shorter, day 31 becomes the last listed day, because fill falls back
        // to the last value.
        mDay = fill(day, days, labels, mDay);
        initHours();
    }

    private void initHours() {
        // Hours are trimmed only on the min's or the max's own day.
        int from = isChosenDay(mMin) ? mMin.get(Calendar.HOUR_OF_DAY) : 0;
        int to = isChosenDay(mMax) ? mMax.get(Calendar.HOUR_OF_DAY) : 23;
        hours.clear();
        List<String> labels = new ArrayList<String>();
        if (DefaultConfig.HOUR.equals(mBuilder.mAddLine)) {
            // -1 sits before every hour, so asking fill for -1 lands on the "--" line, while any
            // real hour asked for skips past it.
            hours.add(-1);
            labels.add("--");
        }
        for (int h = from; h <= to; h++) {
            hours.add(h);
            labels.add(twoDigits(h) + mBuilder.mHourText);
        }
        int h = fill(hour, hours, labels, mLine ? -1 : mHour);
        // While the line is chosen, mHour keeps its last real hour, and initMinutes still takes
        // its bounds from it.
        mLine = h < 0;
        if (!mLine) {
            mHour = h;
        }
        initMinutes();
    }

    private void initMinutes() {
        if (!hasMinute()) {
            // With no minute wheel the time falls on the whole hour, matching the 60-minute step.
            mMinute = 0;
            return;
        }
        int from = isChosenHour(mMin) ? mMin.get(Calendar.MINUTE) : 0;
        int to = isChosenHour(mMax) ? mMax.get(Calendar.MINUTE) : 59;
        minutes.clear();
        List<String> labels = new ArrayList<String>();
        // The bounds were rounded to multiples of the interval, so stepping from the lower one
        // keeps each minute on a multiple: with interval 15, the min's own hour at 10:30 lists 30
        // and 45, and other hours list 00, 15, 30 and 45.
        for (int m = from; m <= to; m += Math.max(mBuilder.mMinuteInterval, 1)) {
            minutes.add(m);
            labels.add(twoDigits(m) + mBuilder.mMinuteText);
        }
        mMinute = fill(minute, minutes, labels, mMinute);
    }

    /**
     * Puts the labels on the wheel and stands it on the first value not below the wanted one (the
     * last value if all are below); returns that value.
     */
    private int fill(WheelView wheel, List<Integer> values, List<String> labels, int wanted) {
        int index = values.size() - 1;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) >= wanted) {
                index = i;
                break;
            }
        }
        WheelListAdapter<String> adapter = new WheelListAdapter<String>(getActivity(), labels);
        adapter.setTextColor(mBuilder.mWheelItemTextNormalColor);
        adapter.setSelectedTextColor(mBuilder.mWheelItemTextSelectorColor);
        adapter.setTextSize(mBuilder.mWheelItemTextSize);
        wheel.setViewAdapter(adapter);
        // Placing the wheel would otherwise reach onChanged and rebuild the later wheels a second
        // time.
        mUpdating = true;
        wheel.setCurrentItem(index);
        mUpdating = false;
        // The returned value, not the wanted one, becomes the chosen field, which snaps any field
        // left outside the new range back into it.
        return values.get(index);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (mUpdating) {
            return;
        }
        // Each branch reads its field from that wheel's value list and rebuilds only the wheels
        // after it.
        if (wheel == year) {
            mYear = years.get(newValue);
            initMonths();
        } else if (wheel == month) {
            // Month values are keys, so the year is taken from them too, which keeps it right when
            // there is no year wheel.
            mYear = months.get(newValue) / 12;
            mMonth = months.get(newValue) % 12;
            initDays();
        } else if (wheel == day) {
            mDay = days.get(newValue);
            initHours();
        } else if (wheel == hour) {
            mLine = hours.get(newValue) < 0;
            if (!mLine) {
                mHour = hours.get(newValue);
            }
            initMinutes();
        } else if (wheel == minute) {
            mMinute = minutes.get(newValue);
        }
    }

    private long getCurrentMillSeconds() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds; on the added line the result is the chosen
        // day's midnight, in the default time zone that round also used.
        c.clear();
        c.set(mYear, mMonth, mDay, mLine ? 0 : mHour, mLine ? 0 : mMinute);
        return c.getTimeInMillis();
    }

    public static class Builder {
        private OnDateSetListener mCallBack;
        private String mCancelString = DefaultConfig.CANCEL;
        private String mSureString = DefaultConfig.SURE;
        private String mTitleString = DefaultConfig.TITLE;
        private String mYearText = DefaultConfig.YEAR;
        private String mMonthText = DefaultConfig.MONTH;
        private String mDayText = DefaultConfig.DAY;
        private String mHourText = DefaultConfig.HOUR;
        private String mMinuteText = DefaultConfig.MINUTE;
        private boolean mCyclic;
        private long mMinMillseconds;
        private long mMaxMillseconds;
        private long mCurrentMillseconds;
        private int mThemeColor = 0xFF00C8AF;
        private Type mType = Type.ALL;
        private int mWheelItemTextNormalColor = 0xFF8C8C8C;
        private int mWheelItemTextSelectorColor = 0xFF505050;
        /** In sp. */
        private int mWheelItemTextSize = 14;
        /**
         * 1 lists every minute; the dialog treats values below 1 as 1.
         */
        private int mMinuteInterval = 1;
        /** The wheel (DefaultConfig.HOUR) that gets a leading "--" item, choosing the day alone. */
        private String mAddLine;

        public Builder setCallBack(OnDateSetListener callBack) {
            mCallBack = callBack;
            return this;
        }

        /**
         * Despite the name, the setter takes the text itself.
         */
        public Builder setCancelStringId(String cancel) {
            mCancelString = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            mSureString = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            mTitleString = title;
            return this;
        }

        public Builder setYearText(String year) {
            mYearText = year;
            return this;
        }

        public Builder setMonthText(String month) {
            mMonthText = month;
            return this;
        }

        public Builder setDayText(String day) {
            mDayText = day;
            return this;
        }

        public Builder setHourText(String hour) {
            mHourText = hour;
            return this;
        }

        public Builder setMinuteText(String minute) {
            mMinuteText = minute;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mCyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            mMinMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mMaxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mCurrentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            mThemeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            mWheelItemTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mWheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            mWheelItemTextSize = size;
            return this;
        }

        public Builder setMinuteInterval(int interval) {
            mMinuteInterval = interval;
            return this;
        }

        public Builder setmAddLine(String wheel) {
            mAddLine = wheel;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            // The dialog keeps this builder instead of fragment arguments, so the settings do not
            // survive recreation, and onCreate closes the dialog in that case.
            dialog.mBuilder = this;
            return dialog;
        }
    }
}
