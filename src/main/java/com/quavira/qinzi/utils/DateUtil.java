package com.quavira.qinzi.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	public static String date2Str(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Null when the text does not parse. Unpadded numbers such as "2015年3月5日" parse too.
	 */
	public static Date str2Date(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Whole months from start to end; negative when start is later, -1 when either fails to parse.
	 */
	public static int getCountMonths(String start, String end, String pattern) {
		Date startDate = str2Date(start, pattern);
		Date endDate = str2Date(end, pattern);
		if (startDate == null || endDate == null) {
			return -1;
		}
		Calendar s = Calendar.getInstance();
		s.setTime(startDate);
		Calendar e = Calendar.getInstance();
		e.setTime(endDate);
		int months = (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12
				+ e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
		if (e.get(Calendar.DAY_OF_MONTH) < s.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		return months;
	}

	/**
	 * Whole days from start to end, -1 when either fails to parse.
	 */
	public static int getCountDays(String start, String end, String pattern) {
		Date startDate = str2Date(start, pattern);
		Date endDate = str2Date(end, pattern);
		if (startDate == null || endDate == null) {
			return -1;
		}
		return (int) ((endDate.getTime() - startDate.getTime()) / (24L * 60 * 60 * 1000));
	}

	/** yyyy-MM-dd */
	public static String getToDay(long millis) {
		return date2Str(new Date(millis), "yyyy-MM-dd");
	}

	/** yyyy.MM.dd，用于“开始-结束”的显示 */
	public static String getDay(long millis) {
		return date2Str(new Date(millis), "yyyy.MM.dd");
	}

	/** 今天，yyyy-MM-dd */
	public static String getDateStr() {
		return getToDay(System.currentTimeMillis());
	}

	/**
	 * Full years from birthday to today, at least 0.
	 */
	public static int getAgeByDate(Date today, Date birthday) {
		Calendar now = Calendar.getInstance();
		now.setTime(today);
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return Math.max(0, age);
	}
}
