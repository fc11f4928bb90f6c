/*
 * Holds a single string resource ID, 0x7f080000, type byte 0x08.
 */
package com.obtazo.library;

public final class R$string {

	public static final int app_name = 2131230720;
}
