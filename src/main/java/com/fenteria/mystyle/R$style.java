/*
 * Binds 57 style names to fixed int values as compile-time constants, so each class that reads one
 * gets its own copy of the number when it is compiled. The values span 2131296256 (appTheme) to
 * 2131296312, a range of 57.
 */
package com.fenteria.mystyle;

/**
 * Final, so the set of names cannot be extended by subclassing.
 */
public final class R$style {
    public static final int AlertDialog = 2131296279;
    public static final int AppBaseTheme = 2131296277;
    /**
     * AppTheme (2131296278) and appTheme (2131296256) differ only in letter case and are distinct
     * constants, since Java names are case-sensitive; AppBaseTheme at 2131296277 sits right below
     * AppTheme.
     */
    public static final int AppTheme = 2131296278;
    /**
     * Theme_UMDialog is 2131296308, one below Theme_UMDefault, even though it is listed second.
     */
    public static final int Theme_UMDefault = 2131296309;
    public static final int Theme_UMDialog = 2131296308;
    /**
     * activityAnimation 2131296275 and activityAnimation_alpha 2131296276 are adjacent, as are
     * popupAnimation and popupAnimation_alpha at 2131296264 and 2131296265.
     */
    public static final int activityAnimation = 2131296275;
    public static final int activityAnimation_alpha = 2131296276;
    public static final int activity_box_group = 2131296288;
    public static final int activity_input = 2131296260;
    public static final int activity_search = 2131296261;
    public static final int alert_dialog = 2131296271;
    public static final int alphaAnimation = 2131296262;
    public static final int animBottom = 2131296292;
    public static final int animationPreview = 2131296290;
    public static final int animation_input = 2131296259;
    public static final int appTheme = 2131296256;
    /**
     * The three bdp_update styles use 2131296280 to 2131296282, right after AlertDialog at
     * 2131296279.
     */
    public static final int bdp_update_dialog_style = 2131296280;
    public static final int bdp_update_dialog_style_fullscreen = 2131296281;
    public static final int bdp_update_progress_download = 2131296282;
    public static final int city_pick_style = 2131296293;
    public static final int contentOverlay = 2131296289;
    /**
     * Each of these dialog styles has its animation one below it: context_munu_dialog_animation
     * 2131296266 and context_munu_dialog 2131296267, top_munu_dialog_animation 2131296268 and
     * top_munu_dialog 2131296269.
     */
    public static final int context_munu_dialog = 2131296267;
    public static final int context_munu_dialog_animation = 2131296266;
    public static final int customCheckboxTheme = 2131296296;
    public static final int date_style = 2131296295;
    public static final int dialog_center = 2131296294;
    public static final int main_footbar_cutline = 2131296284;
    public static final int main_footbar_image = 2131296285;
    public static final int pop_comment_image = 2131296286;
    public static final int popupAnimation = 2131296264;
    public static final int popupAnimation_alpha = 2131296265;
    public static final int radio_style = 2131296297;
    public static final int scaleAnimation = 2131296263;
    public static final int tallerBarStyle = 2131296287;
    public static final int text_shadow = 2131296272;
    public static final int text_shadow_black = 2131296273;
    public static final int text_shadow_white = 2131296274;
    public static final int theme_UPPay = 2131296291;
    public static final int theme_loading = 2131296283;
    public static final int top_munu_dialog = 2131296269;
    public static final int top_munu_dialog_animation = 2131296268;
    /**
     * transparent_activity 2131296257 and transparent_full_activity 2131296258 follow appTheme
     * directly in value.
     */
    public static final int transparent_activity = 2131296257;
    public static final int transparent_dialog = 2131296270;
    public static final int transparent_full_activity = 2131296258;
    public static final int umeng_fb_image_dialog_anim = 2131296299;
    public static final int umeng_fb_speech_dialog_style = 2131296298;
    public static final int umeng_socialize_action_bar_item_im = 2131296301;
    public static final int umeng_socialize_action_bar_item_tv = 2131296302;
    public static final int umeng_socialize_action_bar_itemlayout = 2131296300;
    public static final int umeng_socialize_dialog_anim_fade = 2131296306;
    public static final int umeng_socialize_dialog_animations = 2131296305;
    public static final int umeng_socialize_divider = 2131296310;
    public static final int umeng_socialize_edit_padding = 2131296312;
    public static final int umeng_socialize_list_item = 2131296311;
    public static final int umeng_socialize_popup_dialog = 2131296304;
    public static final int umeng_socialize_popup_dialog_anim = 2131296303;
    public static final int umeng_socialize_shareboard_animation = 2131296307;
}
