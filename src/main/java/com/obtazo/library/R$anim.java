/*
 * Integer IDs of animation resources, passed to Android calls that take an animation resource ID,
 * such as activity transitions or loading a view animation. Each value follows the standard
 * 0xPPTTEEEE packing: 0x7f for the app package, 0x04 for this resource type, and the entry index
 * in the low 16 bits.
 */
package com.obtazo.library;

public final class R$anim {
	public static final int activity_close = 0x7f040000;
	public static final int activity_hide = 0x7f040001;
	public static final int activity_open = 0x7f040002;
	public static final int activity_show = 0x7f040003;
	public static final int alpha_hide = 0x7f040004;
	public static final int alpha_show = 0x7f040005;
	public static final int context_dialog_hide = 0x7f040006;
	public static final int context_dialog_show = 0x7f040007;
	public static final int fade_in = 0x7f040008;
	public static final int fade_out = 0x7f040009;
	public static final int hold = 0x7f04000a;
	public static final int in_bottom_to_up = 0x7f04000b;
	public static final int in_left_to_right = 0x7f04000c;
	public static final int in_right_to_left = 0x7f04000d;
	public static final int out_left_to_right = 0x7f04000e;
	public static final int out_right_to_left = 0x7f04000f;
	public static final int out_up_to_bottom = 0x7f040010;
	public static final int popup_hide = 0x7f040011;
	public static final int popup_show = 0x7f040012;
	public static final int push_bottom_in = 0x7f040013;
	public static final int push_bottom_out = 0x7f040014;
	public static final int push_left_in = 0x7f040015;
	public static final int push_left_out = 0x7f040016;
	public static final int scale_hide = 0x7f040017;
	public static final int scale_show = 0x7f040018;
	public static final int slide_in = 0x7f040019;
	public static final int slide_out = 0x7f04001a;
	/**
	 * The entry index jumps from 0x1a to 0x1c here, so these IDs are not a dense run and must not
	 * be derived by adding an offset to another ID.
	 */
	public static final int top_dialog_hide = 0x7f04001c;
	public static final int top_dialog_show = 0x7f04001d;
}
