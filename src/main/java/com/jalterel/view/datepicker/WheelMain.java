/*
 * Builds a row of wheels for year, month and day, plus hour and minute when hasSelectTime is true,
 * each starting at the current time. Wheels hold indices, not values: addWheel stores value - min,
 * and getTime adds the minimum back. Changing year or month swaps the day wheel's adapter so it
 * holds that month's day count.
 */
package com.jalterel.view.datepicker;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择：年、月、日（和时、分）滚轮，初始为当前时间
 */
public class WheelMain {

	private static final int START_YEAR = 1990, END_YEAR = 2100;
	private final LinearLayout view;
	private final boolean hasSelectTime;
	private final WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;

	public WheelMain(Activity activity, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		view = new LinearLayout(activity);
		view.setBackgroundColor(Color.WHITE);
		Calendar now = Calendar.getInstance();
		wv_year = addWheel(activity, START_YEAR, END_YEAR, now.get(Calendar.YEAR), "%d");
		// Calendar.MONTH counts from 0, so +1 gives 1..12 and the wheel index again equals
		// Calendar's month.
		wv_month = addWheel(activity, 1, 12, now.get(Calendar.MONTH) + 1, "%02d");
		wv_day = addWheel(activity, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH), "%02d");
		wv_hours = addWheel(activity, 0, 23, now.get(Calendar.HOUR_OF_DAY), "%02d");
		wv_mins = addWheel(activity, 0, 59, now.get(Calendar.MINUTE), "%02d");
		// The time wheels are always built, only hidden, and getTime reads them only when
		// hasSelectTime is true.
		if (!hasSelectTime) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
		// The day wheel holds as many days as the chosen month has.
		OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar month = Calendar.getInstance();
				// setCurrentItem stores the new index before calling listeners, so the wheels
				// already show the new choice; clear drops the time of day so only the set fields
				// matter, and month index 1 (February) gives 28 or 29 days.
				month.clear();
				month.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
				// WheelView.setAdapter clamps the current day, so day 31 (index 30) becomes 30
				// when a 30-day month is chosen.
				wv_day.setAdapter(new NumericWheelAdapter(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
			}
		};
		wv_year.addChangingListener(monthChanged);
		wv_month.addChangingListener(monthChanged);
	}

	private WheelView addWheel(Activity activity, int min, int max, int value, String format) {
		WheelView wheel = new WheelView(activity);
		wheel.setAdapter(new NumericWheelAdapter(min, max, format));
		// Stored as an index from min: hour 0 is index 0, year START_YEAR + 5 is index 5.
		wheel.setCurrentItem(value - min);
		view.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	public View getView() {
		return view;
	}

	/** The chosen time as "yyyy-MM-dd HH:mm" ("yyyy-MM-dd" without the time wheels). */
	public String getTime() {
		String date = String.format(Locale.US, "%d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
		if (!hasSelectTime) {
			return date;
		}
		return date + String.format(Locale.US, " %02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
	}

	private static class NumericWheelAdapter implements WheelAdapter {
		private final int min, max;
		private final String format;

		NumericWheelAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			// Inclusive range: 0..59 gives 60 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format(Locale.US, format, min + index);
		}

		@Override
		public int getMaximumLength() {
			// Measured on the last item, the longest in these ascending ranges: "2100" gives 4.
			return getItem(getItemsCount() - 1).length();
		}
	}
}
