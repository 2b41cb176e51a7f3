/*
 * Static helpers convert between strings and Date through a new SimpleDateFormat on each call, and
 * use a default-zone Calendar to shift, read, compare and align date fields. The parsing helpers
 * log a ParseException and return null rather than throw it. The field helpers pick the Calendar
 * field from the TYPE_ string constants and ignore any other value.
 */
package com.library.android.widget.utils.basic;

import android.annotation.SuppressLint;

import com.library.android.widget.utils.log.WidgetLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

@SuppressLint({"SimpleDateFormat"})
public class WidgetDateUtils {

	// Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday, because Calendar.SUNDAY is
	// 1.
	public static final String[] WEEKS = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	public static final String YYYY_MM_DD = "yyyy-MM-dd";
	public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
	public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	public static final String HH_MM_SS = "HH:mm:ss";

	public static final String TYPE_DAY = "day";
	public static final String TYPE_MONTH = "month";
	public static final String TYPE_HOUR = "hour";
	public static final String TYPE_MINUTE = "minute";
	public static final String TYPE_SECOND = "second";

	/**
	 * 根据字符串和特定日期格式，返回转化后的日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date getDateFromStr(String stringDate, String format) {
		Date date = null;
		// A fresh formatter per call means no SimpleDateFormat instance is shared between threads;
		// blank input skips parsing and returns null.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		if (StringUtils.isNotBlank(stringDate)) {
			try {
				date = sdf.parse(stringDate);
			} catch (ParseException e) {
				WidgetLogger.e("WidgetDateUtils", e);
			}
		}
		return date;
	}


	@SuppressLint("SimpleDateFormat")
	public static String getStrFromStr(String stringDate, String format) {
		String date = null;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		if (StringUtils.isNotBlank(stringDate)) {
			try {
				// Parses and then formats with the same pattern, which normalizes the text: with
				// "yyyy-MM-dd", "2020-1-5" comes back as "2020-01-05".
				date = getStrFromDate(sdf.parse(stringDate), format);
			} catch (ParseException e) {
				WidgetLogger.e("WidgetDateUtils", e);
			}
		}
		return date;
	}

	/**
	 * 根据字符串、特定日期格式和时区，返回转化后的日期
	 */
	public static Date getDateFromStr(String stringDate, String format, int timeZone) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Builds the zone id from whole hours: 8 gives "GMT+8", -5 gives "GMT-5" and 0 gives
		// "GMT+0", so the text is read as local time at that offset.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT" + (timeZone < 0 ? "" : "+") + timeZone));
		if (StringUtils.isNotBlank(stringDate)) {
			try {
				date = sdf.parse(stringDate);
			} catch (ParseException e) {
				WidgetLogger.e("WidgetDateUtils", e);
			}
		}
		return date;
	}

	/**
	 * 根据特定日期格式，返回指定日期的字符串
	 */
	public static String getStrFromDate(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// A null date gives null instead of a formatting error.
		return date != null ? sdf.format(date) : null;
	}

	/**
	 * @param targetDate 原日期
	 * @param timeType 添加天数、月数、小时数、分钟数、秒数到时间，取值为TYPE_开头的常量
	 * @param addTime 添加的数量
	 */
	public static Date addTime(Date targetDate, String timeType, int addTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(targetDate);
		// An unrecognized type returns the date unchanged; Calendar.add carries into larger fields
		// and clamps the day, so adding one month to January 31 gives the last day of February.
		if (timeType.equals(TYPE_DAY)) {
			calendar.add(Calendar.DATE, addTime);
		} else if (timeType.equals(TYPE_MONTH)) {
			calendar.add(Calendar.MONTH, addTime);
		} else if (timeType.equals(TYPE_HOUR)) {
			calendar.add(Calendar.HOUR_OF_DAY, addTime);
		} else if (timeType.equals(TYPE_MINUTE)) {
			calendar.add(Calendar.MINUTE, addTime);
		} else if (timeType.equals(TYPE_SECOND)) {
			calendar.add(Calendar.SECOND, addTime);
		}
		return calendar.getTime();
	}

	/**
	 * 把时间提取出来，并转换到Integer
	 *
	 * @param targetDate 目标日期
	 * @param timeType 时间类型
	 * @return 提取出来的‘天’或‘月’或‘小时’或‘分钟’或‘秒’
	 */
	@SuppressWarnings("ConstantConditions")
	public static int getTime(Date targetDate, String timeType) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(targetDate);
		// Stays 0 when the type matches no constant.
		int time = 0;
		if (timeType.equals(TYPE_DAY)) {
			time = calendar.get(Calendar.DATE);
		} else if (timeType.equals(TYPE_MONTH)) {
			// Calendar months are zero-based, so January returns 0 and December returns 11.
			time = calendar.get(Calendar.MONTH);
		} else if (timeType.equals(TYPE_HOUR)) {
			time = calendar.get(Calendar.HOUR_OF_DAY);
		} else if (timeType.equals(TYPE_MINUTE)) {
			time = calendar.get(Calendar.MINUTE);
		} else if (timeType.equals(TYPE_SECOND)) {
			time = calendar.get(Calendar.SECOND);
		}
		return time;
	}

	/**
	 * 获取当前时间目标日期的周一日期
	 */
	public static Date getMonday(Date targetDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(targetDate);
		// The week used depends on the default locale's first day of week, and the time of day is
		// kept.
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return calendar.getTime();
	}

	/**
	 * 获取指定日期中的星期数
	 * @return The result will be "星期一","星期二","星期三","星期四","星期五","星期六","星期日"
	 */
	public static String getDayOfWeek(Date targetDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(targetDate);
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 获取指定日期对应月份的第一天的日期（1号）
	 * @param targetDate 指定日期
	 * @return 日期(1号）
	 */
	public static Date getFirstDayOfMonth(Date targetDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(targetDate);
		// The actual minimum day of month is 1, so this moves to the 1st and keeps the time of
		// day.
		calendar.set(Calendar.DAY_OF_MONTH,calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/**
	 * 获取指定日期对应的月度有几天
	 * @param targetDate 指定日期
	 * @return 该月的天数，28～31
	 */
	public static int getDaysOfMonth(Date targetDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(targetDate);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 比较sourceDate的日期是否比targetDate的日期晚
	 * @return int 如果前者晚，则返回1；前者早，则返回-1；相等返回0
	 */
	public static int isLaterThan(Date sourceDate, Date targetDate) {
		Calendar source = Calendar.getInstance();
		source.setTime(sourceDate);

		Calendar target = Calendar.getInstance();
		target.setTime(targetDate);

		// Compares full millisecond instants, not just the calendar day, so two times on the same
		// day give 1 or -1 rather than 0.
		return source.compareTo(target);
	}

}
