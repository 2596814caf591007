/*
 * Drives five wheel views (year, month, day, hour, minute) found in a root view, giving each a
 * numeric adapter and keeping the month and day ranges in step with an optional start date and end
 * date. Call setStartToNow or setEndToNow before initWheels, since initWheels reads those bounds
 * when it builds the adapters; setCyclic and the getters need initWheels to have run. Listeners on
 * the year and month wheels rebuild the adapters that depend on them, and each year, month or day
 * change notifies the optional WheelChangeListener. Selected values are rebuilt by adding each
 * wheel's index to the first value of its range.
 */
package com.fenrevex.friendshop.view.NewWheelView;

import android.content.Context;
import android.view.View;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelTime {
	private View rootView;

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Static, so setMinYear, setMaxYear and setStartToNow change the range for every WheelTime
	 * instance, not just this one.
	 */
	private static int minYear = 1950;
	private static int maxYear = 2100;

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	public int textSize;
	private TimePopupWindow.Type type;
	private WheelView minuteWheel;

	public static void setMinYear(int minYear) {
		WheelTime.minYear = minYear;
	}

	public static void setMaxYear(int maxYear) {
		WheelTime.maxYear = maxYear;
	}

	public WheelTime(View view, TimePopupWindow.Type type) {
		rootView = view;
		this.type = type;
		setRootView(view);
	}

	/**
	 * startMonth is zero-based as in Calendar.MONTH; startDay is the first day shown in the start
	 * month of minYear.
	 */
	int startMonth = 0;
	int startDay = 1;

	/**
	 * Makes the current year the first year and today the earliest selectable day; minYear is
	 * overwritten for all instances.
	 */
	public void setStartToNow() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		minYear = cal.get(Calendar.YEAR);
		startMonth = cal.get(Calendar.MONTH);
		startDay = cal.get(Calendar.DAY_OF_MONTH);
	}

	int endYear, endMonth, endDay;
	boolean hasEndDate = false;

	/**
	 * Caps the selectable range at today; endMonth is zero-based like startMonth.
	 */
	public void setEndToNow() {
		hasEndDate = true;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		endYear = cal.get(Calendar.YEAR);
		endMonth = cal.get(Calendar.MONTH);
		endDay = cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * month is zero-based while year, cur_day, cur_hour and cur_minute are actual values; each
	 * becomes a wheel index by subtracting its wheel's first value, e.g. with minYear 1950 a year
	 * of 1960 selects item 10.
	 */
	public void initWheels(int year, int month, int cur_day, int cur_hour, int cur_minute) {

		// Month numbers here are one-based strings, so the lookups below use String.valueOf(month
		// + 1).
		final String[] longMonth = new String[] { "1", "3", "5", "7", "8", "10", "12" };
		final String[] shortMonth = new String[] { "4", "6", "9", "11" };

		final List<String> longMonthList = Arrays.asList(longMonth);
		final List<String> shortMonthList = Arrays.asList(shortMonth);

		int textSize = 0;
		Context context = rootView.getContext();

		yearWheel = (WheelView) rootView.findViewById(R.id.year);

		// With an end date the year wheel stops at endYear, which also overwrites the shared
		// static maxYear.
		if (hasEndDate) {
			maxYear = endYear;
		}
		yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));// 设置"年"的显示数据
		yearWheel.setCurrentItem(year - minYear);// 初始化时显示的数据

		monthWheel = (WheelView) rootView.findViewById(R.id.month);
		int maxValue = 12;
		if (hasEndDate) {
			maxValue = endMonth + 1;
		}
		// In minYear the month wheel starts at the start month, e.g. startMonth 4 gives items 5 to
		// 12; in other years it starts at 1 and is capped at the end month only in endYear.
		if (year == minYear) {
			monthWheel.setAdapter(new NumericWheelAdapter(startMonth + 1, maxValue));
		} else {
			if (hasEndDate && year == endYear) {
				monthWheel.setAdapter(new NumericWheelAdapter(1, maxValue));
			} else {
				monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
			}
		}
		dayWheel = (WheelView) rootView.findViewById(R.id.day);
		// In minYear the index is offset by startMonth; in other years the one-based adapter makes
		// the zero-based month equal to the index.
		monthWheel.setCurrentItem(year == minYear ? month - startMonth : month);

		// Only the start month of minYear begins after day 1.
		int minDay = 1;
		if (year == minYear && month == startMonth) {
			minDay = startDay;
		}
		if (hasEndDate && year == endYear && month == endMonth) {
			dayWheel.setAdapter(new NumericWheelAdapter(minDay, endDay));
		} else {
			if (longMonthList.contains(String.valueOf(month + 1))) {
				dayWheel.setAdapter(new NumericWheelAdapter(minDay, 31));
			} else if (shortMonthList.contains(String.valueOf(month + 1))) {
				dayWheel.setAdapter(new NumericWheelAdapter(minDay, 30));
			} else {
				// Gregorian leap rule: 1996 and 2000 give 29 days, 1900 gives 28.
				if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
					dayWheel.setAdapter(new NumericWheelAdapter(minDay, 29));
				else
					dayWheel.setAdapter(new NumericWheelAdapter(minDay, 28));
			}
		}
		dayWheel.setCurrentItem(cur_day - minDay);

		hourWheel = (WheelView) rootView.findViewById(R.id.hour);
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
		hourWheel.setCurrentItem(cur_hour);

		minuteWheel = (WheelView) rootView.findViewById(R.id.min);
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
		minuteWheel.setCurrentItem(cur_minute);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Notify first, then rebuild the month and day adapters for the newly selected
				// year.
				if (changeListener != null) {
					changeListener.onChange();
				}
				int year_num = newValue + minYear;

				int startMonth_num = 1;
				if (year_num == minYear) {
					startMonth_num = startMonth + 1;
				}
				LogUtil.log("====max_year===>" + endYear + "=======year---" + year_num);
				// In the end year the month list is cut at the end month, and a selection past the
				// new last item falls back to the first month.
				if (hasEndDate && endYear == year_num) {

					monthWheel.setAdapter(new NumericWheelAdapter(startMonth_num, endMonth + 1));
					int currenItme = monthWheel.getCurrentItem();
					if (currenItme > (endMonth + 1 - startMonth_num)) {
						monthWheel.setCurrentItem(0);
					}
				} else {
					monthWheel.setAdapter(new NumericWheelAdapter(startMonth_num, 12));
				}

				// 判断大小月及是否闰年,用来确定"日"的数据
				int startDay = 1;
				// The month wheel's index plus its first month gives the actual month, e.g.
				// startMonth_num 5 and item 2 means month 7, which is in the 31-day list.
				if (year_num == minYear && monthWheel.getCurrentItem() + startMonth_num == startMonth + 1) {

					startDay = WheelTime.this.startDay;
				}
				if (hasEndDate && endYear == year_num && endMonth + 1 == monthWheel.getCurrentItem() + startMonth_num) {
					dayWheel.setAdapter(new NumericWheelAdapter(startDay, endDay));

				} else if (longMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + startMonth_num))) {
					dayWheel.setAdapter(new NumericWheelAdapter(startDay, 31));
				} else if (shortMonthList.contains(String.valueOf(startMonth_num + monthWheel.getCurrentItem()))) {
					dayWheel.setAdapter(new NumericWheelAdapter(startDay, 30));
				} else {
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0)) {
						dayWheel.setAdapter(new NumericWheelAdapter(startDay, 29));
					} else {
						dayWheel.setAdapter(new NumericWheelAdapter(startDay, 28));
					}
				}
			}

			// Required by the interface; these listeners are attached to WheelView wheels, so this
			// overload is left empty.
			@Override
			public void onChanged(WheelALert wheel, int oldValue, int newValue) {

			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (changeListener != null) {
					changeListener.onChange();
				}
				// Year item 0 is minYear, whose month wheel starts at startMonth + 1; every other
				// year starts at 1.
				int month_num = newValue + (yearWheel.getCurrentItem() == 0 ? startMonth + 1 : 1);

				// 判断大小月及是否闰年,用来确定"日"的数据
				int startDay = 1;
				if (yearWheel.getCurrentItem() == 0 && month_num == startMonth + 1) {

					startDay = WheelTime.this.startDay;
				}
				// In the end month of endYear the day list stops at endDay, and a selected day
				// beyond it resets to the first item.
				if (hasEndDate && endYear == yearWheel.getCurrentItem() + minYear && endMonth + 1 == month_num) {
					dayWheel.setAdapter(new NumericWheelAdapter(startDay, endDay));
					int currenItme = dayWheel.getCurrentItem();
					if (currenItme > (endDay - startDay)) {
						dayWheel.setCurrentItem(0);
					}
				} else {
					if (longMonthList.contains(String.valueOf(month_num))) {
						dayWheel.setAdapter(new NumericWheelAdapter(startDay, 31));
					} else if (shortMonthList.contains(String.valueOf(month_num))) {
						dayWheel.setAdapter(new NumericWheelAdapter(startDay, 30));
					} else {
						if ((((yearWheel.getCurrentItem() + minYear) % 4 == 0) && ((yearWheel.getCurrentItem() + minYear) % 100 != 0))
								|| ((yearWheel.getCurrentItem() + minYear) % 400 == 0)) {
							dayWheel.setAdapter(new NumericWheelAdapter(startDay, 29));
						} else {
							dayWheel.setAdapter(new NumericWheelAdapter(startDay, 28));
						}
					}
				}

			}

			@Override
			public void onChanged(WheelALert wheel, int oldValue, int newValue) {

			}
		};
		// Hour and minute wheels get no listener, so changing them does not notify changeListener.
		yearWheel.addChangingListener(wheelListener_year);
		monthWheel.addChangingListener(wheelListener_month);
		// 添加"日"监听
		dayWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (changeListener != null) {
					changeListener.onChange();
				}
			}

			@Override
			public void onChanged(WheelALert wheel, int oldValue, int newValue) {

			}
		});
		// Each mode hides the wheels it does not use; hidden wheels keep their adapters and still
		// feed getSelectedTime.
		switch (type) {
		case ALL:
			textSize = WheelTime.this.textSize / 100 * 3;
			break;
		case YEAR_MONTH_DAY:
			textSize = WheelTime.this.textSize / 100 * 4;
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			break;
		case HOURS_MINS:
			textSize = WheelTime.this.textSize / 100 * 4;
			yearWheel.setVisibility(View.GONE);
			monthWheel.setVisibility(View.GONE);
			dayWheel.setVisibility(View.GONE);
			break;
		case MONTH_DAY_HOUR_MIN:
			textSize = WheelTime.this.textSize / 100 * 3;
			yearWheel.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Needs initWheels to have run first, since the wheel fields stay null until then.
	 */
	public void setCyclic(boolean cyclic) {
		yearWheel.setCyclic(cyclic);
		monthWheel.setCyclic(cyclic);
		dayWheel.setCyclic(cyclic);
		hourWheel.setCyclic(cyclic);
		minuteWheel.setCyclic(cyclic);
	}

	/**
	 * 返回选中的时间
	 * 
	 * @return
	 */
	public String getSelectedTime() {
		// Parts are appended without zero padding, so hour 9 and minute 5 come out as 9:5.
		StringBuffer sb = new StringBuffer();
		sb.append((yearWheel.getCurrentItem() + minYear)).append("-").append(getSelectedMonth()).append("-")
				.append(getSelectedDay()).append(" ").append(hourWheel.getCurrentItem()).append(":")
				.append(minuteWheel.getCurrentItem());
		return sb.toString();
	}

	/**
	 * 返回选中的日期
	 */
	public String getSelectedDate() {
		StringBuffer sb = new StringBuffer();
		// Month and day below 10 get a leading zero, e.g. month 3 and day 7 end in /03/07.
		sb.append((yearWheel.getCurrentItem() + minYear)).append("/")
				.append((getSelectedMonth() < 10) ? "0" + getSelectedMonth() : getSelectedMonth())
				.append("/")
				.append((getSelectedDay() < 10) ? "0" + getSelectedDay() : getSelectedDay());
		return sb.toString();
	}

	private int getSelectedMonth() {
		// Inverts the index mapping of the month adapters: the first year's wheel starts at
		// startMonth + 1, other years at 1.
		return monthWheel.getCurrentItem() + (yearWheel.getCurrentItem() == 0 ? startMonth + 1 : 1);
	}

	private int getSelectedDay() {
		// Only the start month of the first year begins at startDay; every other month begins at
		// 1.
		boolean startMonthShown = yearWheel.getCurrentItem() == 0 && getSelectedMonth() == startMonth + 1;
		return dayWheel.getCurrentItem() + (startMonthShown ? startDay : 1);
	}

	/**
	 * Optional; while null, wheel changes are not reported.
	 */
	private WheelChangeListener changeListener;

	public void setChangeListener(WheelChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public interface WheelChangeListener {
		public void onChange();
	}

}
