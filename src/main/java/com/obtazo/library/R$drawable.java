/*
 * Integer IDs of drawable resources, type byte 0x02, so 2130837675 is 0x7f0200ab. Their entry
 * indices are scattered rather than consecutive, so none can be computed from another.
 */
package com.obtazo.library;

public final class R$drawable {

	public static final int fresh_arrow_gray = 2130837675;
	public static final int selector_button_middle = 2130837991;

	public static final int round_black_transparent = 2130837943;

	public static final int selector_bg_fast_scroll_index_view = 2130837971;
	public static final int selector_button_bottom = 2130837982;
	public static final int selector_button_foreground = 2130837983;
	public static final int selector_button_single = 2130837997;
	public static final int selector_button_top = 2130837998;
	public static final int progressbar_task = 2130837878;
	public static final int prompt_bg = 2130837879;

	public static final int icon_fail = 2130837768;
	public static final int icon_success = 2130837782;
}
