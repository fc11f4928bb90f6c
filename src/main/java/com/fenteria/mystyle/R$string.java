/*
 * Binds 263 names to fixed int values, one public static final int per entry, with no methods and
 * no state to set up. Because each initializer is a literal, every field is a compile-time
 * constant: javac copies the number into each class that reads it, so a value changed here reaches
 * those classes only when they are recompiled, and the fields can serve as switch case labels.
 * Fields are listed in Java string order, which puts the upper-case UM names first and has no link
 * to the numbers.
 */
package com.fenteria.mystyle;

/**
 * Declared final, so no subclass can add to or hide these names; callers read the fields
 * statically.
 */
public final class R$string {
    /**
     * The 14 UM names hold the top of the range, 2131230969 through 2131230982, one value each;
     * they lead the list only because upper-case letters sort before lower-case ones, not because
     * their numbers are small.
     */
    public static final int UMAppUpdate = 2131230977;
    public static final int UMBreak_Network = 2131230969;
    public static final int UMDialog_InstallAPK = 2131230981;
    public static final int UMGprsCondition = 2131230975;
    public static final int UMIgnore = 2131230979;
    public static final int UMNewVersion = 2131230971;
    public static final int UMNotNow = 2131230978;
    public static final int UMTargetSize = 2131230974;
    public static final int UMToast_IsUpdating = 2131230980;
    public static final int UMUpdateCheck = 2131230982;
    public static final int UMUpdateContent = 2131230972;
    public static final int UMUpdateNow = 2131230976;
    public static final int UMUpdateSize = 2131230973;
    public static final int UMUpdateTitle = 2131230970;
    /**
     * The three action_ names run settings 2131230796, video mixer 2131230797, audio mixer
     * 2131230798, so their values do not follow the alphabetical order they are written in.
     */
    public static final int action_audio_mixer = 2131230798;
    public static final int action_settings = 2131230796;
    public static final int action_video_mixer = 2131230797;
    /**
     * app_name holds 2131230720, the smallest value here; with UMUpdateCheck at 2131230982 the
     * class spans 263 values, the same as its count of constants.
     */
    public static final int app_name = 2131230720;
    public static final int app_tip = 2131230828;
    /**
     * The 19 bdp_update names take the consecutive values 2131230734 to 2131230752; the as_
     * entries form the upper end of that run, from as_notify_title at 2131230747 to
     * as_action_cancel at 2131230752.
     */
    public static final int bdp_update_action_download = 2131230741;
    public static final int bdp_update_action_install = 2131230742;
    public static final int bdp_update_as_action_cancel = 2131230752;
    public static final int bdp_update_as_action_install = 2131230751;
    public static final int bdp_update_as_download_complete = 2131230749;
    public static final int bdp_update_as_install_tip = 2131230750;
    public static final int bdp_update_as_notify_tip = 2131230748;
    public static final int bdp_update_as_notify_title = 2131230747;
    public static final int bdp_update_download_complete = 2131230746;
    public static final int bdp_update_download_main_tip = 2131230738;
    /**
     * bdp_update_ignore (2131230744) and bdp_update_not_now (2131230743) are separate from
     * UMIgnore (2131230979) and UMNotNow (2131230978); similar names carry unrelated numbers, so
     * picking the wrong prefix selects a different entry without any compile error.
     */
    public static final int bdp_update_ignore = 2131230744;
    public static final int bdp_update_install_main_tip = 2131230739;
    public static final int bdp_update_minor_tip = 2131230740;
    public static final int bdp_update_new_download = 2131230745;
    public static final int bdp_update_not_now = 2131230743;
    public static final int bdp_update_request_net_error = 2131230734;
    public static final int bdp_update_title_as = 2131230737;
    public static final int bdp_update_title_download = 2131230735;
    public static final int bdp_update_title_install = 2131230736;
    /**
     * The btn_aecho values rise with the level the name gives: none 2131230811, small 2131230812,
     * standard 2131230813, middle 2131230814, large 2131230815, whereas name order lists large
     * first.
     */
    public static final int btn_aecho_large = 2131230815;
    public static final int btn_aecho_middle = 2131230814;
    public static final int btn_aecho_none = 2131230811;
    public static final int btn_aecho_small = 2131230812;
    public static final int btn_aecho_standard = 2131230813;
    /**
     * btn_singing, btn_review, btn_clickedsong, btn_downing, btn_upload and btn_share use
     * 2131230757 to 2131230762 in that order, which differs from their order on the page.
     */
    public static final int btn_clickedsong = 2131230759;
    public static final int btn_downing = 2131230760;
    /**
     * In each on/off pair the on name gets the lower value: btn_mic_on 2131230802 and btn_mic_off
     * 2131230803, with the same one-step gap for rec (2131230804 and 2131230805), replay
     * (2131230806 and 2131230807) and mix (2131230808 and 2131230809).
     */
    public static final int btn_mic_off = 2131230803;
    public static final int btn_mic_on = 2131230802;
    public static final int btn_mix_off = 2131230809;
    public static final int btn_mix_on = 2131230808;
    public static final int btn_rec_off = 2131230805;
    public static final int btn_rec_on = 2131230804;
    public static final int btn_replay_off = 2131230807;
    public static final int btn_replay_on = 2131230806;
    public static final int btn_review = 2131230758;
    public static final int btn_share = 2131230762;
    public static final int btn_singing = 2131230757;
    public static final int btn_start = 2131230800;
    /**
     * btn_start_test is 2131230839, one above btn_stop_test, while btn_start (2131230800) is one
     * below btn_stop, so no fixed offset maps a start name to its stop name.
     */
    public static final int btn_start_test = 2131230839;
    public static final int btn_stop = 2131230801;
    public static final int btn_stop_test = 2131230838;
    public static final int btn_upload = 2131230761;
    /**
     * cancel (2131230723) sits in the opening run with confirm_title 2131230721, ensure
     * 2131230722, content_description_icon 2131230724, refresh 2131230725, processing 2131230726,
     * download 2131230727 and download_fail 2131230728.
     */
    public static final int cancel = 2131230723;
    public static final int cancel_install_alipay = 2131230730;
    public static final int cancel_install_msp = 2131230729;
    /**
     * chorus_count 2131230827 and app_tip 2131230828 follow kiss (2131230825) and sound_move
     * (2131230826) in value, even though the four are far apart in the listing.
     */
    public static final int chorus_count = 2131230827;
    public static final int com_facebook_loading = 2131230968;
    public static final int confirm_title = 2131230721;
    public static final int content_description_icon = 2131230724;
    public static final int download = 2131230727;
    public static final int download_fail = 2131230728;
    public static final int ensure = 2131230722;
    public static final int feedback_title = 2131230837;
    /**
     * Each progress, success, failure set keeps that order in value: getting_access_token
     * 2131230829, get_access_token_succ 2131230830, get_access_token_fail 2131230831; then
     * getting_prepayid 2131230832, paying 2131230833, get_prepayid_succ 2131230834 and
     * get_prepayid_fail 2131230835.
     */
    public static final int get_access_token_fail = 2131230831;
    public static final int get_access_token_succ = 2131230830;
    public static final int get_prepayid_fail = 2131230835;
    public static final int get_prepayid_succ = 2131230834;
    public static final int getting_access_token = 2131230829;
    public static final int getting_prepayid = 2131230832;
    /**
     * The group_live names take 2131230840 to 2131230845 and the group_box names 2131230846 to
     * 2131230849, with each checkout entry one below its checkin entry: checkout_text 2131230846
     * and checkin_text 2131230847, checkout_btn 2131230848 and checkin_btn 2131230849.
     */
    public static final int group_box_checkin_btn = 2131230849;
    public static final int group_box_checkin_text = 2131230847;
    public static final int group_box_checkout_btn = 2131230848;
    public static final int group_box_checkout_text = 2131230846;
    public static final int group_live_connecting = 2131230840;
    public static final int group_live_display_on_box = 2131230845;
    public static final int group_live_play_error = 2131230844;
    public static final int group_live_someone_end = 2131230843;
    public static final int group_live_someone_start = 2131230842;
    public static final int group_live_title = 2131230841;
    public static final int hello_world = 2131230799;
    public static final int input_char = 2131230779;
    public static final int install_alipay = 2131230733;
    public static final int install_msp = 2131230732;
    public static final int kiss = 2131230825;
    public static final int new_data_toast_message = 2131230764;
    public static final int new_data_toast_nomessage = 2131230765;
    public static final int not_updated_yet = 2131230775;
    public static final int pay_result_callback_msg = 2131230836;
    public static final int paying = 2131230833;
    /**
     * The payment_ values run activity_title_bank 2131230817, account_balance 2131230818, amount
     * 2131230819, select_bank 2131230820, then the units yuan 2131230821, gold 2131230822 and
     * diamond 2131230823, and invite_friend 2131230824.
     */
    public static final int payment_account_balance = 2131230818;
    public static final int payment_activity_title_bank = 2131230817;
    public static final int payment_amount = 2131230819;
    public static final int payment_invite_friend = 2131230824;
    public static final int payment_select_bank = 2131230820;
    public static final int payment_unit_diamond = 2131230823;
    public static final int payment_unit_gold = 2131230822;
    public static final int payment_unit_yuan = 2131230821;
    public static final int processing = 2131230726;
    /**
     * Two separate sets of pull-to-refresh labels exist: the plain names hold 2131230909 to
     * 2131230912 and the names ending in 1 hold 2131230753 to 2131230756, both in pull, release,
     * refreshing, tap order, so adding or dropping the 1 suffix switches sets.
     */
    public static final int pull_to_refresh_pull_label = 2131230909;
    public static final int pull_to_refresh_pull_label1 = 2131230753;
    /**
     * pull_to_refresh_pull_lastupdate 2131230774 lies just below not_updated_yet 2131230775,
     * updated_at 2131230776 and updated_just_now 2131230777, which are listed far from it.
     */
    public static final int pull_to_refresh_pull_lastupdate = 2131230774;
    public static final int pull_to_refresh_refreshing_label = 2131230911;
    public static final int pull_to_refresh_refreshing_label1 = 2131230755;
    public static final int pull_to_refresh_release_label = 2131230910;
    public static final int pull_to_refresh_release_label1 = 2131230754;
    public static final int pull_to_refresh_tap_label = 2131230912;
    public static final int pull_to_refresh_tap_label1 = 2131230756;
    /**
     * The record_ values go from record_title 2131230780 and record_mvtitle 2131230781 through
     * original_sound, ktv, little_theatre, vocal_concert, sound_mixing and voice, ending with
     * record_accompany at 2131230788.
     */
    public static final int record_accompany = 2131230788;
    public static final int record_ktv = 2131230783;
    public static final int record_little_theatre = 2131230784;
    public static final int record_mvtitle = 2131230781;
    public static final int record_original_sound = 2131230782;
    public static final int record_sound_mixing = 2131230786;
    public static final int record_title = 2131230780;
    public static final int record_vocal_concert = 2131230785;
    public static final int record_voice = 2131230787;
    public static final int redo = 2131230731;
    public static final int refresh = 2131230725;
    /**
     * save_share starts its own run at 2131230789; its suffixed entries follow through
     * save_share_hassave at 2131230795, with save_share_to (2131230794) last but one.
     */
    public static final int save_share = 2131230789;
    public static final int save_share_audio_mixer = 2131230793;
    public static final int save_share_hassave = 2131230795;
    public static final int save_share_personal = 2131230790;
    public static final int save_share_qq = 2131230792;
    public static final int save_share_to = 2131230794;
    public static final int save_share_weixin = 2131230791;
    public static final int search_btn = 2131230763;
    /**
     * The selectsongs_txt_ values go singer 2131230770, tags 2131230771, clickedsongs 2131230772,
     * local 2131230773, just after the tag_ run.
     */
    public static final int selectsongs_txt_clickedsongs = 2131230772;
    public static final int selectsongs_txt_local = 2131230773;
    public static final int selectsongs_txt_singer = 2131230770;
    public static final int selectsongs_txt_tags = 2131230771;
    public static final int share_add = 2131230816;
    public static final int sound_move = 2131230826;
    /**
     * tag_first to tag_fourth hold 2131230766 to 2131230769 in ordinal order; alphabetical listing
     * puts tag_fourth second.
     */
    public static final int tag_first = 2131230766;
    public static final int tag_fourth = 2131230769;
    public static final int tag_second = 2131230767;
    public static final int tag_third = 2131230768;
    public static final int tb_munion_tip_download_prefix = 2131230850;
    public static final int time_error = 2131230778;
    public static final int title_activity_video_mixer = 2131230810;
    /**
     * The 15 names with this prefix fill 2131230851 to 2131230865 in one run, starting at
     * action_info_exist and ending at icon.
     */
    public static final int umeng_common_action_cancel = 2131230855;
    public static final int umeng_common_action_continue = 2131230854;
    public static final int umeng_common_action_info_exist = 2131230851;
    public static final int umeng_common_action_pause = 2131230853;
    public static final int umeng_common_download_failed = 2131230861;
    public static final int umeng_common_download_finish = 2131230862;
    public static final int umeng_common_download_notification_prefix = 2131230856;
    public static final int umeng_common_icon = 2131230865;
    public static final int umeng_common_info_interrupt = 2131230852;
    public static final int umeng_common_network_break_alert = 2131230860;
    public static final int umeng_common_patch_finish = 2131230863;
    public static final int umeng_common_pause_notification_prefix = 2131230857;
    public static final int umeng_common_silent_download_finish = 2131230864;
    public static final int umeng_common_start_download_notification = 2131230858;
    public static final int umeng_common_start_patch_notification = 2131230859;
    public static final int umeng_example_home_btn_plus = 2131230961;
    /**
     * The 43 names with this prefix all fall between 2131230866 and 2131230908, one value each,
     * starting at contact_info_hint; the socialize names pick up at 2131230913 after the four
     * plain pull-to-refresh labels.
     */
    public static final int umeng_fb_back = 2131230867;
    public static final int umeng_fb_change_contact_title = 2131230870;
    public static final int umeng_fb_contact_email = 2131230884;
    public static final int umeng_fb_contact_info = 2131230871;
    public static final int umeng_fb_contact_info_hint = 2131230866;
    /**
     * The contact_key_ names (2131230889 to 2131230892) and the plain contact_ names (2131230883
     * to 2131230886) are two distinct sets of four whose members appear in the same order of
     * value.
     */
    public static final int umeng_fb_contact_key_email = 2131230890;
    public static final int umeng_fb_contact_key_other = 2131230892;
    public static final int umeng_fb_contact_key_phone = 2131230891;
    public static final int umeng_fb_contact_key_qq = 2131230889;
    public static final int umeng_fb_contact_other = 2131230886;
    public static final int umeng_fb_contact_phone = 2131230885;
    public static final int umeng_fb_contact_qq = 2131230883;
    public static final int umeng_fb_contact_save = 2131230878;
    public static final int umeng_fb_contact_title = 2131230905;
    public static final int umeng_fb_contact_update_at = 2131230904;
    public static final int umeng_fb_count_down = 2131230898;
    public static final int umeng_fb_feedback = 2131230877;
    public static final int umeng_fb_no_record_permission = 2131230900;
    public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131230876;
    public static final int umeng_fb_notification_content_formatter_single_msg = 2131230875;
    public static final int umeng_fb_notification_ticker_text = 2131230874;
    public static final int umeng_fb_please_select_picture = 2131230901;
    public static final int umeng_fb_powered_by = 2131230908;
    public static final int umeng_fb_press_speech = 2131230893;
    public static final int umeng_fb_questions_anwser = 2131230903;
    public static final int umeng_fb_questions_question = 2131230902;
    public static final int umeng_fb_record_fail = 2131230899;
    public static final int umeng_fb_record_time_short = 2131230897;
    public static final int umeng_fb_release_cancel = 2131230895;
    public static final int umeng_fb_release_send = 2131230894;
    public static final int umeng_fb_reply_content_default = 2131230873;
    public static final int umeng_fb_reply_content_hint = 2131230906;
    public static final int umeng_fb_reply_date_default = 2131230907;
    public static final int umeng_fb_send = 2131230872;
    public static final int umeng_fb_send_fail = 2131230887;
    public static final int umeng_fb_sending = 2131230888;
    public static final int umeng_fb_slide_up_cancel = 2131230896;
    /**
     * The time_ entries rise from right_now 2131230879 through minutes_ago 2131230880 and
     * this_year_format 2131230881 to pre_year_format 2131230882.
     */
    public static final int umeng_fb_time_minutes_ago = 2131230880;
    public static final int umeng_fb_time_pre_year_format = 2131230882;
    public static final int umeng_fb_time_right_now = 2131230879;
    public static final int umeng_fb_time_this_year_format = 2131230881;
    public static final int umeng_fb_title = 2131230868;
    public static final int umeng_fb_write_contact_title = 2131230869;
    /**
     * The 54 names with this prefix lie between 2131230913 and 2131230967; one entry outside the
     * prefix, at 2131230961, sits inside that span.
     */
    public static final int umeng_socialize_back = 2131230916;
    public static final int umeng_socialize_cancel_btn_str = 2131230964;
    public static final int umeng_socialize_comment = 2131230914;
    public static final int umeng_socialize_comment_detail = 2131230915;
    public static final int umeng_socialize_content_hint = 2131230963;
    public static final int umeng_socialize_friends = 2131230918;
    public static final int umeng_socialize_img_des = 2131230966;
    public static final int umeng_socialize_login = 2131230929;
    public static final int umeng_socialize_login_qq = 2131230928;
    public static final int umeng_socialize_msg_hor = 2131230924;
    public static final int umeng_socialize_msg_min = 2131230923;
    public static final int umeng_socialize_msg_sec = 2131230922;
    public static final int umeng_socialize_near_At = 2131230917;
    public static final int umeng_socialize_network_break_alert = 2131230913;
    public static final int umeng_socialize_send = 2131230919;
    public static final int umeng_socialize_send_btn_str = 2131230965;
    public static final int umeng_socialize_share = 2131230967;
    public static final int umeng_socialize_share_content = 2131230927;
    public static final int umeng_socialize_text_add_custom_platform = 2131230960;
    public static final int umeng_socialize_text_authorize = 2131230931;
    public static final int umeng_socialize_text_choose_account = 2131230930;
    public static final int umeng_socialize_text_comment_hint = 2131230935;
    /**
     * The eight _key names here hold 2131230952 to 2131230959 as one run, with add_custom_platform
     * right after at 2131230960.
     */
    public static final int umeng_socialize_text_douban_key = 2131230957;
    public static final int umeng_socialize_text_friend_list = 2131230936;
    public static final int umeng_socialize_text_loading_message = 2131230951;
    public static final int umeng_socialize_text_login_fail = 2131230934;
    public static final int umeng_socialize_text_qq_key = 2131230954;
    public static final int umeng_socialize_text_qq_zone_key = 2131230955;
    public static final int umeng_socialize_text_renren_key = 2131230956;
    public static final int umeng_socialize_text_sina_key = 2131230953;
    public static final int umeng_socialize_text_tencent_key = 2131230952;
    public static final int umeng_socialize_text_tencent_no_connection = 2131230938;
    public static final int umeng_socialize_text_tencent_no_install = 2131230941;
    public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131230939;
    public static final int umeng_socialize_text_tencent_version_no_match = 2131230940;
    public static final int umeng_socialize_text_ucenter = 2131230933;
    public static final int umeng_socialize_text_unauthorize = 2131230932;
    public static final int umeng_socialize_text_visitor = 2131230937;
    /**
     * The waitting entries use 2131230942 to 2131230950 as a run, but waitting_share stands apart
     * at 2131230962.
     */
    public static final int umeng_socialize_text_waitting = 2131230942;
    public static final int umeng_socialize_text_waitting_message = 2131230950;
    public static final int umeng_socialize_text_waitting_qq = 2131230947;
    public static final int umeng_socialize_text_waitting_qzone = 2131230948;
    public static final int umeng_socialize_text_waitting_redirect = 2131230949;
    public static final int umeng_socialize_text_waitting_share = 2131230962;
    public static final int umeng_socialize_text_waitting_weixin = 2131230943;
    public static final int umeng_socialize_text_waitting_weixin_circle = 2131230944;
    public static final int umeng_socialize_text_waitting_yixin = 2131230945;
    public static final int umeng_socialize_text_waitting_yixin_circle = 2131230946;
    public static final int umeng_socialize_text_weixin_circle_key = 2131230959;
    public static final int umeng_socialize_text_weixin_key = 2131230958;
    public static final int umeng_socialize_tip_blacklist = 2131230920;
    public static final int umeng_socialize_tip_loginfailed = 2131230921;
    public static final int umeng_socialize_ucenter_login_title_guide = 2131230925;
    public static final int umeng_socialize_ucenter_login_title_platform = 2131230926;
    /**
     * updated_at 2131230776 and updated_just_now 2131230777 close the listing yet sit in the lower
     * part of the range, so the last line says nothing about the highest value.
     */
    public static final int updated_at = 2131230776;
    public static final int updated_just_now = 2131230777;
}
