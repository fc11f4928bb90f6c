/*
 * Shared regex patterns, plus count formatting with Chinese units and an emptiness test.
 */
package com.obtazo.library.util;

import java.util.regex.Pattern;

public class StringUtils {

	public static final Pattern phonePattern = Pattern
			.compile("^(1[3-9][0-9])\\d{8}$");// 手机号码
	public static final Pattern emailPattern = Pattern
			.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");// 邮箱
	public static final Pattern textPattern = Pattern
			.compile("^([\\u4e00-\\u9fa5]|[0-9]|[a-z]|[A-Z]|[~!@#$%^&*_+=\":,./\\{}])+$");// 文本

	/**
	 * 返回数字加"万"或"亿"的格式
	 * 
	 * @param count
	 *            数量
	 */
	public static String formatCount(float count) {
		// Below 10000 the count is truncated to an integer; above that it gets one decimal, so
		// 12345 gives 1.2万 and 150000000 gives 1.5亿.
		if (count < 10000) {
			return String.valueOf((int) count);
		} else if (count >= 100000000) {
			return String.format("%.1f", count / 100000000) + "亿";
		} else {
			return String.format("%.1f", count / 10000) + "万";
		}
	}

	/**
	 * 字符串是否为空
	 */
	public static boolean isEmpty(String str) {
		// The text null, in any letter case, also counts as empty.
		if (str == null || str.length() == 0
				|| str.equalsIgnoreCase("null")) {
			return true;
		}
		return false;
	}
}
