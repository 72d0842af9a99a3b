/*
 * Stores an alarm's repeat days as a 7-bit mask where bit 0 is Monday and bit 6 is Sunday, and
 * derives from it the days until the next ring, a localized label, a per-day boolean array and
 * whether the alarm repeats. setDay and copyFrom change the mask in place.
 */
package com.valbelix.sleep.entity;

import android.content.Context;

import com.valbelix.sleep.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 闹钟重复日期处理类
 *
 */
public final class RepeatDays {
	/**
	 * Maps bit index to Calendar's day number, which also indexes the DateFormatSymbols name
	 * arrays: bit 0 gives 2 (Monday), bit 6 gives 1 (Sunday).
	 */
	private static int[] WEEKDAY_ORDER = { 2, 3, 4, 5, 6, 7, 1 };
	private int bits;

	/**
	 * 重复天
	 * @param bits
	 * 天数以int值的二进制表示，用来快速运算
	 */
	public RepeatDays(int bits) {
		this.bits = bits;
	}

	/**
	 * 检查某一天是否选中
	 * @param day
	 * @return
	 */
	private boolean isDaySet(int day) {
		return (bits & (1 << day)) > 0;
	}

	/**
	 * 获取天数的二进制表示
	 * @return
	 */
	public final int getBits() {
		return this.bits;
	}

	/**
	 * 获取距离下一个闹钟响起的天数，未设置重复时返回-1
	 * @param calendar
	 * @return
	 */
	public final int nextAlarmDay(Calendar calendar) {
		if (bits == 0) {
			return -1;
		}
		// Shifts Calendar's Sunday=1..Saturday=7 to this mask's Monday=0..Sunday=6: Wednesday (4)
		// gives (4+5)%7 = 2.
		int today = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int daysUntilNextAlarm = 0;
		// Today counts as 0 days; e.g. today Friday (4) with only Monday set checks 4, 5, 6, 0 and
		// returns 3.
		while (daysUntilNextAlarm < 7) {
			if (isDaySet((today + daysUntilNextAlarm) % 7)) {
				break;
			}
			daysUntilNextAlarm++;
		}
		return daysUntilNextAlarm;
	}

	/**
	 * 获取日期的字符串表示法
	 * @param context
	 * @param showNever
	 * @return
	 */
	public final String toDisplayString(Context context, boolean showNever) {
		if (bits == 0) {
			if (showNever)
				return context.getText(R.string.never).toString();
			else
				return "";
		}

		if (bits == 0x7F)
			return context.getText(R.string.every_day).toString();

		// The set-bit count picks short names for several days or the full name for a single day,
		// and tells the loop below when to stop adding separators.
		int dayCount = 0;
		int days = bits;
		while (days > 0) {
			if ((days & 1) == 1)
				dayCount++;
			days >>= 1;
		}

		StringBuilder builder = new StringBuilder();

		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] dayList = dayCount > 1 ? dfs.getShortWeekdays() : dfs.getWeekdays();

		for (int i = 0; i < 7; i++) {
			if ((this.bits & (1 << i)) != 0) {
				builder.append(dayList[WEEKDAY_ORDER[i]]);
				dayCount -= 1;
				if (dayCount > 0)
					builder.append(context.getText(R.string.day_concat));
			}
		}
		return builder.toString();
	}

	/**
	 * 根据toggle键的状态来设置日子
	 * @param week
	 * @param isOn
	 */
	public final void setDay(int week, boolean isOn) {
		if (isOn) {
			bits |= 1 << week;
		} else {
			bits &= ~(1 << week);
		}
	}

	/**
	 * 通过复制另一个闹钟重复日将结果赋值到另一个
	 * @param anotherDay
	 */
	public final void copyFrom(RepeatDays anotherDay) {
		this.bits = anotherDay.bits;
	}

	/**
	 * 获取每一天是否选中
	 * @return
	 */
	public final boolean[] getDays() {
		boolean[] ret = new boolean[7];
		for (int i = 0; i < 7; i++) {
			ret[i] = isDaySet(i);
		}
		return ret;
	}

	/**
	 * 是否重复播放
	 * @return
	 */
	public final boolean isRepeating() {
		return bits != 0;
	}
}
