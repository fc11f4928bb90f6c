package com.obtazo.library.util;

/**
 * DisplayUtil under the name most screens use.
 */
public final class DipUtil extends DisplayUtil {

	public static int getIntDip(float dp) {
		return dpToPxInt(dp);
	}
}
