/*
 * Lists the int ID of every color resource in this class, each under the prefix 0x7f06. The 130
 * entries cover 0x0000 through 0x0081 without a gap, and their numbering differs from the
 * alphabetical order of the fields: comment_name is 0x0000 while TextColorBlack is 0x0045. The
 * values are compile-time constants, so classes that read them hold their own copies. A changed ID
 * takes effect in those classes only once they are rebuilt.
 */
package com.fenteria.mystyle;

public final class R$color {
    /**
     * Names are case-sensitive. The capitalised TextColor* group (0x45 to 0x47) is distinct from
     * lower-case names such as text_gray (0x23).
     */
    public static final int TextColorBlack=0x7f060045;
    public static final int TextColorGray=0x7f060047;
    public static final int TextColorWhite=0x7f060046;
    public static final int ToastBgColor=0x7f060048;
    public static final int bgColor=0x7f06004d;
    public static final int bg_gray=0x7f060004;
    public static final int black=0x7f06000d;
    /**
     * black_trans (0x25) and black_transparent (0x30) are two separate resources. Nothing here
     * says they hold the same color, so one cannot stand in for the other.
     */
    public static final int black_trans=0x7f060025;
    public static final int black_transparent=0x7f060030;
    public static final int blue=0x7f060036;
    public static final int box_order_song=0x7f06005a;
    public static final int btnColor=0x7f060049;
    public static final int button_green=0x7f060040;
    public static final int button_green_pressed=0x7f060041;
    public static final int button_menu=0x7f060042;
    public static final int button_menu_pressed=0x7f060043;
    public static final int coffee=0x7f060037;
    public static final int comment_bg=0x7f060005;
    public static final int comment_color=0x7f060055;
    public static final int comment_content=0x7f060003;
    public static final int comment_name=0x7f060000;
    public static final int comment_time=0x7f060002;
    public static final int comment_wei=0x7f06005d;
    public static final int commentcontent=0x7f060019;
    public static final int commentgray=0x7f060017;
    public static final int contents_text=0x7f06001d;
    public static final int dark_blue=0x7f06003c;
    public static final int dark_coffee=0x7f06003d;
    /**
     * The three default_circle_indicator_* colors sit at 0x76 to 0x78. They share only their names
     * with the default_circle_indicator entries in the bool and dimen classes. Each class keeps
     * its own type prefix (0x7f06, 0x7f0c, 0x7f0a), so the IDs never collide.
     */
    public static final int default_circle_indicator_fill_color=0x7f060076;
    public static final int default_circle_indicator_page_color=0x7f060077;
    public static final int default_circle_indicator_stroke_color=0x7f060078;
    public static final int dialog_tiltle_blue=0x7f060053;
    public static final int divider=0x7f060024;
    public static final int downLoadBackFocus=0x7f060051;
    public static final int downLoadBackNomal=0x7f060050;
    public static final int downLoadBackPressed=0x7f060052;
    public static final int downLoadTextNomal=0x7f06004e;
    public static final int downLoadTextPressed=0x7f06004f;
    public static final int gift_pressed=0x7f060001;
    public static final int gold=0x7f060038;
    public static final int gray=0x7f06000f;
    public static final int gray_font=0x7f060028;
    public static final int gray_icon=0x7f06002a;
    public static final int gray_transparent=0x7f060035;
    public static final int green=0x7f060039;
    public static final int green_line=0x7f060027;
    public static final int guide_bg=0x7f060026;
    public static final int home_line=0x7f060056;
    public static final int home_text_color=0x7f060057;
    public static final int leftmenucontent=0x7f060016;
    public static final int leftmenutitle=0x7f060015;
    public static final int list_pressed_bg_gray=0x7f060044;
    public static final int listcontent=0x7f060012;
    public static final int listtitle=0x7f060013;
    public static final int login_txt=0x7f06000b;
    public static final int mark_txt=0x7f06000c;
    public static final int meetingbg=0x7f060011;
    public static final int more_picture=0x7f060006;
    public static final int notify=0x7f06001a;
    public static final int orange=0x7f060032;
    public static final int pink=0x7f06003a;
    public static final int pink_orange=0x7f06003b;
    /**
     * possible_result_points, result_view and the viewfinder_* entries run consecutively from 0x1e
     * to 0x22. This is one of the few places where neighbouring numbers also share a naming theme.
     */
    public static final int possible_result_points=0x7f06001e;
    public static final int recommentedit=0x7f06001b;
    public static final int record_text_color=0x7f060058;
    public static final int red=0x7f060033;
    public static final int red_bg=0x7f060054;
    public static final int red_pink=0x7f06003e;
    /**
     * red_title_bg, red_title_bg2 and red_title_bg3 are three entries (0x3f, 0x5b, 0x5c). The two
     * numbered ones sit next to each other, while the first comes much earlier in the run.
     */
    public static final int red_title_bg=0x7f06003f;
    public static final int red_title_bg2=0x7f06005b;
    public static final int red_title_bg3=0x7f06005c;
    public static final int red_transparent=0x7f060031;
    public static final int renzheng=0x7f06002b;
    public static final int renzheng_line=0x7f06002c;
    public static final int result_view=0x7f06001f;
    public static final int secondbtntextColor=0x7f06004b;
    public static final int sectiontitle=0x7f060014;
    /**
     * The nine selector_* entries take the top of the range, 0x79 through 0x81, so 0x81 is the
     * highest color ID in this class.
     */
    public static final int selector_black_red=0x7f060079;
    public static final int selector_blue_white=0x7f06007a;
    public static final int selector_btn_top=0x7f06007b;
    public static final int selector_gray_green=0x7f06007c;
    public static final int selector_gray_red=0x7f06007d;
    public static final int selector_pay_title=0x7f06007e;
    public static final int selector_red_white=0x7f06007f;
    public static final int selector_white_black=0x7f060080;
    public static final int selector_white_gray=0x7f060081;
    public static final int selectsongs_line=0x7f06000a;
    public static final int tab_divider=0x7f060059;
    public static final int tag=0x7f060010;
    /**
     * tb_munion_item_force (0x5e) starts a block that runs through the umeng_fb_ entries (0x5f to
     * 0x68) and the umeng_socialize_ entries (0x69 to 0x75).
     */
    public static final int tb_munion_item_force=0x7f06005e;
    public static final int textColorforCheckBox=0x7f06004c;
    public static final int textColorforItemTitle=0x7f06004a;
    public static final int text_gray=0x7f060023;
    public static final int title_level_1=0x7f060007;
    public static final int title_level_2=0x7f060008;
    public static final int title_level_3=0x7f060009;
    public static final int topnav=0x7f060018;
    /**
     * transparent (0x1c), white_transparent (0x2e), gray_transparent (0x35) and red_transparent
     * (0x31) are unrelated IDs. The shared word in their names does not group their numbers.
     */
    public static final int transparent=0x7f06001c;
    public static final int umeng_fb_audo_dialog_bg=0x7f060064;
    public static final int umeng_fb_background=0x7f060066;
    public static final int umeng_fb_color_btn_normal=0x7f060068;
    public static final int umeng_fb_color_btn_pressed=0x7f060067;
    public static final int umeng_fb_gray=0x7f060060;
    public static final int umeng_fb_lightblue=0x7f06005f;
    public static final int umeng_fb_line=0x7f060061;
    public static final int umeng_fb_secondary_text_light=0x7f060062;
    public static final int umeng_fb_tab_bg_pressed=0x7f060065;
    public static final int umeng_fb_white=0x7f060063;
    public static final int umeng_socialize_color_group=0x7f06006a;
    public static final int umeng_socialize_comments_bg=0x7f060069;
    public static final int umeng_socialize_divider=0x7f06006d;
    public static final int umeng_socialize_edit_bg=0x7f060074;
    public static final int umeng_socialize_grid_divider_line=0x7f060075;
    public static final int umeng_socialize_list_item_bgcolor=0x7f06006c;
    public static final int umeng_socialize_list_item_textcolor=0x7f06006b;
    public static final int umeng_socialize_text_friends_list=0x7f060070;
    public static final int umeng_socialize_text_share_content=0x7f060071;
    public static final int umeng_socialize_text_time=0x7f06006e;
    public static final int umeng_socialize_text_title=0x7f06006f;
    public static final int umeng_socialize_text_ucenter=0x7f060073;
    public static final int umeng_socialize_ucenter_bg=0x7f060072;
    public static final int video_panel_bg=0x7f060029;
    public static final int viewfinder_frame=0x7f060020;
    public static final int viewfinder_laser=0x7f060021;
    public static final int viewfinder_mask=0x7f060022;
    /**
     * white (0x0e) and white2 (0x2d) are separate entries, just as black (0x0d) is separate from
     * its two transparent variants.
     */
    public static final int white=0x7f06000e;
    public static final int white2=0x7f06002d;
    public static final int white_transparent=0x7f06002e;
    public static final int white_transparent_bg=0x7f06002f;
    public static final int yellow=0x7f060034;
}
