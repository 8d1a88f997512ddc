/*
 * Formats millisecond times, or the current time, with a caller-supplied SimpleDateFormat, whose
 * pattern and time zone decide the text.
 */
package com.jalterel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {

	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date(timeInMillis));
	}

	public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
		return getTime(getCurrentTimeInLong(), dateFormat);
	}
}
