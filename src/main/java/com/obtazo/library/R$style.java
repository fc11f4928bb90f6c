/*
 * Integer IDs of style resources, type byte 0x09, usable wherever Android takes a style or theme
 * ID, such as an activity theme, a dialog theme or a window animation style.
 */
package com.obtazo.library;

public final class R$style {

	/**
	 * appTheme is 0x7f090000; entries 0x00 through 0x14 are each used once, but in a different
	 * order from their declaration.
	 */
	public static final int appTheme = 2131296256;

	public static final int activityAnimation_alpha = 2131296276;

	public static final int activityAnimation = 2131296275;

	public static final int alphaAnimation = 2131296262;

	public static final int scaleAnimation = 2131296263;

	public static final int popupAnimation = 2131296264;

	public static final int popupAnimation_alpha = 2131296265;

	public static final int alert_dialog = 2131296271;

	public static final int text_shadow = 2131296272;
	public static final int text_shadow_black = 2131296273;
	public static final int text_shadow_white = 2131296274;

	public static final int animation_input = 2131296259;
	public static final int activity_input = 2131296260;
	public static final int activity_search = 2131296261;

	public static final int transparent_activity = 2131296257;
	public static final int transparent_full_activity = 2131296258;

	public static final int top_munu_dialog = 2131296269;
	public static final int top_munu_dialog_animation = 2131296268;
	public static final int context_munu_dialog_animation = 2131296266;
	public static final int context_munu_dialog = 2131296267;

	public static final int transparent_dialog = 2131296270;
}
