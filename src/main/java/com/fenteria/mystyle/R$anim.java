/*
 * Maps each animation resource name to the int ID the Android runtime uses to find it, for code
 * that passes an animation by ID. Every value shares the prefix 0x7f04, and the low 16 bits count
 * up from 0x0000 to 0x002a with no gap, in the same order as the sorted names.
 */
package com.fenteria.mystyle;

public final class R$anim {
    /**
     * Each field is a compile-time constant, so Java copies its value into every class that reads
     * it. If an ID here changes, those classes must be rebuilt, or they keep looking up the old
     * number.
     */
    public static final int activity_close=0x7f040000;
    public static final int activity_hide=0x7f040001;
    public static final int activity_open=0x7f040002;
    public static final int activity_show=0x7f040003;
    public static final int alpha_hide=0x7f040004;
    public static final int alpha_show=0x7f040005;
    public static final int context_dialog_hide=0x7f040006;
    public static final int context_dialog_show=0x7f040007;
    public static final int fade_in=0x7f040008;
    public static final int fade_out=0x7f040009;
    public static final int hold=0x7f04000a;
    public static final int in_bottom_to_up=0x7f04000b;
    public static final int in_left_to_right=0x7f04000c;
    public static final int in_right_to_left=0x7f04000d;
    public static final int out_left_to_right=0x7f04000e;
    public static final int out_right_to_left=0x7f04000f;
    public static final int out_up_to_bottom=0x7f040010;
    public static final int popup_hide=0x7f040011;
    public static final int popup_show=0x7f040012;
    public static final int push_bottom_in=0x7f040013;
    public static final int push_bottom_out=0x7f040014;
    public static final int push_left_in=0x7f040015;
    public static final int push_left_out=0x7f040016;
    public static final int scale_hide=0x7f040017;
    public static final int scale_show=0x7f040018;
    public static final int slide_in=0x7f040019;
    public static final int slide_out=0x7f04001a;
    public static final int textview_anime=0x7f04001b;
    public static final int top_dialog_hide=0x7f04001c;
    public static final int top_dialog_show=0x7f04001d;
    /**
     * From here to the end the names carry the umeng_fb_ and umeng_socialize_ prefixes. They still
     * sort after the other names, so their IDs continue the same run, 0x1e through 0x2a.
     */
    public static final int umeng_fb_audio_play_anim=0x7f04001e;
    public static final int umeng_fb_dialog_enter_anim=0x7f04001f;
    public static final int umeng_fb_dialog_exit_anim=0x7f040020;
    public static final int umeng_fb_slide_in_from_left=0x7f040021;
    public static final int umeng_fb_slide_in_from_right=0x7f040022;
    public static final int umeng_fb_slide_out_from_left=0x7f040023;
    public static final int umeng_fb_slide_out_from_right=0x7f040024;
    public static final int umeng_socialize_fade_in=0x7f040025;
    public static final int umeng_socialize_fade_out=0x7f040026;
    public static final int umeng_socialize_shareboard_animation_in=0x7f040027;
    public static final int umeng_socialize_shareboard_animation_out=0x7f040028;
    public static final int umeng_socialize_slide_in_from_bottom=0x7f040029;
    public static final int umeng_socialize_slide_out_from_bottom=0x7f04002a;
}
