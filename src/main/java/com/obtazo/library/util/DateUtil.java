/*
 * Turns millisecond timestamps into display text with SimpleDateFormat in the China locale and the
 * device's time zone. The publish, create and date fields use fixed patterns, chat uses a
 * day-relative form, and last-online times use an elapsed form.
 */
package com.obtazo.library.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times (milliseconds) as the lists show them.
 */
public final class DateUtil {

	/**
	 * Durations in milliseconds, used as getOnLine's thresholds and divisors.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private DateUtil() {
	}

	private static String format(String pattern, long time) {
		// A new formatter is made on every call, so no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * Today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd HH:mm".
	 */
	public static String getChatTimeDetail(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			// Days are counted by day of year within one year: 1 Jan then and 2 Jan now gives 1,
			// which is shown as yesterday. 31 Dec seen on 1 Jan falls in a different year and gets
			// the full date, and a future time gives a negative count and the MM-dd form.
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return format("HH:mm", time);
			} else if (days == 1) {
				return "昨天 " + format("HH:mm", time);
			}
			return format("MM-dd HH:mm", time);
		}
		return format("yyyy-MM-dd HH:mm", time);
	}

	/**
	 * How long ago someone was online: "刚刚", "N分钟前", "N小时前", "N天前", then the date.
	 */
	public static String getOnLine(long time) {
		// Integer division truncates, so 125 minutes ago shows 2 hours. A future time gives a
		// negative value, which is below MINUTE and shows as just now.
		long ago = System.currentTimeMillis() - time;
		if (ago < MINUTE) {
			return "刚刚";
		} else if (ago < HOUR) {
			return ago / MINUTE + "分钟前";
		} else if (ago < DAY) {
			return ago / HOUR + "小时前";
		} else if (ago < 30 * DAY) {
			return ago / DAY + "天前";
		}
		// At 30 days or more, the plain date is shown.
		return format("yyyy-MM-dd", time);
	}

	public static String getPublishDate(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	public static String getCreateTime(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	public static String getDate(long time) {
		return format("yyyy-MM-dd", time);
	}
}
