/*
 * Builds a three-wheel year, month and day picker from an inflated layout and reports the chosen
 * date as a Calendar. setDate rebuilds all three adapters from the my1..my2 range, then selects
 * the given date. Turning the year or month wheel calls setDayAdapter, which resizes the day list
 * to the month's length and clamps the day. Turning the day wheel only notifies the listener.
 * getDate converts the wheel indexes back to a Calendar.
 */
package com.beldefen.wang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.wheel.AbstractWheelTextAdapter;
import com.beldefen.wang.widget.citywheel.ArrayWheelAdapter;
import com.beldefen.wang.widget.citywheel.OnWheelChangedListener;
import com.beldefen.wang.widget.citywheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * 日期选择器
 * 
 */
public class CustomDatePicker extends LinearLayout {

	private WheelView year;
	private WheelView month;
	private WheelView day;
	private ArrayWheelAdapter yearAdapter;
	private ArrayWheelAdapter monthAdapter;
	private ArrayWheelAdapter dayAdapter;
	/**
	 * Year range bounds: my1 is the first listed year and my2 is excluded, so the defaults list
	 * 1947 to 2089.
	 */
	private int my1 = 1947, my2 = 2090;
	private ChangingListener listener;
	private Context context;

	public CustomDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View mView;
		mView = LayoutInflater.from(context).inflate(R.layout.custom_datepicker, null);
		mView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		year = (WheelView) mView.findViewById(R.id.year);
		month = (WheelView) mView.findViewById(R.id.month);
		day = (WheelView) mView.findViewById(R.id.day);

		year.setVisibleItems(3);
		month.setVisibleItems(3);
		day.setVisibleItems(3);
		// The initial date is set before the listeners are attached. The listener field is still
		// null here, so nothing is reported.
		setDate(Calendar.getInstance());

		OnWheelChangedListener changingListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDayAdapter();
			}
		};
		OnWheelChangedListener changingListener2 = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				doListener();
			}
		};
		year.addChangingListener(changingListener);
		month.addChangingListener(changingListener);
		day.addChangingListener(changingListener2);

		addView(mView);

	}

	/**
	 * This takes effect only on the next setDate call, because the adapters and year offsets are
	 * built there.
	 */
	public void setMy1(int my1) {
		this.my1 = my1;
	}

	public void setMy2(int my2) {
		this.my2 = my2;
	}

	/**
	 * Returns labels "1 " to "n ". Single digits get a leading tab so they line up in the
	 * right-aligned day wheel.
	 */
	private List getDayList(int n) {
		List list = new ArrayList();
		for (int i = 1; i <= n; i++) {
			String str = i + " ";
			// 个位数前加制表符以便对齐
			if (i < 10) {
				str = "\t" + i + " ";
			}
			list.add(str);
		}
		return list;
	}

	public void setYearCyclic(boolean cyclic) {
		year.setCyclic(cyclic);
	}

	private void doListener() {
		if (listener != null) {
			listener.onChange(getDate());
		}
	}

	/**
	 * 设置日期适配器(根据月和年 设定日期)
	 */
	private void setDayAdapter() {
		// Wheel indexes are zero-based. For example, year item 76 with my1 1947 is 2023, and month
		// item 1 is February.
		int yy = year.getCurrentItem() + my1;
		int mm = month.getCurrentItem() + 1;

		switch (mm) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			dayAdapter.setItems(getDayList(31).toArray());
			break;
		case 2:
			// Any year divisible by 4 gets 29 days in February. Every other year gets 28.
			if (yy % 4 == 0) {
				dayAdapter.setItems(getDayList(29).toArray());
			} else {
				dayAdapter.setItems(getDayList(28).toArray());
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			dayAdapter.setItems(getDayList(30).toArray());
			break;
		}
		day.setViewAdapter(dayAdapter);
		// Keeps the selected day within the new length. For example, index 30 (the 31st) moving to
		// a 28-day February becomes index 27.
		if (day.getCurrentItem() >= dayAdapter.getItemsCount()) {
			day.setCurrentItem(dayAdapter.getItemsCount() - 1);
		}
		doListener();
	}

	/**
	 * 设置日期
	 */
	public void setDate(Calendar date) {
		List yearlist = new ArrayList();
		List monthlist = new ArrayList();
		// The loop uses a strict less-than, so my2 itself is never listed.
		for (int i = my1; i < my2; i++) {
			yearlist.add(i + " ");
		}
		for (int i = 1; i <= 12; i++) {
			monthlist.add(i + " ");
		}

		yearAdapter = new ArrayWheelAdapter(context, yearlist.toArray());
		yearAdapter.gravity = Gravity.LEFT;
		monthAdapter = new ArrayWheelAdapter(context, monthlist.toArray());
		dayAdapter = new ArrayWheelAdapter(context, getDayList(31).toArray());
		dayAdapter.gravity = Gravity.RIGHT;

		year.setViewAdapter(yearAdapter);
		month.setViewAdapter(monthAdapter);
		day.setViewAdapter(dayAdapter);

		// A date year outside my1..my2-1 gives an index outside the year list.
		int yy = date.get(Calendar.YEAR) - my1;
		year.setCurrentItem(yy);
		// Calendar.MONTH is already zero-based, so it maps straight to the month wheel index.
		int mm = date.get(Calendar.MONTH);
		month.setCurrentItem(mm);
		int dd = date.get(Calendar.DAY_OF_MONTH);
		day.setCurrentItem(dd - 1);
		setDayAdapter();
	}

	/**
	 * 设置文字颜色
	 */
	public void setTextColor(AbstractWheelTextAdapter adapter) {
		adapter.setTextColor(context.getResources().getColor(R.color.wd_60b5f6));
	}

	/**
	 * 获取所选日期
	 */
	public Calendar getDate() {
		int yy = year.getCurrentItem() + my1;
		int mm = month.getCurrentItem();
		int dd = day.getCurrentItem();
		// Starts from the current time, so the hour, minute and second fields carry over. Only the
		// year, month and day are replaced.
		Calendar cd = Calendar.getInstance();
		cd.set(yy, mm, dd + 1);
		return cd;
	}

	/**
	 * 添加改变监听器
	 */
	public void addChangingListener(ChangingListener listener) {
		// Only one listener is kept, and each call replaces the previous one.
		this.listener = listener;
	}

	/**
	 * 改变监听器
	 */
	public interface ChangingListener {
		public void onChange(Calendar c);
	}
}
