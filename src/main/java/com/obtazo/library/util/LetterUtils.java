package com.obtazo.library.util;

/**
 * The contact list's name for PinYinUtil.getFirstSpell.
 */
public final class LetterUtils {

	private LetterUtils() {
	}

	public static String getInitial(String name) {
		return PinYinUtil.getFirstSpell(name);
	}
}
