package com.zallator.dianshi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates are "yyyy-MM-dd", programme times "yyyy-MM-dd HH:mm" (a trailing ":ss" is ignored).
 */
public class DateUtils {
	private static final String DATE = "yyyy-MM-dd";
	private static final String TIME = "yyyy-MM-dd HH:mm";

	/**
	 * Today plus offsetDays, as yyyy-MM-dd.
	 */
	public static String calculateDate(int offsetDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, offsetDays);
		return new SimpleDateFormat(DATE, Locale.CHINA).format(calendar.getTime());
	}

	public static String getTodayStr() {
		return calculateDate(0);
	}

	/**
	 * Now as yyyy-MM-dd HH:mm.
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
	}

	public static boolean isBeforNow(String time) {
		Date date = parse(time, TIME);
		return date != null && date.before(new Date());
	}

	/**
	 * True when the day of time is earlier than today.
	 */
	public static boolean isBeforToday(String time) {
		Date date = parse(time, DATE);
		return date != null && date.before(parse(getTodayStr(), DATE));
	}

	/**
	 * True when now lies between sTime (inclusive) and eTime (exclusive).
	 */
	public static boolean isBetween(String sTime, String eTime) {
		Date start = parse(sTime, TIME);
		Date end = parse(eTime, TIME);
		Date now = new Date();
		return start != null && end != null && !now.before(start) && now.before(end);
	}

	private static Date parse(String time, String pattern) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
