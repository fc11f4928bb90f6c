/*
 * Each constant holds one SimpleDateFormat pattern set to UTC, and every caller of that constant
 * shares it. format and parse lock on that formatter because SimpleDateFormat keeps mutable state,
 * so concurrent threads take turns.
 */
package com.fenteria.lib.chat.manager.xmpp;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * XEP-0082 date and time profiles, formatted and parsed in UTC.
 */
public enum XMPPXEP0082DatetimeFormatter {
	XEP_0082_DATE_PROFILE("yyyy-MM-dd"),

	XEP_0082_DATETIME_PROFILE("yyyy-MM-dd'T'HH:mm:ss'Z'"),

	XEP_0082_DATETIME_MILLIS_PROFILE("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),

	XEP_0082_TIME_PROFILE("HH:mm:ss"),

	XEP_0082_TIME_ZONE_PROFILE("HH:mm:ss'Z'"),

	XEP_0082_TIME_MILLIS_PROFILE("HH:mm:ss.SSS"),

	XEP_0082_TIME_MILLIS_ZONE_PROFILE("HH:mm:ss.SSS'Z'");

	private final String FORMAT_STRING;
	private final DateFormat FORMATTER;

	private XMPPXEP0082DatetimeFormatter(String formatText) {
		FORMAT_STRING = formatText;
		FORMATTER = new SimpleDateFormat(FORMAT_STRING);
		// With UTC set, a Date at epoch zero formats under the datetime profile as
		// 1970-01-01T00:00:00Z, whatever the JVM's default zone is.
		FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public String format(Date d) {
		synchronized (FORMATTER) {
			return FORMATTER.format(d);
		}
	}

	public Date parse(String source) throws ParseException {
		synchronized (FORMATTER) {
			return FORMATTER.parse(source);
		}
	}

}
