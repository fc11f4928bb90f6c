/*
 * Integer IDs of layout resources for inflation, type byte 0x03; progress is 0x7f0300e8.
 */
package com.obtazo.library;

public final class R$layout {
	public static final int progress = 2130903272;

	public static final int loadmore = 2130903261;

	public static final int widget_my_seekbar = 2130903357;

	public static final int widget_refresh_header = 2130903358;

	public static final int toast = 2130903293;
}
