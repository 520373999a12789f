package net.fenberen.android.dokidoki;

/**
 * Holds only compile-time constants, one per drawable resource, and is never instantiated for
 * state. Each field is static final int, so javac copies the value into every class that reads it.
 * Code compiled against an older copy of this class keeps the old numbers until it is rebuilt with
 * the new one.
 */
public final class R$drawable {
    /**
     * Each ID follows the standard Android layout 0xPPTTEEEE: package byte 0x7f, type byte 0x08
     * shared by every field here, and a 16-bit entry index. For this field the index is 0x0189,
     * which is 393. Each following field is exactly one higher, so the values stay unique and run
     * without gaps.
     */
    public static final int clock_in_poptitle=0x7f080189;
    public static final int clock_in_popup_bigexp=0x7f08018a;
    public static final int clock_in_popup_biggold=0x7f08018b;
    public static final int clock_in_popup_exp=0x7f08018c;
    public static final int clock_in_popup_gold=0x7f08018d;
    public static final int clock_in_popup_joysound=0x7f08018e;
    public static final int clock_in_popup_light=0x7f08018f;
    public static final int clock_in_share=0x7f080190;
    public static final int close_all_webpage_icon=0x7f080191;
    public static final int close_black=0x7f080192;
    public static final int close_button=0x7f080193;
    public static final int close_img=0x7f080194;
    public static final int close_invite=0x7f080195;
    public static final int close_title_details_normal=0x7f080196;
    public static final int close_title_details_pressed=0x7f080197;
    public static final int close_white=0x7f080198;
    public static final int color_02021a_radius=0x7f080199;
    /**
     * These com_facebook_ entries sit in the same 0x7f package and the same run of indices as the
     * app's own drawables. Code therefore cannot tell them apart by ID range, only by name.
     */
    public static final int com_facebook_auth_dialog_background=0x7f08019a;
    public static final int com_facebook_auth_dialog_cancel_background=0x7f08019b;
    public static final int com_facebook_auth_dialog_header_background=0x7f08019c;
    public static final int com_facebook_button_background=0x7f08019d;
    public static final int com_facebook_button_icon=0x7f08019e;
    public static final int com_facebook_button_like_background=0x7f08019f;
    public static final int com_facebook_button_like_icon_selected=0x7f0801a0;
    public static final int com_facebook_button_send_background=0x7f0801a1;
    public static final int com_facebook_button_send_icon_blue=0x7f0801a2;
    public static final int com_facebook_button_send_icon_white=0x7f0801a3;
    public static final int com_facebook_close=0x7f0801a4;
    public static final int com_facebook_favicon_blue=0x7f0801a5;
    public static final int com_facebook_profile_picture_blank_portrait=0x7f0801a6;
    public static final int com_facebook_profile_picture_blank_square=0x7f0801a7;
    public static final int com_facebook_send_button_icon=0x7f0801a8;
    public static final int com_facebook_tooltip_black_background=0x7f0801a9;
    public static final int com_facebook_tooltip_black_bottomnub=0x7f0801aa;
    public static final int com_facebook_tooltip_black_topnub=0x7f0801ab;
    public static final int com_facebook_tooltip_black_xout=0x7f0801ac;
    public static final int com_facebook_tooltip_blue_background=0x7f0801ad;
    public static final int com_facebook_tooltip_blue_bottomnub=0x7f0801ae;
    public static final int com_facebook_tooltip_blue_topnub=0x7f0801af;
    public static final int com_facebook_tooltip_blue_xout=0x7f0801b0;
    /**
     * Every identifier must match its resource file name exactly, including doubled underscores
     * and unusual spellings. Renaming a field here without renaming the resource breaks lookups by
     * name. Renaming the resource without rebuilding this class leaves the field pointing at a
     * different entry.
     */
    public static final int comments__firewors=0x7f0801b1;
    public static final int comments_fifa_ball=0x7f0801b2;
    public static final int comments_sakura=0x7f0801b3;
    public static final int comments_snowflake=0x7f0801b4;
    public static final int comments_star=0x7f0801b5;
    public static final int common_activity_alert_icon=0x7f0801b6;
    public static final int common_full_open_on_phone=0x7f0801b7;
    /**
     * The common_google_signin_ group is also numbered inside the shared 0x7f08 range. Adding or
     * removing any drawable whose name sorts before it shifts every one of these values.
     */
    public static final int common_google_signin_btn_icon_dark=0x7f0801b8;
    public static final int common_google_signin_btn_icon_dark_focused=0x7f0801b9;
    public static final int common_google_signin_btn_icon_dark_normal=0x7f0801ba;
    public static final int common_google_signin_btn_icon_dark_normal_background=0x7f0801bb;
    public static final int common_google_signin_btn_icon_disabled=0x7f0801bc;
    public static final int common_google_signin_btn_icon_light=0x7f0801bd;
    public static final int common_google_signin_btn_icon_light_focused=0x7f0801be;
    public static final int common_google_signin_btn_icon_light_normal=0x7f0801bf;
    public static final int common_google_signin_btn_icon_light_normal_background=0x7f0801c0;
    public static final int common_google_signin_btn_text_dark=0x7f0801c1;
    public static final int common_google_signin_btn_text_dark_focused=0x7f0801c2;
    public static final int common_google_signin_btn_text_dark_normal=0x7f0801c3;
    public static final int common_google_signin_btn_text_dark_normal_background=0x7f0801c4;
    public static final int common_google_signin_btn_text_disabled=0x7f0801c5;
    public static final int common_google_signin_btn_text_light=0x7f0801c6;
    public static final int common_google_signin_btn_text_light_focused=0x7f0801c7;
    public static final int common_google_signin_btn_text_light_normal=0x7f0801c8;
    public static final int common_google_signin_btn_text_light_normal_background=0x7f0801c9;
    public static final int contribution_myself_bg=0x7f0801ca;
    public static final int copper_clown=0x7f0801cb;
    public static final int create_prenotice_btn_selector=0x7f0801cc;
    public static final int cursor_bg_edittext=0x7f0801cd;
    public static final int cursor_progress=0x7f0801ce;
    public static final int dati_bg_bottom=0x7f0801cf;
    public static final int dati_checkbox_selected=0x7f0801d0;
    public static final int dati_checkbox_unselected=0x7f0801d1;
    public static final int dati_clock=0x7f0801d2;
    public static final int dati_dailog_text_1=0x7f0801d3;
    public static final int dati_dailog_text_2=0x7f0801d4;
    public static final int dati_dailog_text_3=0x7f0801d5;
    public static final int dati_dialog_reward_img=0x7f0801d6;
    public static final int dati_error_revive=0x7f0801d7;
    public static final int dati_grey_revive_img=0x7f0801d8;
    public static final int dati_left_user_icon=0x7f0801d9;
    public static final int dati_red_revive_img=0x7f0801da;
    public static final int dati_result_reward=0x7f0801db;
    public static final int dati_right=0x7f0801dc;
    public static final int dati_share__facebooke=0x7f0801dd;
    public static final int dati_share__twitter=0x7f0801de;
    public static final int dati_share_line=0x7f0801df;
    public static final int dati_started_hint_image=0x7f0801e0;
    public static final int dati_wrong=0x7f0801e1;
    public static final int dd_debug_drawer_header_bg=0x7f0801e2;
    public static final int dd_ic_battery_unknown_white_24dp=0x7f0801e3;
    public static final int dd_ic_delete_white_24dp=0x7f0801e4;
    public static final int dd_ic_developer_mode_white_24dp=0x7f0801e5;
    public static final int dd_ic_info_outline_white_24dp=0x7f0801e6;
    public static final int dd_ic_location_on_white_24dp=0x7f0801e7;
    public static final int dd_ic_map_white_24dp=0x7f0801e8;
    public static final int dd_ic_settings_white_24dp=0x7f0801e9;
    /**
     * Short names such as def and def_qq are still ordinary entries in the sorted sequence. They
     * get indices between their neighbours by name, 0x01ea and 0x01eb, not any reserved slot.
     */
    public static final int def=0x7f0801ea;
    public static final int def_qq=0x7f0801eb;
    public static final int default_avatar=0x7f0801ec;
    public static final int default_avatar_circle=0x7f0801ed;
    public static final int default_gift=0x7f0801ee;
    public static final int denglu_logo=0x7f0801ef;
    public static final int design_bottom_navigation_item_background=0x7f0801f0;
    public static final int design_fab_background=0x7f0801f1;
    public static final int design_ic_visibility=0x7f0801f2;
    public static final int design_ic_visibility_off=0x7f0801f3;
    public static final int design_password_eye=0x7f0801f4;
    public static final int design_snackbar_background=0x7f0801f5;
    public static final int detail_bg_titlebar=0x7f0801f6;
    public static final int dialog_close=0x7f0801f7;
    public static final int dialog_custom_bg=0x7f0801f8;
    public static final int dialog_shadow=0x7f0801f9;
    public static final int doki_alert_dialog_ok_btn_bg=0x7f0801fa;
    public static final int doki_blue_1=0x7f0801fb;
    public static final int doki_blue_2=0x7f0801fc;
    public static final int doki_blue_3=0x7f0801fd;
    /**
     * Entries are numbered in string order of their names, not numeric order of their suffix. So
     * doki_loading_10 through doki_loading_19 fall between doki_loading_1 and doki_loading_2.
     * Frame n cannot be found by adding n to doki_loading_0.
     */
    public static final int doki_loading_0=0x7f0801fe;
    public static final int doki_loading_1=0x7f0801ff;
    public static final int doki_loading_10=0x7f080200;
    public static final int doki_loading_11=0x7f080201;
    public static final int doki_loading_12=0x7f080202;
    public static final int doki_loading_13=0x7f080203;
    public static final int doki_loading_14=0x7f080204;
    public static final int doki_loading_15=0x7f080205;
    public static final int doki_loading_16=0x7f080206;
    public static final int doki_loading_17=0x7f080207;
    public static final int doki_loading_18=0x7f080208;
    public static final int doki_loading_19=0x7f080209;
    /**
     * Worked example: doki_loading_0 is 0x7f0801fe and doki_loading_2 is 0x7f08020a, a gap of 12,
     * because ten two-digit names sort in between. doki_loading_10 is 0x7f080200, only 2 above
     * frame 0.
     */
    public static final int doki_loading_2=0x7f08020a;
    public static final int doki_loading_20=0x7f08020b;
    public static final int doki_loading_21=0x7f08020c;
    public static final int doki_loading_22=0x7f08020d;
    public static final int doki_loading_3=0x7f08020e;
    public static final int doki_loading_4=0x7f08020f;
    public static final int doki_loading_5=0x7f080210;
    public static final int doki_loading_6=0x7f080211;
    public static final int doki_loading_7=0x7f080212;
    public static final int doki_loading_8=0x7f080213;
    public static final int doki_loading_9=0x7f080214;
    public static final int doki_login_bind_dialog=0x7f080215;
    public static final int doki_red_1=0x7f080216;
    public static final int doki_red_2=0x7f080217;
    public static final int doki_red_3=0x7f080218;
    public static final int edit_text_cursor=0x7f080219;
    public static final int edit_text_cursor_recording_share=0x7f08021a;
    public static final int edittext_no_bg_selector=0x7f08021b;
    /**
     * The electricity_back_ suffixes are single digits 0 to 8, so here string order and numeric
     * order agree. Each frame is the previous one plus 1. The base name electricity_back without a
     * suffix sorts first and takes the index just before frame 0.
     */
    public static final int electricity_back=0x7f08021c;
    public static final int electricity_back_0=0x7f08021d;
    public static final int electricity_back_1=0x7f08021e;
    public static final int electricity_back_2=0x7f08021f;
    public static final int electricity_back_3=0x7f080220;
    public static final int electricity_back_4=0x7f080221;
    public static final int electricity_back_5=0x7f080222;
    public static final int electricity_back_6=0x7f080223;
    public static final int electricity_back_7=0x7f080224;
    public static final int electricity_back_8=0x7f080225;
    /**
     * Same pattern as electricity_back: the unsuffixed electricity_front is 0x7f080226 and frames
     * 0 to 8 follow at 0x7f080227 to 0x7f08022f. This holds only while every suffix stays a single
     * digit.
     */
    public static final int electricity_front=0x7f080226;
    public static final int electricity_front_0=0x7f080227;
    public static final int electricity_front_1=0x7f080228;
    public static final int electricity_front_2=0x7f080229;
    public static final int electricity_front_3=0x7f08022a;
    public static final int electricity_front_4=0x7f08022b;
    public static final int electricity_front_5=0x7f08022c;
    public static final int electricity_front_6=0x7f08022d;
    public static final int electricity_front_7=0x7f08022e;
    public static final int electricity_front_8=0x7f08022f;
    /**
     * engine_appear_ runs from 0 to 25, so string ordering applies. engine_appear_10 is 0x7f080233
     * while engine_appear_2 is 0x7f08023d. Code that walks these frames must index through an
     * explicit list of fields, not arithmetic on the IDs.
     */
    public static final int engine_appear=0x7f080230;
    public static final int engine_appear_0=0x7f080231;
    public static final int engine_appear_1=0x7f080232;
    public static final int engine_appear_10=0x7f080233;
    public static final int engine_appear_11=0x7f080234;
    public static final int engine_appear_12=0x7f080235;
    public static final int engine_appear_13=0x7f080236;
    public static final int engine_appear_14=0x7f080237;
    public static final int engine_appear_15=0x7f080238;
    public static final int engine_appear_16=0x7f080239;
    public static final int engine_appear_17=0x7f08023a;
    public static final int engine_appear_18=0x7f08023b;
    public static final int engine_appear_19=0x7f08023c;
    public static final int engine_appear_2=0x7f08023d;
    public static final int engine_appear_20=0x7f08023e;
    public static final int engine_appear_21=0x7f08023f;
    public static final int engine_appear_22=0x7f080240;
    public static final int engine_appear_23=0x7f080241;
    public static final int engine_appear_24=0x7f080242;
    public static final int engine_appear_25=0x7f080243;
    public static final int engine_appear_3=0x7f080244;
    public static final int engine_appear_4=0x7f080245;
    public static final int engine_appear_5=0x7f080246;
    public static final int engine_appear_6=0x7f080247;
    public static final int engine_appear_7=0x7f080248;
    public static final int engine_appear_8=0x7f080249;
    public static final int engine_appear_9=0x7f08024a;
    public static final int engine_background=0x7f08024b;
    public static final int engine_base_appear=0x7f08024c;
    /**
     * engine_light_ has suffixes 0 to 15. Six two-digit names sort between engine_light_1
     * (0x7f08024e) and engine_light_2 (0x7f080255). The base name engine_light_appear sorts after
     * all numbered frames because letters come after digits.
     */
    public static final int engine_light_0=0x7f08024d;
    public static final int engine_light_1=0x7f08024e;
    public static final int engine_light_10=0x7f08024f;
    public static final int engine_light_11=0x7f080250;
    public static final int engine_light_12=0x7f080251;
    public static final int engine_light_13=0x7f080252;
    public static final int engine_light_14=0x7f080253;
    public static final int engine_light_15=0x7f080254;
    public static final int engine_light_2=0x7f080255;
    public static final int engine_light_3=0x7f080256;
    public static final int engine_light_4=0x7f080257;
    public static final int engine_light_5=0x7f080258;
    public static final int engine_light_6=0x7f080259;
    public static final int engine_light_7=0x7f08025a;
    public static final int engine_light_8=0x7f08025b;
    public static final int engine_light_9=0x7f08025c;
    public static final int engine_light_appear=0x7f08025d;
    public static final int engine_shake=0x7f08025e;
    /**
     * engine_shake_10 sorts directly after engine_shake_1, at 0x7f080261, before engine_shake_2 at
     * 0x7f080262. The unsuffixed engine_shake takes the slot just before frame 0.
     */
    public static final int engine_shake_0=0x7f08025f;
    public static final int engine_shake_1=0x7f080260;
    public static final int engine_shake_10=0x7f080261;
    public static final int engine_shake_2=0x7f080262;
    public static final int engine_shake_3=0x7f080263;
    public static final int engine_shake_4=0x7f080264;
    public static final int engine_shake_5=0x7f080265;
    public static final int engine_shake_6=0x7f080266;
    public static final int engine_shake_7=0x7f080267;
    public static final int engine_shake_8=0x7f080268;
    public static final int engine_shake_9=0x7f080269;
    public static final int enter_effect_star_animation=0x7f08026a;
    public static final int entrance_close=0x7f08026b;
    public static final int evaluate_dialog_top_bg=0x7f08026c;
    public static final int exit_match=0x7f08026d;
    public static final int explain=0x7f08026e;
    public static final int explode_frame=0x7f08026f;
    public static final int facebook_bg=0x7f080270;
    /**
     * familiy_bg_drawable_1 to 7 use single-digit suffixes, so they are consecutive in numeric
     * order. The familiy_ prefix here and the family_ prefix below sort separately, with familiy_
     * first because i comes before y.
     */
    public static final int familiy_bg=0x7f080271;
    public static final int familiy_bg_drawable_1=0x7f080272;
    public static final int familiy_bg_drawable_2=0x7f080273;
    public static final int familiy_bg_drawable_3=0x7f080274;
    public static final int familiy_bg_drawable_4=0x7f080275;
    public static final int familiy_bg_drawable_5=0x7f080276;
    public static final int familiy_bg_drawable_6=0x7f080277;
    public static final int familiy_bg_drawable_7=0x7f080278;
    public static final int family_achieve_downloaded=0x7f080279;
    public static final int family_achieve_downloading=0x7f08027a;
    public static final int family_achievement_badge=0x7f08027b;
    public static final int family_achievement_badge_add=0x7f08027c;
    public static final int family_achievement_badge_select=0x7f08027d;
    public static final int family_achievement_bg=0x7f08027e;
    public static final int family_achievement_dialog_bg=0x7f08027f;
    public static final int family_achievement_fragment_head_bg=0x7f080280;
    public static final int family_achievement_fragment_head_cancel_btn_bg=0x7f080281;
    public static final int family_achievement_top_bg=0x7f080282;
    /**
     * family_achievemt1 to 5 have no underscore before the digit, so they sort after
     * family_achievement_top_bg. These are their own resource names and must be referenced exactly
     * as spelled.
     */
    public static final int family_achievemt1=0x7f080283;
    public static final int family_achievemt2=0x7f080284;
    public static final int family_achievemt3=0x7f080285;
    public static final int family_achievemt4=0x7f080286;
    public static final int family_achievemt5=0x7f080287;
    public static final int family_administrator_card=0x7f080288;
    public static final int family_administrator_chat=0x7f080289;
    public static final int family_administrator_dialog=0x7f08028a;
    public static final int family_badge_bronze=0x7f08028b;
    public static final int family_badge_colorful=0x7f08028c;
    public static final int family_badge_crown=0x7f08028d;
    public static final int family_badge_diamond=0x7f08028e;
    public static final int family_badge_gem=0x7f08028f;
    public static final int family_badge_gold=0x7f080290;
    public static final int family_badge_silver=0x7f080291;
    public static final int family_close=0x7f080292;
    public static final int family_close_dialog=0x7f080293;
    public static final int family_dialog_bg=0x7f080294;
    public static final int family_dialog_bottom_btn_bg=0x7f080295;
    public static final int family_edit=0x7f080296;
    public static final int family_enter_dialog=0x7f080297;
    public static final int family_entrance_icon2=0x7f080298;
    public static final int family_group_btn_bg=0x7f080299;
    public static final int family_group_myself_btn_bg=0x7f08029a;
    public static final int family_icon=0x7f08029b;
    public static final int family_invitation=0x7f08029c;
    public static final int family_invited=0x7f08029d;
    public static final int family_level_icon=0x7f08029e;
    public static final int family_main_progress_bg=0x7f08029f;
    public static final int family_master_card=0x7f0802a0;
    public static final int family_master_chat=0x7f0802a1;
    public static final int family_master_dialog=0x7f0802a2;
    public static final int family_member_card=0x7f0802a3;
    public static final int family_member_chat=0x7f0802a4;
    public static final int family_member_dialog=0x7f0802a5;
    public static final int family_more=0x7f0802a6;
    public static final int family_person_add=0x7f0802a7;
    public static final int family_qa=0x7f0802a8;
    public static final int family_question=0x7f0802a9;
    public static final int family_remove_dialog=0x7f0802aa;
    public static final int fast_scroller_bubble=0x7f0802ab;
    public static final int fast_scroller_handle=0x7f0802ac;
    public static final int feature_img_flash=0x7f0802ad;
    public static final int feature_img_flash_normal=0x7f0802ae;
    public static final int feature_img_flash_selected=0x7f0802af;
    public static final int feature_img_makeup=0x7f0802b0;
    public static final int feature_img_turn=0x7f0802b1;
    public static final int feature_img_turn_normal=0x7f0802b2;
    public static final int feature_img_turn_selected=0x7f0802b3;
    public static final int feature_text_size=0x7f0802b4;
    public static final int feedback_bg_dialog_left=0x7f0802b5;
    public static final int feedback_bg_dialog_right=0x7f0802b6;
    public static final int feedback_img_avatar_user=0x7f0802b7;
    public static final int feedback_img_input=0x7f0802b8;
    public static final int feedback_img_upload_photo_default=0x7f0802b9;
    public static final int fengmian_videoicon=0x7f0802ba;
    public static final int fengmian_xiaotumengban2=0x7f0802bb;
    public static final int fengmian_yuyinicon=0x7f0802bc;
    /**
     * firework_1 to 4 and fireworks1_0 onward are different name stems. The underscore after
     * firework sorts before the letter s, so the four firework_ entries come first.
     */
    public static final int firework_1=0x7f0802bd;
    public static final int firework_2=0x7f0802be;
    public static final int firework_3=0x7f0802bf;
    public static final int firework_4=0x7f0802c0;
    /**
     * Each fireworksN_ group has suffixes 0 to 22 and uses the same string ordering: fireworks1_10
     * is 0x7f0802c3, fireworks1_2 is 0x7f0802cd. The groups follow one another in N order, so
     * fireworks2_0 directly follows fireworks1_9.
     */
    public static final int fireworks1_0=0x7f0802c1;
    public static final int fireworks1_1=0x7f0802c2;
    public static final int fireworks1_10=0x7f0802c3;
    public static final int fireworks1_11=0x7f0802c4;
    public static final int fireworks1_12=0x7f0802c5;
    public static final int fireworks1_13=0x7f0802c6;
    public static final int fireworks1_14=0x7f0802c7;
    public static final int fireworks1_15=0x7f0802c8;
    public static final int fireworks1_16=0x7f0802c9;
    public static final int fireworks1_17=0x7f0802ca;
    public static final int fireworks1_18=0x7f0802cb;
    public static final int fireworks1_19=0x7f0802cc;
    public static final int fireworks1_2=0x7f0802cd;
    public static final int fireworks1_20=0x7f0802ce;
    public static final int fireworks1_21=0x7f0802cf;
    public static final int fireworks1_22=0x7f0802d0;
    public static final int fireworks1_3=0x7f0802d1;
    public static final int fireworks1_4=0x7f0802d2;
    public static final int fireworks1_5=0x7f0802d3;
    public static final int fireworks1_6=0x7f0802d4;
    public static final int fireworks1_7=0x7f0802d5;
    public static final int fireworks1_8=0x7f0802d6;
    public static final int fireworks1_9=0x7f0802d7;
    public static final int fireworks2_0=0x7f0802d8;
    public static final int fireworks2_1=0x7f0802d9;
    public static final int fireworks2_10=0x7f0802da;
    public static final int fireworks2_11=0x7f0802db;
    public static final int fireworks2_12=0x7f0802dc;
    public static final int fireworks2_13=0x7f0802dd;
    public static final int fireworks2_14=0x7f0802de;
    public static final int fireworks2_15=0x7f0802df;
    public static final int fireworks2_16=0x7f0802e0;
    public static final int fireworks2_17=0x7f0802e1;
    public static final int fireworks2_18=0x7f0802e2;
    public static final int fireworks2_19=0x7f0802e3;
    public static final int fireworks2_2=0x7f0802e4;
    public static final int fireworks2_20=0x7f0802e5;
    public static final int fireworks2_21=0x7f0802e6;
    public static final int fireworks2_22=0x7f0802e7;
    public static final int fireworks2_3=0x7f0802e8;
    public static final int fireworks2_4=0x7f0802e9;
    public static final int fireworks2_5=0x7f0802ea;
    public static final int fireworks2_6=0x7f0802eb;
    public static final int fireworks2_7=0x7f0802ec;
    public static final int fireworks2_8=0x7f0802ed;
    public static final int fireworks2_9=0x7f0802ee;
    public static final int fireworks3_0=0x7f0802ef;
    public static final int fireworks3_1=0x7f0802f0;
    public static final int fireworks3_10=0x7f0802f1;
    public static final int fireworks3_11=0x7f0802f2;
    public static final int fireworks3_12=0x7f0802f3;
    public static final int fireworks3_13=0x7f0802f4;
    public static final int fireworks3_14=0x7f0802f5;
    public static final int fireworks3_15=0x7f0802f6;
    public static final int fireworks3_16=0x7f0802f7;
    public static final int fireworks3_17=0x7f0802f8;
    public static final int fireworks3_18=0x7f0802f9;
    public static final int fireworks3_19=0x7f0802fa;
    public static final int fireworks3_2=0x7f0802fb;
    public static final int fireworks3_20=0x7f0802fc;
    public static final int fireworks3_21=0x7f0802fd;
    public static final int fireworks3_22=0x7f0802fe;
    public static final int fireworks3_3=0x7f0802ff;
    public static final int fireworks3_4=0x7f080300;
    public static final int fireworks3_5=0x7f080301;
    public static final int fireworks3_6=0x7f080302;
    public static final int fireworks3_7=0x7f080303;
    public static final int fireworks3_8=0x7f080304;
    public static final int fireworks3_9=0x7f080305;
    /**
     * Values in this class are assigned at build time from the sorted set of names. Adding any
     * drawable that sorts before an entry moves that entry's ID. These numbers should not be
     * written to storage or sent elsewhere and then read back by a different build.
     */
    public static final int fireworks4_0=0x7f080306;
    public static final int fireworks4_1=0x7f080307;
    public static final int fireworks4_10=0x7f080308;
    public static final int fireworks4_11=0x7f080309;
    public static final int fireworks4_12=0x7f08030a;
    public static final int fireworks4_13=0x7f08030b;
    public static final int fireworks4_14=0x7f08030c;
    public static final int fireworks4_15=0x7f08030d;
    public static final int fireworks4_16=0x7f08030e;
    public static final int fireworks4_17=0x7f08030f;
    public static final int fireworks4_18=0x7f080310;
    public static final int fireworks4_19=0x7f080311;
    public static final int fireworks4_2=0x7f080312;
    public static final int fireworks4_20=0x7f080313;
    public static final int fireworks4_21=0x7f080314;
    public static final int fireworks4_22=0x7f080315;
    public static final int fireworks4_3=0x7f080316;
    public static final int fireworks4_4=0x7f080317;
    public static final int fireworks4_5=0x7f080318;
    public static final int fireworks4_6=0x7f080319;
    public static final int fireworks4_7=0x7f08031a;
    public static final int fireworks4_8=0x7f08031b;
}
