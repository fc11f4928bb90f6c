/*
 * Adds app-specific helpers to the library's string utilities: phone, email and text patterns,
 * duration and number formatting, resource lookups through the application instance, normalising
 * of null-like text, tag highlighting, and a display length that counts non-ASCII characters
 * twice.
 */
package com.fenteria.mystyle.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.fenteria.mystyle.MApplication;

import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils extends com.obtazo.library.util.StringUtils {

	/**
	 * Matches eleven digits that start with 1, followed by a digit from 3 to 9.
	 */
	public static final Pattern PHONE_PATTERN2 = Pattern
			.compile("^(1[3-9][0-9])\\d{8}$");

	public static final Pattern EMAIL_PATTERN2 = Pattern
			.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

	public static final Pattern TEXT_PATTERN2 = Pattern
			.compile("^([\\u4e00-\\u9fa5]|[0-9]|[a-z]|[A-Z]|[~!@#$%^&*_+=\":,./\\{}])+$");

	/**
	 * millis seconds to mm:ss
	 */
	public static String formatDuration(int millis) {
		String duration = "";
		if (millis <= 0) {
			duration = "0:00";
		} else {
			// For example, 65000 ms gives 65 s, so m = 1 and s = 5, which the length check pads to
			// "1:05". Minutes never roll over into hours.
			int seconds = millis / 1000;
			int m = seconds / 60;
			int s = seconds % 60;
			if (String.valueOf(s).length() == 1) {
				duration = m + ":0" + s;
			} else {
				duration = m + ":" + s;
			}
		}
		return duration;
	}

	public static String getFormattedResString(final int resId,
			final Object formatArgs) {
		return MApplication.getInstance().getResources()
				.getString(resId, formatArgs);
	}

	public static String formatNumber(final Object number) {
		String formatString = "0";
		// Null or empty input gives "0", and non-numeric text makes Double.parseDouble throw.
		// Grouping is off, so 1234567 prints without separators.
		if (number != null && !TextUtils.isEmpty(number.toString())) {
			final NumberFormat f = NumberFormat.getInstance();
			f.setGroupingUsed(false);
			formatString = "" + f.format(Double.parseDouble(number.toString()));
		}
		return formatString;
	}

	public static boolean isEmpty2(final String text) {
		return text == null || text.length() == 0;
	}

	public static String getResString(final int resId) {
		return MApplication.getInstance().getResources().getString(resId);
	}

	public static boolean isPhoneNumber(final String phoneNumber) {
		return PHONE_PATTERN2.matcher(phoneNumber).matches();
	}

	/**
	 * 将字符串为空字符串或"null"一律转为空字符串""
	 */
	public static String nullToEmpty(String s) {
		String ns = null;
		if (s == null) {
			ns = "";
		} else if (s.toLowerCase().equals("null")
				|| s.toLowerCase().equals("<null>")) {
			ns = "";
		} else {
			ns = s;
		}
		return ns;
	}

	/**
	 * set span to highlight tags(#xxxxx#)
	 * 
	 * @param s
	 * @return spanned CharSequence if s contains any tags
	 */
	public static CharSequence highlightTags(String s) {
		// Each #...# tag gets a space inserted before and after it, and a colour span is set over
		// the tag itself.
		Pattern p = Pattern.compile("#[^#].[^#]*#");
		Matcher m = p.matcher(s);
		// spanned index shift count
		int count = 0;
		SpannableStringBuilder ssb = new SpannableStringBuilder(s);
		while (m.find()) {
			// Each earlier match inserted two spaces, so offsets from the original text move right
			// by count*2. The end moves one more because the first insert has already shifted it.
			// For "x#ab#y": start 1 and end 6 give "x #ab# y", with the span over 2..6, which is
			// "#ab#".
			int start = m.start() + count * 2;
			int end = m.end() + count * 2 + 1;
			ssb.insert(start, " ");
			ssb.insert(end, " ");
			ssb.setSpan(
					new ForegroundColorSpan(Color.parseColor("#668db9")),
					start + 1, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			count++;
		}
		return ssb;
	}

	public static int getDisplayLength(String s) {
		// Non-ASCII characters are counted twice, so "a中" gives 3.
		return (s == null || "".equals(s)) ? 0 : (s.length() + countNonAsciiChars(s));
	}

	public static int countNonAsciiChars(String s) {
		int count = 0;
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			// Narrowing to a byte and back leaves only chars up to 0x7F unchanged, so every char
			// above that is counted.
			char charLow = (char) ((byte) cs[i]);
			if (charLow != cs[i]) {
				Log.e("devuser", charLow + " " + cs[i]);
				count++;
			}
		}
		return count;
	}
}
