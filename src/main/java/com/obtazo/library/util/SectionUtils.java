package com.obtazo.library.util;

/**
 * The index section a singer's letter goes under: its initial A-Z, else "#".
 */
public final class SectionUtils {

	private SectionUtils() {
	}

	public static String toSectionKey(String letter) {
		return PinYinUtil.getFirstSpell(letter);
	}
}
