package com.obtazo.library.util;

import java.text.Collator;
import java.util.Locale;

/**
 * The pinyin initial (A-Z) of a Chinese text, found by where its first character sorts among the
 * first characters of each initial in the Chinese collation; "#" for anything else.
 */
public final class PinYinUtil {

	private static final String BOUNDARIES = "阿八嚓哒妸发旮哈讥咔垃妈拏噢妑七呥仨他哇夕丫帀";
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	private PinYinUtil() {
	}

	public static String getFirstSpell(String text) {
		if (text == null || text.trim().isEmpty()) {
			return "#";
		}
		char c = text.trim().charAt(0);
		if (c < 128) {
			char upper = Character.toUpperCase(c);
			return upper >= 'A' && upper <= 'Z' ? String.valueOf(upper) : "#";
		}
		if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
			return "#";
		}
		Collator collator = Collator.getInstance(Locale.CHINA);
		String s = String.valueOf(c);
		for (int i = BOUNDARIES.length() - 1; i >= 0; i--) {
			if (collator.compare(s, String.valueOf(BOUNDARIES.charAt(i))) >= 0) {
				return String.valueOf(LETTERS.charAt(i));
			}
		}
		return "#";
	}
}
