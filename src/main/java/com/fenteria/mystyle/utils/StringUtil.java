package com.fenteria.mystyle.utils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String helpers under the names the screens call; where StringUtils has the same job it does it.
 */
public final class StringUtil {

	private static final Pattern QQ_PATTERN = Pattern.compile("^[1-9][0-9]{4,10}$");

	private StringUtil() {
	}

	/** null, "null" and "<null>" become "". */
	public static String ConvertNull(String s) {
		return StringUtils.nullToEmpty(s);
	}

	public static boolean isEmpty(String s) {
		return StringUtils.isEmpty2(s);
	}

	public static boolean isMobile(String phone) {
		return phone != null && StringUtils.isPhoneNumber(phone);
	}

	public static boolean isQQ(String qq) {
		return qq != null && QQ_PATTERN.matcher(qq).matches();
	}

	/** Counts: below 10000 as they are, above in units of 10000 ("1.2万"). */
	public static String FormatNumber(long number) {
		if (number < 10000) {
			return String.valueOf(number);
		}
		long tenths = number / 1000;
		return tenths % 10 == 0 ? (tenths / 10) + "万" : (tenths / 10) + "." + (tenths % 10) + "万";
	}

	/** A number sent as text, formatted as FormatNumber does; text that is no number stays. */
	public static String parseNumber(String number) {
		try {
			return FormatNumber((long) Double.parseDouble(number));
		} catch (RuntimeException e) {
			return ConvertNull(number);
		}
	}

	/** Milliseconds as m:ss. */
	public static String MsToSecond(int millis) {
		return StringUtils.formatDuration(millis);
	}

	/** A remark with its #tags# highlighted. */
	public static CharSequence parseRemark(String remark) {
		return StringUtils.highlightTags(ConvertNull(remark));
	}

	/** "yyyy-MM-dd HH:mm" to a date; null when the text is no such date. */
	public static Date StrToDateShort(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** Keeps only letters, digits and Chinese characters. */
	public static String stringFilter(String s) {
		return s == null ? "" : s.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5]", "");
	}

	/** Length in GBK bytes: a Chinese character counts 2. */
	public static int getBytesLength(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return s.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			return s.length() + StringUtils.countNonAsciiChars(s);
		}
	}
}
