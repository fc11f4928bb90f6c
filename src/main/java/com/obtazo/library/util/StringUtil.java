package com.obtazo.library.util;

/**
 * StringUtils plus ConvertNull, which turns null into "".
 */
public class StringUtil extends StringUtils {

	public static String ConvertNull(String s) {
		return s == null ? "" : s;
	}
}
