package com.obtazo.library.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * The pinyin initial (A-Z) of a Chinese text, from its first character's first reading; "#" for
 * anything else.
 */
public final class PinYinUtil {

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
		String[] spells = PinyinHelper.toHanyuPinyinStringArray(c);
		return spells == null || spells.length == 0 ? "#" : spells[0].substring(0, 1).toUpperCase();
	}
}
