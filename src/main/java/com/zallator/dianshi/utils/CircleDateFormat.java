package com.zallator.dianshi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns a circle post or reply time ("yyyy-MM-dd HH:mm:ss") into the text shown under it.
 * A time that does not parse is shown as it is.
 */
public class CircleDateFormat {

	public static String format(String createdTime) {
		if (createdTime == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(createdTime);
		} catch (ParseException e) {
			return createdTime;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (createdTime.startsWith(DateUtils.getTodayStr())) {
			return minutes / 60 + "小时前";
		} else if (createdTime.startsWith(DateUtils.calculateDate(-1))) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		} else if (createdTime.startsWith(DateUtils.getTodayStr().substring(0, 4))) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
