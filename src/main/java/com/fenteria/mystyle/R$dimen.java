/*
 * Maps each dimension resource name to its int ID under the prefix 0x7f0a, for code that looks up
 * sizes and margins by ID. The 72 entries fill 0x0000 through 0x0047 without a gap. They are
 * numbered independently of the alphabetical field order: person_info_name_size is 0x0000, and the
 * two default_circle_indicator_* sizes close the run at 0x46 and 0x47.
 */
package com.fenteria.mystyle;

public final class R$dimen {
    public static final int activity_horizontal_margin=0x7f0a0003;
    public static final int activity_vertical_margin=0x7f0a0004;
    public static final int album_height=0x7f0a0011;
    public static final int album_pic_height=0x7f0a001b;
    public static final int album_width=0x7f0a0010;
    public static final int alphabet_size=0x7f0a0043;
    public static final int banner_indicator_width=0x7f0a0012;
    public static final int comment_padding_top=0x7f0a000a;
    public static final int comment_up_down=0x7f0a0026;
    public static final int commentcontent=0x7f0a0027;
    public static final int commentedittext=0x7f0a0028;
    public static final int commentusername=0x7f0a0025;
    public static final int content=0x7f0a0023;
    public static final int contentgroupname=0x7f0a0024;
    /**
     * contentimage_height (0x07) comes after contentimage_width (0x06). The same width-then-height
     * order holds for contentspeakerimage and for album (0x10, 0x11), while the field order here
     * is the reverse.
     */
    public static final int contentimage_height=0x7f0a0007;
    public static final int contentimage_width=0x7f0a0006;
    public static final int contentlist_height=0x7f0a0005;
    public static final int contentspeakerimage_height=0x7f0a0009;
    public static final int contentspeakerimage_width=0x7f0a0008;
    public static final int contenttitle=0x7f0a0022;
    public static final int default_circle_indicator_radius=0x7f0a0046;
    public static final int default_circle_indicator_stroke_width=0x7f0a0047;
    public static final int filtersize=0x7f0a002c;
    public static final int gift_category_height=0x7f0a0030;
    public static final int gift_category_left_margin=0x7f0a0031;
    public static final int gift_category_width=0x7f0a002f;
    /**
     * gift_show_width_heigth and image_avatar_size_heigth keep that spelling. Callers must use
     * each field name exactly as written, or the reference will not compile.
     */
    public static final int gift_show_width_heigth=0x7f0a0032;
    public static final int image_avatar_size_heigth=0x7f0a001f;
    public static final int image_avatar_size_width=0x7f0a001e;
    public static final int leftmenuitem=0x7f0a002d;
    public static final int leftmenutitle=0x7f0a002e;
    /**
     * main_grid_h_space is 0x13 and main_grid_v_space is 0x14, followed by the item width at 0x15
     * and the item height at 0x16.
     */
    public static final int main_grid_h_space=0x7f0a0013;
    public static final int main_grid_item_height=0x7f0a0016;
    public static final int main_grid_item_width=0x7f0a0015;
    public static final int main_grid_v_space=0x7f0a0014;
    public static final int notifytextsize=0x7f0a0029;
    public static final int page_padding=0x7f0a0037;
    public static final int person_info_name_size=0x7f0a0000;
    public static final int person_info_nickname_size=0x7f0a0001;
    public static final int recommentbtnsize=0x7f0a002b;
    public static final int recommenteditsize=0x7f0a002a;
    public static final int shadow_width=0x7f0a000d;
    public static final int slidesheight=0x7f0a001d;
    public static final int slidesminheight=0x7f0a001c;
    /**
     * The three slidingmenu_* widths are 0x0b (slidingmenu_width), 0x0c (second) and 0x0e (right),
     * with shadow_width at 0x0d between them.
     */
    public static final int slidingmenu_right_width=0x7f0a000e;
    public static final int slidingmenu_second_width=0x7f0a000c;
    public static final int slidingmenu_width=0x7f0a000b;
    public static final int text_size_title=0x7f0a0002;
    public static final int textsize_mid=0x7f0a000f;
    public static final int title=0x7f0a0020;
    public static final int title_height=0x7f0a0033;
    public static final int title_img_height=0x7f0a0034;
    public static final int title_img_height2=0x7f0a0035;
    public static final int title_margin=0x7f0a0036;
    public static final int top_banner_height=0x7f0a0018;
    public static final int top_banner_height_big=0x7f0a0017;
    public static final int top_sub_title_margin=0x7f0a0019;
    public static final int top_sub_title_margin_right=0x7f0a001a;
    public static final int topnav=0x7f0a0021;
    /**
     * txt12 through txt18 run 0x38 to 0x3b in name order. The digits belong to the names only;
     * nothing in this class ties them to a size.
     */
    public static final int txt12=0x7f0a0038;
    public static final int txt14=0x7f0a0039;
    public static final int txt16=0x7f0a003a;
    public static final int txt18=0x7f0a003b;
    public static final int umeng_fb_item_content_size=0x7f0a003d;
    public static final int umeng_fb_item_height=0x7f0a003c;
    public static final int umeng_fb_item_line_height=0x7f0a003f;
    public static final int umeng_fb_item_time_size=0x7f0a003e;
    public static final int umeng_fb_normal_size=0x7f0a0042;
    public static final int umeng_fb_record_btn_text_size=0x7f0a0041;
    public static final int umeng_fb_spinner_padding_left=0x7f0a0040;
    /**
     * umeng_socialize_pad_window_height (0x44) comes before its width (0x45), the opposite of the
     * content and album pairs above.
     */
    public static final int umeng_socialize_pad_window_height=0x7f0a0044;
    public static final int umeng_socialize_pad_window_width=0x7f0a0045;
}
