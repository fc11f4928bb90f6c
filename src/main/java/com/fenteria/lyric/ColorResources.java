/*
 * Gathers the integer ids that the generated R class assigns to the app's color resources into
 * public constants, each field copying the id of the color with the same name. The values are
 * resource ids, not ARGB colors, so a caller still resolves them through Android's Resources, for
 * example with getColor, before painting with them. Beyond reading R when the class is
 * initialized, nothing here holds state or runs any logic.
 */
package com.fenteria.lyric;

/**
 * This class wraps up completed resources which belong to color.
 *
 */
public final class ColorResources {

    /**
     * Names match the resource names one for one, so renaming a color resource means renaming it
     * here too, or this line stops compiling.
     */
    public static final int transparent = R.color.transparent;

    /**
     * The transparent variants are separate color resources; what they look like is set in the
     * resource definitions, not in this class.
     */
    public static final int white_transparent = R.color.white_transparent;
    public static final int black_transparent = R.color.black_transparent;
    public static final int blue = R.color.blue;
    public static final int coffee = R.color.coffee;
    public static final int gold = R.color.gold;
    public static final int green = R.color.green;
    public static final int pink = R.color.pink;
    public static final int pink_orange = R.color.pink_orange;
    public static final int dark_blue = R.color.dark_blue;
    public static final int dark_coffee = R.color.dark_coffee;
    public static final int red_pink = R.color.red_pink;
    public static final int red_title_bg = R.color.red_title_bg;
    /**
     * Normal and pressed button colors are kept as separate ids, one constant each, and nothing in
     * this class links a pair together.
     */
    public static final int button_green = R.color.button_green;
    public static final int button_green_pressed = R.color.button_green_pressed;
    public static final int button_menu = R.color.button_menu;
    public static final int button_menu_pressed = R.color.button_menu_pressed;
    public static final int list_pressed_bg_gray = R.color.list_pressed_bg_gray;

    /**
     * The constants follow no enforced order, so look one up by name rather than by its position.
     */
    public static final int bg_gray = R.color.bg_gray;
    public static final int black = R.color.black;
    public static final int black_trans = R.color.black_trans;
    /**
     * The comment_ group and the similarly spelled commentcontent and commentgray below are
     * distinct resources with distinct ids, not aliases of one another.
     */
    public static final int comment_bg = R.color.comment_bg;
    public static final int comment_content = R.color.comment_content;
    public static final int comment_name = R.color.comment_name;
    public static final int comment_time = R.color.comment_time;
    public static final int commentcontent = R.color.commentcontent;
    public static final int commentgray = R.color.commentgray;
    public static final int contents_text = R.color.contents_text;
    public static final int divider = R.color.divider;
    public static final int gift_pressed = R.color.gift_pressed;
    public static final int gray = R.color.gray;
    public static final int gray_font = R.color.gray_font;
    public static final int gray_icon = R.color.gray_icon;
    public static final int gray_transparent = R.color.gray_transparent;
    public static final int green_line = R.color.green_line;
    public static final int guide_bg = R.color.guide_bg;
    public static final int leftmenucontent = R.color.leftmenucontent;
    public static final int leftmenutitle = R.color.leftmenutitle;
    public static final int listcontent = R.color.listcontent;
    public static final int listtitle = R.color.listtitle;
    public static final int login_txt = R.color.login_txt;
    public static final int mark_txt = R.color.mark_txt;
    public static final int meetingbg = R.color.meetingbg;
    public static final int more_picture = R.color.more_picture;
    public static final int notify = R.color.notify;
    public static final int orange = R.color.orange;
    public static final int possible_result_points = R.color.possible_result_points;
    public static final int recommentedit = R.color.recommentedit;
    public static final int red = R.color.red;
    public static final int red_transparent = R.color.red_transparent;
    public static final int renzheng = R.color.renzheng;
    public static final int renzheng_line = R.color.renzheng_line;
    public static final int result_view = R.color.result_view;
    public static final int sectiontitle = R.color.sectiontitle;
    public static final int selectsongs_line = R.color.selectsongs_line;
    public static final int tag = R.color.tag;
    public static final int text_gray = R.color.text_gray;
    public static final int title_level_1 = R.color.title_level_1;
    public static final int title_level_2 = R.color.title_level_2;
    public static final int title_level_3 = R.color.title_level_3;
    public static final int topnav = R.color.topnav;
    public static final int video_panel_bg = R.color.video_panel_bg;
    /**
     * Like every field here, the viewfinder ids are plain ints, so nothing stops one from being
     * passed where a drawable or string id is expected.
     */
    public static final int viewfinder_frame = R.color.viewfinder_frame;
    public static final int viewfinder_laser = R.color.viewfinder_laser;
    public static final int viewfinder_mask = R.color.viewfinder_mask;
    public static final int white = R.color.white;
    public static final int white2 = R.color.white2;
    public static final int white_transparent_bg = R.color.white_transparent_bg;
    public static final int yellow = R.color.yellow;

}
