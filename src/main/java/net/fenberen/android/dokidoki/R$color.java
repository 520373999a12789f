/*
 * Maps each named color resource to the integer ID that Android code hands to the resource system
 * to fetch that color. Each value follows the platform's ID layout: package and type in the upper
 * 16 bits, which are 0x7f06 for every field here, and an entry index in the lower 16 bits. Entries
 * are numbered upward by one, in the order of their names sorted character by character. Callers
 * pass these IDs to lookups such as Resources.getColor, and the platform finds them in the
 * compiled resource table, so each value must match that table exactly.
 */
package net.fenberen.android.dokidoki;

/**
 * Color Resources
 */
public final class R$color {
    /**
     * Entry index 0: the lower half 0x0000 is the first slot, and each later field adds one. Like
     * all the others, this field is a static final int set by a constant, so javac copies the
     * number into every class that reads it. Classes compiled against an older value keep that
     * number until they are recompiled themselves. Because the fields are constants, they can also
     * serve as switch case labels in code compiled with this class.
     */
    public static final int a01 = 0x7f060000;

    public static final int a02 = 0x7f060001;

    /**
     * Sorts right after a02 because a02 is a prefix of this name, and the shorter string comes
     * first. That puts it at 0x0002, ahead of a03 at 0x0003, so the numbers inside a name do not
     * fix its slot.
     */
    public static final int a02_a60 = 0x7f060002;

    public static final int a03 = 0x7f060003;

    public static final int a04 = 0x7f060004;

    public static final int a05 = 0x7f060005;

    public static final int a06 = 0x7f060006;

    public static final int a07 = 0x7f060007;

    public static final int a08 = 0x7f060008;

    /**
     * Placed after a08 because the sort compares one character at a time: at the second character,
     * '9' (0x39) is greater than '0' (0x30). So this entry sits at 0x09, and the abc_ names that
     * follow start at 0x0a since 'b' sorts after '9'.
     */
    public static final int a9a9a9 = 0x7f060009;

    /**
     * Starts the run of abc_-prefixed names. Their IDs work exactly like the app's own: only the
     * entry index in the lower 16 bits tells them apart. The prefix has no effect on the ID except
     * through where it places the name in sorted order.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f06000a;

    public static final int abc_background_cache_hint_selector_material_light = 0x7f06000b;

    public static final int abc_btn_colored_borderless_text_material = 0x7f06000c;

    public static final int abc_btn_colored_text_material = 0x7f06000d;

    public static final int abc_color_highlight_material = 0x7f06000e;

    public static final int abc_hint_foreground_material_dark = 0x7f06000f;

    public static final int abc_hint_foreground_material_light = 0x7f060010;

    public static final int abc_input_method_navigation_guard = 0x7f060011;

    public static final int abc_primary_text_disable_only_material_dark = 0x7f060012;

    public static final int abc_primary_text_disable_only_material_light = 0x7f060013;

    public static final int abc_primary_text_material_dark = 0x7f060014;

    public static final int abc_primary_text_material_light = 0x7f060015;

    public static final int abc_search_url_text = 0x7f060016;

    public static final int abc_search_url_text_normal = 0x7f060017;

    public static final int abc_search_url_text_pressed = 0x7f060018;

    public static final int abc_search_url_text_selected = 0x7f060019;

    public static final int abc_secondary_text_material_dark = 0x7f06001a;

    public static final int abc_secondary_text_material_light = 0x7f06001b;

    public static final int abc_tint_btn_checkable = 0x7f06001c;

    public static final int abc_tint_default = 0x7f06001d;

    public static final int abc_tint_edittext = 0x7f06001e;

    public static final int abc_tint_seek_thumb = 0x7f06001f;

    public static final int abc_tint_spinner = 0x7f060020;

    public static final int abc_tint_switch_track = 0x7f060021;

    /**
     * Worked example of the layout: 0x7f060022 has upper half 0x7f06 and lower half 0x0022, which
     * is decimal 34. So this is the thirty-fifth entry, counting from a01 at index 0.
     */
    public static final int accent = 0x7f060022;

    public static final int accent_material_dark = 0x7f060023;

    public static final int accent_material_light = 0x7f060024;

    public static final int action_dialog_bg = 0x7f060025;

    /**
     * The ten anchor_level_bg entries _0 to _9 hold the consecutive IDs 0x26 to 0x2f. In this
     * build, the _0 value plus n equals the _n value for n from 0 to 9. That adjacency comes only
     * from the name sort, so a new color sorted ahead of them shifts all ten IDs. A name ending in
     * _10 would land between _1 and _2, just as user_card_fun_level_bg_10 does further down.
     */
    public static final int anchor_level_bg_0 = 0x7f060026;

    public static final int anchor_level_bg_1 = 0x7f060027;

    public static final int anchor_level_bg_2 = 0x7f060028;

    public static final int anchor_level_bg_3 = 0x7f060029;

    public static final int anchor_level_bg_4 = 0x7f06002a;

    public static final int anchor_level_bg_5 = 0x7f06002b;

    public static final int anchor_level_bg_6 = 0x7f06002c;

    public static final int anchor_level_bg_7 = 0x7f06002d;

    public static final int anchor_level_bg_8 = 0x7f06002e;

    public static final int anchor_level_bg_9 = 0x7f06002f;

    public static final int background = 0x7f060030;

    public static final int background_floating_material_dark = 0x7f060031;

    public static final int background_floating_material_light = 0x7f060032;

    public static final int background_material_dark = 0x7f060033;

    public static final int background_material_light = 0x7f060034;

    public static final int backpack_list_bg = 0x7f060035;

    public static final int backpack_list_bottom_bg = 0x7f060036;

    public static final int backpack_list_divider = 0x7f060037;

    public static final int backpack_list_valid_time = 0x7f060038;

    public static final int backpack_tab_selected = 0x7f060039;

    public static final int backpack_tab_unselected = 0x7f06003a;

    public static final int bar_1 = 0x7f06003b;

    public static final int bar_grey = 0x7f06003c;

    public static final int bar_grey_90 = 0x7f06003d;

    public static final int bg_innerpanel_delete = 0x7f06003e;

    public static final int bg_innerpanel_rename = 0x7f06003f;

    /**
     * The plain name comes before black_a10 because it is a prefix of every black_ name. The
     * alpha-suffixed entries then follow in character order, not in numeric order.
     */
    public static final int black = 0x7f060040;

    public static final int black_a10 = 0x7f060041;

    public static final int black_a20 = 0x7f060042;

    public static final int black_a25 = 0x7f060043;

    public static final int black_a30 = 0x7f060044;

    public static final int black_a32 = 0x7f060045;

    public static final int black_a40 = 0x7f060046;

    /**
     * At 0x47, between black_a40 (0x46) and black_a50 (0x48). After "black_a", '4' sorts before
     * '5', and "black_a5" sorts before "black_a50" because it is that name's prefix. Code that
     * steps through these IDs expecting rising numeric suffixes would meet this out-of-order slot.
     */
    public static final int black_a5 = 0x7f060047;

    public static final int black_a50 = 0x7f060048;

    public static final int black_a60 = 0x7f060049;

    public static final int black_a65 = 0x7f06004a;

    public static final int black_a68 = 0x7f06004b;

    public static final int black_a70 = 0x7f06004c;

    public static final int black_a75 = 0x7f06004d;

    public static final int black_a80 = 0x7f06004e;

    public static final int black_a81 = 0x7f06004f;

    public static final int black_a86 = 0x7f060050;

    public static final int black_a90 = 0x7f060051;

    public static final int black_a91 = 0x7f060052;

    /**
     * The black_mask names follow all the black_a names because 'm' sorts after 'a'. black_mask_2
     * at 0x54 then sorts before black_mask_21 at 0x55 by the prefix rule.
     */
    public static final int black_mask = 0x7f060053;

    public static final int black_mask_2 = 0x7f060054;

    public static final int black_mask_21 = 0x7f060055;

    public static final int blue = 0x7f060056;

    public static final int blue_1 = 0x7f060057;

    public static final int blue_1_a12 = 0x7f060058;

    public static final int blue_1_a85 = 0x7f060059;

    public static final int blue_2 = 0x7f06005a;

    public static final int blue_2_a60 = 0x7f06005b;

    public static final int blue_charge = 0x7f06005c;

    public static final int bright_foreground_disabled_material_dark = 0x7f06005d;

    public static final int bright_foreground_disabled_material_light = 0x7f06005e;

    public static final int bright_foreground_inverse_material_dark = 0x7f06005f;

    public static final int bright_foreground_inverse_material_light = 0x7f060060;

    public static final int bright_foreground_material_dark = 0x7f060061;

    public static final int bright_foreground_material_light = 0x7f060062;

    public static final int browser_actions_bg_grey = 0x7f060063;

    public static final int browser_actions_divider_color = 0x7f060064;

    public static final int browser_actions_text_color = 0x7f060065;

    public static final int browser_actions_title_color = 0x7f060066;

    public static final int button_material_dark = 0x7f060067;

    public static final int button_material_light = 0x7f060068;

    /**
     * Starts the c_ names. Their suffixes are ordered as plain characters like any other name, so
     * for example c_4afff4 (0x72) sorts before c_4dffed43 (0x73) because 'a' comes before 'd'.
     * Nothing about a suffix's length or form changes how its ID is assigned.
     */
    public static final int c_000000 = 0x7f060069;

    public static final int c_0c2099 = 0x7f06006a;

    public static final int c_10fcfd = 0x7f06006b;

    public static final int c_1b4fe4 = 0x7f06006c;

    public static final int c_29bbfc = 0x7f06006d;

    public static final int c_2bcbff = 0x7f06006e;

    public static final int c_363546 = 0x7f06006f;

    public static final int c_383647 = 0x7f060070;

    public static final int c_3c2702 = 0x7f060071;

    public static final int c_4afff4 = 0x7f060072;

    public static final int c_4dffed43 = 0x7f060073;

    public static final int c_b3e520f1 = 0x7f060074;

    public static final int c_b3ff3db8 = 0x7f060075;

    public static final int c_d2e7f8 = 0x7f060076;

    public static final int c_fe447d = 0x7f060077;

    public static final int c_ffc426 = 0x7f060078;

    public static final int c_ffc8ff24 = 0x7f060079;

    public static final int c_ffcb81 = 0x7f06007a;

    public static final int c_ffeb3f = 0x7f06007b;

    public static final int c_fff115 = 0x7f06007c;

    public static final int cardview_dark_background = 0x7f06007d;

    public static final int cardview_light_background = 0x7f06007e;

    public static final int cardview_shadow_end_color = 0x7f06007f;

    public static final int cardview_shadow_start_color = 0x7f060080;

    public static final int channel_normal_font_color = 0x7f060081;

    public static final int channel_selected_font_color = 0x7f060082;

    public static final int channel_title_font = 0x7f060083;

    public static final int chat_game_img_bg = 0x7f060084;

    public static final int chat_toolbar_item_tint_xml = 0x7f060085;

    /**
     * Sits at 0x86, before color_1 at 0x8a, because the sort is by character code: 'A' (0x41) is
     * below '_' (0x5f). The colorPrimary, colorPrimaryDark and colorPrimaryLight entries fill 0x87
     * to 0x89 in between.
     */
    public static final int colorAccent = 0x7f060086;

    public static final int colorPrimary = 0x7f060087;

    public static final int colorPrimaryDark = 0x7f060088;

    public static final int colorPrimaryLight = 0x7f060089;

    /**
     * Begins the color_ run. color_4d through color_fa follow in character order, with digits
     * before letters, so color_69 (0x8d) precedes color_f0 (0x8e).
     */
    public static final int color_1 = 0x7f06008a;

    public static final int color_4d = 0x7f06008b;

    public static final int color_53 = 0x7f06008c;

    public static final int color_69 = 0x7f06008d;

    public static final int color_f0 = 0x7f06008e;

    public static final int color_f2 = 0x7f06008f;

    public static final int color_fa = 0x7f060090;

    public static final int color_gift_background = 0x7f060091;

    public static final int color_gift_def_tip = 0x7f060092;

    public static final int color_gift_def_update_btn = 0x7f060093;

    public static final int color_gift_def_update_btn_border = 0x7f060094;

    public static final int color_gift_plane_tittle = 0x7f060095;

    public static final int color_gift_txt_1 = 0x7f060096;

    public static final int color_gift_txt_2 = 0x7f060097;

    public static final int color_level_dailytask_level = 0x7f060098;

    public static final int color_level_dailytask_line = 0x7f060099;

    public static final int color_level_dailytask_name = 0x7f06009a;

    public static final int color_level_newbie_finish_gray = 0x7f06009b;

    public static final int color_level_permission_level_gray = 0x7f06009c;

    public static final int color_level_permission_level_orange = 0x7f06009d;

    public static final int color_level_permission_name = 0x7f06009e;

    public static final int color_level_yellow = 0x7f06009f;

    public static final int color_line = 0x7f0600a0;

    public static final int color_main_tittle_normal = 0x7f0600a1;

    public static final int color_orange = 0x7f0600a2;

    /**
     * Starts the com_facebook_ names. They form one contiguous run only because they share a
     * prefix and sort together. Adding or removing any color whose name sorts earlier renumbers
     * this whole run.
     */
    public static final int com_facebook_blue = 0x7f0600a3;

    public static final int com_facebook_button_background_color = 0x7f0600a4;

    public static final int com_facebook_button_background_color_disabled = 0x7f0600a5;

    public static final int com_facebook_button_background_color_pressed = 0x7f0600a6;

    public static final int com_facebook_button_send_background_color = 0x7f0600a7;

    public static final int com_facebook_button_send_background_color_pressed = 0x7f0600a8;

    public static final int com_facebook_button_text_color = 0x7f0600a9;

    public static final int com_facebook_device_auth_text = 0x7f0600aa;

    public static final int com_facebook_likeboxcountview_border_color = 0x7f0600ab;

    public static final int com_facebook_likeboxcountview_text_color = 0x7f0600ac;

    public static final int com_facebook_likeview_text_color = 0x7f0600ad;

    public static final int com_facebook_messenger_blue = 0x7f0600ae;

    public static final int com_facebook_primary_button_disabled_text_color = 0x7f0600af;

    public static final int com_facebook_primary_button_pressed_text_color = 0x7f0600b0;

    public static final int com_facebook_primary_button_text_color = 0x7f0600b1;

    public static final int com_facebook_send_button_text_color = 0x7f0600b2;

    public static final int com_smart_login_code = 0x7f0600b3;

    public static final int common_bg_color = 0x7f0600b4;

    /**
     * The _dark, _dark_default, _dark_disabled and later names follow their shared prefix in
     * suffix order. The shortest name comes first because it is a prefix of the rest.
     */
    public static final int common_google_signin_btn_text_dark = 0x7f0600b5;

    public static final int common_google_signin_btn_text_dark_default = 0x7f0600b6;

    public static final int common_google_signin_btn_text_dark_disabled = 0x7f0600b7;

    public static final int common_google_signin_btn_text_dark_focused = 0x7f0600b8;

    public static final int common_google_signin_btn_text_dark_pressed = 0x7f0600b9;

    public static final int common_google_signin_btn_text_light = 0x7f0600ba;

    public static final int common_google_signin_btn_text_light_default = 0x7f0600bb;

    public static final int common_google_signin_btn_text_light_disabled = 0x7f0600bc;

    public static final int common_google_signin_btn_text_light_focused = 0x7f0600bd;

    public static final int common_google_signin_btn_text_light_pressed = 0x7f0600be;

    public static final int common_google_signin_btn_tint = 0x7f0600bf;

    public static final int contentBackgroundColor = 0x7f0600c0;

    public static final int contentColor = 0x7f0600c1;

    public static final int conversation_txt_delete = 0x7f0600c2;

    public static final int dati_divider = 0x7f0600c3;

    public static final int dati_event_revive_code = 0x7f0600c4;

    public static final int dati_revice_code = 0x7f0600c5;

    public static final int dati_share_button_bg = 0x7f0600c6;

    public static final int dati_share_button_bg_disable = 0x7f0600c7;

    public static final int dati_share_hint_text = 0x7f0600c8;

    public static final int dati_sub_text = 0x7f0600c9;

    /**
     * This dd_debug_log_ group fills 0xca to 0xd0. Its ordering follows the suffix text, so the
     * _accent_ entries come before _background and _level_text.
     */
    public static final int dd_debug_log_accent_debug = 0x7f0600ca;

    public static final int dd_debug_log_accent_error = 0x7f0600cb;

    public static final int dd_debug_log_accent_info = 0x7f0600cc;

    public static final int dd_debug_log_accent_unknown = 0x7f0600cd;

    public static final int dd_debug_log_accent_warn = 0x7f0600ce;

    public static final int dd_debug_log_background = 0x7f0600cf;

    public static final int dd_debug_log_level_text = 0x7f0600d0;

    public static final int debug_txt_setting = 0x7f0600d1;

    public static final int design_bottom_navigation_shadow_color = 0x7f0600d2;

    public static final int design_default_color_primary = 0x7f0600d3;

    public static final int design_default_color_primary_dark = 0x7f0600d4;

    public static final int design_error = 0x7f0600d5;

    public static final int design_fab_shadow_end_color = 0x7f0600d6;

    public static final int design_fab_shadow_mid_color = 0x7f0600d7;

    public static final int design_fab_shadow_start_color = 0x7f0600d8;

    public static final int design_fab_stroke_end_inner_color = 0x7f0600d9;

    public static final int design_fab_stroke_end_outer_color = 0x7f0600da;

    public static final int design_fab_stroke_top_inner_color = 0x7f0600db;

    public static final int design_fab_stroke_top_outer_color = 0x7f0600dc;

    public static final int design_snackbar_background_color = 0x7f0600dd;

    public static final int design_tint_password_toggle = 0x7f0600de;

    public static final int dim_foreground_disabled_material_dark = 0x7f0600df;

    public static final int dim_foreground_disabled_material_light = 0x7f0600e0;

    public static final int dim_foreground_material_dark = 0x7f0600e1;

    public static final int dim_foreground_material_light = 0x7f0600e2;

    public static final int dim_gray_1 = 0x7f0600e3;

    public static final int dim_gray_1_a32 = 0x7f0600e4;

    public static final int dim_gray_1_a70 = 0x7f0600e5;

    public static final int divider_line_color = 0x7f0600e6;

    public static final int doki_tab_bg_color = 0x7f0600e7;

    public static final int doki_tab_selected_color = 0x7f0600e8;

    public static final int doki_tab_unselected_color = 0x7f0600e9;

    /**
     * error_color_material_dark (0xea) and error_color_material_light (0xeb) show the pattern used
     * by the paired _dark/_light names throughout: the two sit side by side because their names
     * differ only in the last word.
     */
    public static final int error_color_material_dark = 0x7f0600ea;

    public static final int error_color_material_light = 0x7f0600eb;

    public static final int family_tab_bottom_divider_color = 0x7f0600ec;

    public static final int follow_green = 0x7f0600ed;

    public static final int foreground_material_dark = 0x7f0600ee;

    public static final int foreground_material_light = 0x7f0600ef;

    public static final int gift_btn_send = 0x7f0600f0;

    public static final int gift_text_color = 0x7f0600f1;

    /**
     * Starts the gray_ series, which shows that sorting is by character and not by number. gray_1
     * is 0xf2, gray_10 through gray_19 take 0xf3 to 0xfc, and only then does gray_2 appear, at
     * 0xfd.
     */
    public static final int gray_1 = 0x7f0600f2;

    public static final int gray_10 = 0x7f0600f3;

    public static final int gray_11 = 0x7f0600f4;

    public static final int gray_12 = 0x7f0600f5;

    public static final int gray_13 = 0x7f0600f6;

    public static final int gray_14 = 0x7f0600f7;

    public static final int gray_15 = 0x7f0600f8;

    public static final int gray_16 = 0x7f0600f9;

    public static final int gray_17 = 0x7f0600fa;

    public static final int gray_18 = 0x7f0600fb;

    public static final int gray_19 = 0x7f0600fc;

    /**
     * At 0xfd because "gray_2" sorts after every "gray_1…" name. gray_20 to gray_22 and gray_2_a50
     * come next, with digits ahead of '_' at the sixth character.
     */
    public static final int gray_2 = 0x7f0600fd;

    public static final int gray_20 = 0x7f0600fe;

    public static final int gray_21 = 0x7f0600ff;

    public static final int gray_22 = 0x7f060100;

    public static final int gray_2_a50 = 0x7f060101;

    public static final int gray_3 = 0x7f060102;

    public static final int gray_4 = 0x7f060103;

    /**
     * At 0x104, right after gray_4 (0x103), because "gray_4" is a prefix of this name. gray_5 then
     * follows at 0x105.
     */
    public static final int gray_42_a48 = 0x7f060104;

    public static final int gray_5 = 0x7f060105;

    public static final int gray_6 = 0x7f060106;

    /**
     * At 0x107, between gray_6 (0x106) and gray_6_a50 (0x108). At the sixth character, '6' (0x36)
     * sorts below '_' (0x5f), and '_' sorts below 'd', which puts gray_6d at 0x109.
     */
    public static final int gray_66 = 0x7f060107;

    public static final int gray_6_a50 = 0x7f060108;

    public static final int gray_6d = 0x7f060109;

    public static final int gray_7 = 0x7f06010a;

    public static final int gray_8 = 0x7f06010b;

    public static final int gray_9 = 0x7f06010c;

    public static final int gray_ba = 0x7f06010d;

    /**
     * gray_line, gray_mask and gray_mask2 come after the numeric gray_ names because letters sort
     * above digits. gray_mask is a prefix of gray_mask2, so it comes first.
     */
    public static final int gray_line = 0x7f06010e;

    public static final int gray_mask = 0x7f06010f;

    public static final int gray_mask2 = 0x7f060110;

    public static final int green_1 = 0x7f060111;

    public static final int group_notify_like_text = 0x7f060112;

    public static final int highlighted_text_material_dark = 0x7f060113;

    public static final int highlighted_text_material_light = 0x7f060114;

    public static final int image_overlay_false = 0x7f060115;

    public static final int image_overlay_true = 0x7f060116;

    public static final int img_circular_inside = 0x7f060117;

    public static final int img_circular_middle = 0x7f060118;

    public static final int img_circular_outside = 0x7f060119;

    public static final int level_vp_indicator = 0x7f06011a;

    public static final int line_1 = 0x7f06011b;

    public static final int line_color = 0x7f06011c;

    public static final int line_titlebar_bottom = 0x7f06011d;

    public static final int live_txt_feature = 0x7f06011e;

    public static final int live_txt_hide_location = 0x7f06011f;

    public static final int login_page_text = 0x7f060120;

    public static final int lsit_divider = 0x7f060121;

    public static final int lsit_maintext = 0x7f060122;

    public static final int lsit_subtext = 0x7f060123;

    /**
     * The ID is just an index into the resource table. Looking up an ID that the running package's
     * table lacks makes the platform's getters throw Resources.NotFoundException instead of
     * returning a default color.
     */
    public static final int main = 0x7f060124;

    public static final int material_blue_grey_800 = 0x7f060125;

    public static final int material_blue_grey_900 = 0x7f060126;

    public static final int material_blue_grey_950 = 0x7f060127;

    /**
     * The material_deep_teal entries follow material_blue_grey because 'd' sorts after 'b'. The
     * run continues into material_drawer_, then material_grey_, and then materialize_, which comes
     * last since 'i' at that position sorts above '_'.
     */
    public static final int material_deep_teal_200 = 0x7f060128;

    public static final int material_deep_teal_500 = 0x7f060129;

    public static final int material_drawer_accent = 0x7f06012a;

    public static final int material_drawer_background = 0x7f06012b;

    public static final int material_drawer_dark_background = 0x7f06012c;

    public static final int material_drawer_dark_divider = 0x7f06012d;

    public static final int material_drawer_dark_header_selection_text = 0x7f06012e;

    public static final int material_drawer_dark_hint_icon = 0x7f06012f;

    public static final int material_drawer_dark_hint_text = 0x7f060130;

    public static final int material_drawer_dark_primary_icon = 0x7f060131;

    public static final int material_drawer_dark_primary_text = 0x7f060132;

    public static final int material_drawer_dark_secondary_text = 0x7f060133;

    public static final int material_drawer_dark_selected = 0x7f060134;

    public static final int material_drawer_dark_selected_text = 0x7f060135;

    public static final int material_drawer_divider = 0x7f060136;

    public static final int material_drawer_header_selection_text = 0x7f060137;

    public static final int material_drawer_hint_icon = 0x7f060138;

    public static final int material_drawer_hint_text = 0x7f060139;

    public static final int material_drawer_primary = 0x7f06013a;

    public static final int material_drawer_primary_dark = 0x7f06013b;

    public static final int material_drawer_primary_icon = 0x7f06013c;

    public static final int material_drawer_primary_light = 0x7f06013d;

    public static final int material_drawer_primary_text = 0x7f06013e;

    public static final int material_drawer_secondary_text = 0x7f06013f;

    public static final int material_drawer_selected = 0x7f060140;

    public static final int material_drawer_selected_text = 0x7f060141;

    public static final int material_grey_100 = 0x7f060142;

    public static final int material_grey_300 = 0x7f060143;

    public static final int material_grey_50 = 0x7f060144;

    public static final int material_grey_600 = 0x7f060145;

    public static final int material_grey_800 = 0x7f060146;

    public static final int material_grey_850 = 0x7f060147;

    public static final int material_grey_900 = 0x7f060148;

    /**
     * These materialize_ entries sit after every material_ name: at the ninth character, 'i'
     * (0x69) is greater than '_' (0x5f).
     */
    public static final int materialize_accent = 0x7f060149;

    public static final int materialize_primary = 0x7f06014a;

    public static final int materialize_primary_dark = 0x7f06014b;

    public static final int materialize_primary_light = 0x7f06014c;

    /**
     * Starts the md_ palette names. Within each hue, the shade suffixes sort as text, not as
     * numbers. For amber: _100, _200, _300 and _400 take 0x14d to 0x150, then _50 at 0x151, then
     * _500 to _900 up to 0x156.
     */
    public static final int md_amber_100 = 0x7f06014d;

    public static final int md_amber_200 = 0x7f06014e;

    public static final int md_amber_300 = 0x7f06014f;

    public static final int md_amber_400 = 0x7f060150;

    /**
     * At 0x151, between md_amber_400 and md_amber_500. After "md_amber_", '5' beats '4', and
     * "md_amber_50" is a prefix of "md_amber_500", so it comes first. Other hues follow the same
     * placement.
     */
    public static final int md_amber_50 = 0x7f060151;

    public static final int md_amber_500 = 0x7f060152;

    public static final int md_amber_600 = 0x7f060153;

    public static final int md_amber_700 = 0x7f060154;

    public static final int md_amber_800 = 0x7f060155;

    public static final int md_amber_900 = 0x7f060156;

    /**
     * The A-prefixed shades follow all the digit shades, because 'A' (0x41) sorts above '9'
     * (0x39). md_amber_A100 through md_amber_A700 therefore take 0x157 to 0x15a, after
     * md_amber_900 at 0x156.
     */
    public static final int md_amber_A100 = 0x7f060157;

    public static final int md_amber_A200 = 0x7f060158;

    public static final int md_amber_A400 = 0x7f060159;

    public static final int md_amber_A700 = 0x7f06015a;

    /**
     * Sorts between md_amber_ and md_blue_ because "bl" follows "am". The four-digit suffix plays
     * no special part in the ordering.
     */
    public static final int md_black_1000 = 0x7f06015b;

    public static final int md_blue_100 = 0x7f06015c;

    public static final int md_blue_200 = 0x7f06015d;

    public static final int md_blue_300 = 0x7f06015e;

    public static final int md_blue_400 = 0x7f06015f;

    public static final int md_blue_50 = 0x7f060160;

    public static final int md_blue_500 = 0x7f060161;

    public static final int md_blue_600 = 0x7f060162;

    public static final int md_blue_700 = 0x7f060163;

    public static final int md_blue_800 = 0x7f060164;

    public static final int md_blue_900 = 0x7f060165;

    public static final int md_blue_A100 = 0x7f060166;

    public static final int md_blue_A200 = 0x7f060167;

    public static final int md_blue_A400 = 0x7f060168;

    public static final int md_blue_A700 = 0x7f060169;

    public static final int md_blue_grey_100 = 0x7f06016a;

    public static final int md_blue_grey_200 = 0x7f06016b;

    public static final int md_blue_grey_300 = 0x7f06016c;

    public static final int md_blue_grey_400 = 0x7f06016d;

    public static final int md_blue_grey_50 = 0x7f06016e;

    public static final int md_blue_grey_500 = 0x7f06016f;

    public static final int md_blue_grey_600 = 0x7f060170;

    public static final int md_blue_grey_700 = 0x7f060171;

    public static final int md_blue_grey_800 = 0x7f060172;

    public static final int md_blue_grey_900 = 0x7f060173;

    public static final int md_brown_100 = 0x7f060174;

    public static final int md_brown_200 = 0x7f060175;

    public static final int md_brown_300 = 0x7f060176;

    public static final int md_brown_400 = 0x7f060177;

    public static final int md_brown_50 = 0x7f060178;

    public static final int md_brown_500 = 0x7f060179;

    public static final int md_brown_600 = 0x7f06017a;

    public static final int md_brown_700 = 0x7f06017b;

    public static final int md_brown_800 = 0x7f06017c;

    public static final int md_brown_900 = 0x7f06017d;

    public static final int md_cyan_100 = 0x7f06017e;

    public static final int md_cyan_200 = 0x7f06017f;

    public static final int md_cyan_300 = 0x7f060180;

    public static final int md_cyan_400 = 0x7f060181;

    public static final int md_cyan_50 = 0x7f060182;

    public static final int md_cyan_500 = 0x7f060183;

    public static final int md_cyan_600 = 0x7f060184;

    public static final int md_cyan_700 = 0x7f060185;

    public static final int md_cyan_800 = 0x7f060186;

    public static final int md_cyan_900 = 0x7f060187;

    public static final int md_cyan_A100 = 0x7f060188;

    public static final int md_cyan_A200 = 0x7f060189;

    public static final int md_cyan_A400 = 0x7f06018a;

    public static final int md_cyan_A700 = 0x7f06018b;

    /**
     * The md_dark_ entries sit between md_cyan_ and md_deep_orange_. "dar" sorts before "dee"
     * since 'a' comes before 'e'.
     */
    public static final int md_dark_appbar = 0x7f06018c;

    public static final int md_dark_background = 0x7f06018d;

    public static final int md_dark_cards = 0x7f06018e;

    public static final int md_dark_dialogs = 0x7f06018f;

    public static final int md_dark_disabled = 0x7f060190;

    public static final int md_dark_dividers = 0x7f060191;

    public static final int md_dark_primary_icon = 0x7f060192;

    public static final int md_dark_primary_text = 0x7f060193;

    public static final int md_dark_secondary = 0x7f060194;

    public static final int md_dark_statusbar = 0x7f060195;

    public static final int md_deep_orange_100 = 0x7f060196;

    public static final int md_deep_orange_200 = 0x7f060197;

    public static final int md_deep_orange_300 = 0x7f060198;

    public static final int md_deep_orange_400 = 0x7f060199;

    public static final int md_deep_orange_50 = 0x7f06019a;

    public static final int md_deep_orange_500 = 0x7f06019b;

    public static final int md_deep_orange_600 = 0x7f06019c;

    public static final int md_deep_orange_700 = 0x7f06019d;

    public static final int md_deep_orange_800 = 0x7f06019e;

    public static final int md_deep_orange_900 = 0x7f06019f;

    public static final int md_deep_orange_A100 = 0x7f0601a0;

    public static final int md_deep_orange_A200 = 0x7f0601a1;

    public static final int md_deep_orange_A400 = 0x7f0601a2;

    public static final int md_deep_orange_A700 = 0x7f0601a3;

    public static final int md_deep_purple_100 = 0x7f0601a4;

    public static final int md_deep_purple_200 = 0x7f0601a5;

    public static final int md_deep_purple_300 = 0x7f0601a6;

    public static final int md_deep_purple_400 = 0x7f0601a7;

    public static final int md_deep_purple_50 = 0x7f0601a8;

    public static final int md_deep_purple_500 = 0x7f0601a9;

    public static final int md_deep_purple_600 = 0x7f0601aa;

    public static final int md_deep_purple_700 = 0x7f0601ab;

    public static final int md_deep_purple_800 = 0x7f0601ac;

    public static final int md_deep_purple_900 = 0x7f0601ad;

    public static final int md_deep_purple_A100 = 0x7f0601ae;

    public static final int md_deep_purple_A200 = 0x7f0601af;

    public static final int md_deep_purple_A400 = 0x7f0601b0;

    public static final int md_deep_purple_A700 = 0x7f0601b1;

    public static final int md_green_100 = 0x7f0601b2;

    public static final int md_green_200 = 0x7f0601b3;

    public static final int md_green_300 = 0x7f0601b4;

    public static final int md_green_400 = 0x7f0601b5;

    public static final int md_green_50 = 0x7f0601b6;

    public static final int md_green_500 = 0x7f0601b7;

    public static final int md_green_600 = 0x7f0601b8;

    public static final int md_green_700 = 0x7f0601b9;

    public static final int md_green_800 = 0x7f0601ba;

    public static final int md_green_900 = 0x7f0601bb;

    public static final int md_green_A100 = 0x7f0601bc;

    public static final int md_green_A200 = 0x7f0601bd;

    public static final int md_green_A400 = 0x7f0601be;

    public static final int md_green_A700 = 0x7f0601bf;

    public static final int md_grey_100 = 0x7f0601c0;

    public static final int md_grey_200 = 0x7f0601c1;

    public static final int md_grey_300 = 0x7f0601c2;

    public static final int md_grey_400 = 0x7f0601c3;

    public static final int md_grey_50 = 0x7f0601c4;

    public static final int md_grey_500 = 0x7f0601c5;

    public static final int md_grey_600 = 0x7f0601c6;

    public static final int md_grey_700 = 0x7f0601c7;

    public static final int md_grey_800 = 0x7f0601c8;

    /**
     * md_grey_850 at 0x1c9 falls between md_grey_800 (0x1c8) and md_grey_900 (0x1ca) because '8'
     * sorts before '9'. Shades extra to one hue, like this one, simply take the next slot,
     * shifting the IDs of every later entry.
     */
    public static final int md_grey_850 = 0x7f0601c9;

    public static final int md_grey_900 = 0x7f0601ca;

    public static final int md_indigo_100 = 0x7f0601cb;

    public static final int md_indigo_200 = 0x7f0601cc;

    public static final int md_indigo_300 = 0x7f0601cd;

    public static final int md_indigo_400 = 0x7f0601ce;

    public static final int md_indigo_50 = 0x7f0601cf;

    public static final int md_indigo_500 = 0x7f0601d0;

    public static final int md_indigo_600 = 0x7f0601d1;

    public static final int md_indigo_700 = 0x7f0601d2;

    public static final int md_indigo_800 = 0x7f0601d3;

    public static final int md_indigo_900 = 0x7f0601d4;

    public static final int md_indigo_A100 = 0x7f0601d5;

    public static final int md_indigo_A200 = 0x7f0601d6;

    public static final int md_indigo_A400 = 0x7f0601d7;

    public static final int md_indigo_A700 = 0x7f0601d8;

    /**
     * The md_light_ names interleave with md_light_blue_ and md_light_green_ by character order.
     * md_light_appbar and md_light_background come before the blue shades, and md_light_cards to
     * md_light_dividers fall between blue and green.
     */
    public static final int md_light_appbar = 0x7f0601d9;

    public static final int md_light_background = 0x7f0601da;

    public static final int md_light_blue_100 = 0x7f0601db;

    public static final int md_light_blue_200 = 0x7f0601dc;

    public static final int md_light_blue_300 = 0x7f0601dd;

    public static final int md_light_blue_400 = 0x7f0601de;

    public static final int md_light_blue_50 = 0x7f0601df;

    public static final int md_light_blue_500 = 0x7f0601e0;

    public static final int md_light_blue_600 = 0x7f0601e1;

    public static final int md_light_blue_700 = 0x7f0601e2;

    public static final int md_light_blue_800 = 0x7f0601e3;

    public static final int md_light_blue_900 = 0x7f0601e4;

    public static final int md_light_blue_A100 = 0x7f0601e5;

    public static final int md_light_blue_A200 = 0x7f0601e6;

    public static final int md_light_blue_A400 = 0x7f0601e7;

    public static final int md_light_blue_A700 = 0x7f0601e8;

    public static final int md_light_cards = 0x7f0601e9;

    public static final int md_light_dialogs = 0x7f0601ea;

    public static final int md_light_disabled = 0x7f0601eb;

    public static final int md_light_dividers = 0x7f0601ec;

    public static final int md_light_green_100 = 0x7f0601ed;

    public static final int md_light_green_200 = 0x7f0601ee;

    public static final int md_light_green_300 = 0x7f0601ef;

    public static final int md_light_green_400 = 0x7f0601f0;

    public static final int md_light_green_50 = 0x7f0601f1;

    public static final int md_light_green_500 = 0x7f0601f2;

    public static final int md_light_green_600 = 0x7f0601f3;

    public static final int md_light_green_700 = 0x7f0601f4;

    public static final int md_light_green_800 = 0x7f0601f5;

    public static final int md_light_green_900 = 0x7f0601f6;

    public static final int md_light_green_A100 = 0x7f0601f7;

    public static final int md_light_green_A200 = 0x7f0601f8;

    public static final int md_light_green_A400 = 0x7f0601f9;

    public static final int md_light_green_A700 = 0x7f0601fa;

    public static final int md_light_primary_icon = 0x7f0601fb;

    public static final int md_light_primary_text = 0x7f0601fc;

    public static final int md_light_secondary = 0x7f0601fd;

    public static final int md_light_statusbar = 0x7f0601fe;

    public static final int md_lime_100 = 0x7f0601ff;

    public static final int md_lime_200 = 0x7f060200;

    public static final int md_lime_300 = 0x7f060201;

    public static final int md_lime_400 = 0x7f060202;

    public static final int md_lime_50 = 0x7f060203;

    public static final int md_lime_500 = 0x7f060204;

    public static final int md_lime_600 = 0x7f060205;

    public static final int md_lime_700 = 0x7f060206;

    public static final int md_lime_800 = 0x7f060207;

    public static final int md_lime_900 = 0x7f060208;

    public static final int md_lime_A100 = 0x7f060209;

    public static final int md_lime_A200 = 0x7f06020a;

    public static final int md_lime_A400 = 0x7f06020b;

    public static final int md_lime_A700 = 0x7f06020c;

    public static final int md_orange_100 = 0x7f06020d;

    public static final int md_orange_200 = 0x7f06020e;

    public static final int md_orange_300 = 0x7f06020f;

    public static final int md_orange_400 = 0x7f060210;

    public static final int md_orange_50 = 0x7f060211;

    public static final int md_orange_500 = 0x7f060212;

    public static final int md_orange_600 = 0x7f060213;

    public static final int md_orange_700 = 0x7f060214;

    public static final int md_orange_800 = 0x7f060215;

    public static final int md_orange_900 = 0x7f060216;

    public static final int md_orange_A100 = 0x7f060217;

    public static final int md_orange_A200 = 0x7f060218;

    public static final int md_orange_A400 = 0x7f060219;

    public static final int md_orange_A700 = 0x7f06021a;

    public static final int md_pink_100 = 0x7f06021b;

    public static final int md_pink_200 = 0x7f06021c;

    public static final int md_pink_300 = 0x7f06021d;

    public static final int md_pink_400 = 0x7f06021e;

    public static final int md_pink_50 = 0x7f06021f;

    public static final int md_pink_500 = 0x7f060220;

    public static final int md_pink_600 = 0x7f060221;

    public static final int md_pink_700 = 0x7f060222;

    public static final int md_pink_800 = 0x7f060223;

    public static final int md_pink_900 = 0x7f060224;

    public static final int md_pink_A100 = 0x7f060225;

    public static final int md_pink_A200 = 0x7f060226;

    public static final int md_pink_A400 = 0x7f060227;

    public static final int md_pink_A700 = 0x7f060228;

    public static final int md_purple_100 = 0x7f060229;

    public static final int md_purple_200 = 0x7f06022a;

    public static final int md_purple_300 = 0x7f06022b;

    public static final int md_purple_400 = 0x7f06022c;

    public static final int md_purple_50 = 0x7f06022d;

    public static final int md_purple_500 = 0x7f06022e;

    public static final int md_purple_600 = 0x7f06022f;

    public static final int md_purple_700 = 0x7f060230;

    public static final int md_purple_800 = 0x7f060231;

    public static final int md_purple_900 = 0x7f060232;

    public static final int md_purple_A100 = 0x7f060233;

    public static final int md_purple_A200 = 0x7f060234;

    public static final int md_purple_A400 = 0x7f060235;

    public static final int md_purple_A700 = 0x7f060236;

    public static final int md_red_100 = 0x7f060237;

    public static final int md_red_200 = 0x7f060238;

    public static final int md_red_300 = 0x7f060239;

    public static final int md_red_400 = 0x7f06023a;

    public static final int md_red_50 = 0x7f06023b;

    public static final int md_red_500 = 0x7f06023c;

    public static final int md_red_600 = 0x7f06023d;

    public static final int md_red_700 = 0x7f06023e;

    public static final int md_red_800 = 0x7f06023f;

    public static final int md_red_900 = 0x7f060240;

    public static final int md_red_A100 = 0x7f060241;

    public static final int md_red_A200 = 0x7f060242;

    public static final int md_red_A400 = 0x7f060243;

    public static final int md_red_A700 = 0x7f060244;

    public static final int md_teal_100 = 0x7f060245;

    public static final int md_teal_200 = 0x7f060246;

    public static final int md_teal_300 = 0x7f060247;

    public static final int md_teal_400 = 0x7f060248;

    public static final int md_teal_50 = 0x7f060249;

    public static final int md_teal_500 = 0x7f06024a;

    public static final int md_teal_600 = 0x7f06024b;

    public static final int md_teal_700 = 0x7f06024c;

    public static final int md_teal_800 = 0x7f06024d;

    public static final int md_teal_900 = 0x7f06024e;

    public static final int md_teal_A100 = 0x7f06024f;

    public static final int md_teal_A200 = 0x7f060250;

    public static final int md_teal_A400 = 0x7f060251;

    public static final int md_teal_A700 = 0x7f060252;

    /**
     * The black and white 1000 entries sit at opposite ends of the md_ run, purely by name order.
     * Their IDs are 0x15b and 0x253.
     */
    public static final int md_white_1000 = 0x7f060253;

    public static final int md_yellow_100 = 0x7f060254;

    public static final int md_yellow_200 = 0x7f060255;

    public static final int md_yellow_300 = 0x7f060256;

    public static final int md_yellow_400 = 0x7f060257;

    public static final int md_yellow_50 = 0x7f060258;

    public static final int md_yellow_500 = 0x7f060259;

    public static final int md_yellow_600 = 0x7f06025a;

    public static final int md_yellow_700 = 0x7f06025b;

    public static final int md_yellow_800 = 0x7f06025c;

    public static final int md_yellow_900 = 0x7f06025d;

    public static final int md_yellow_A100 = 0x7f06025e;

    public static final int md_yellow_A200 = 0x7f06025f;

    public static final int md_yellow_A400 = 0x7f060260;

    public static final int md_yellow_A700 = 0x7f060261;

    /**
     * Starts the mtrl_ names, placed after every md_ name because 't' sorts after 'd'. The run
     * ends with mtrl_textinput_hovered_box_stroke_color at 0x27b, just before nameColor.
     */
    public static final int mtrl_bottom_nav_colored_item_tint = 0x7f060262;

    public static final int mtrl_bottom_nav_item_tint = 0x7f060263;

    public static final int mtrl_btn_bg_color_disabled = 0x7f060264;

    public static final int mtrl_btn_bg_color_selector = 0x7f060265;

    public static final int mtrl_btn_ripple_color = 0x7f060266;

    public static final int mtrl_btn_stroke_color_selector = 0x7f060267;

    public static final int mtrl_btn_text_btn_ripple_color = 0x7f060268;

    public static final int mtrl_btn_text_color_disabled = 0x7f060269;

    public static final int mtrl_btn_text_color_selector = 0x7f06026a;

    public static final int mtrl_btn_transparent_bg_color = 0x7f06026b;

    public static final int mtrl_chip_background_color = 0x7f06026c;

    public static final int mtrl_chip_close_icon_tint = 0x7f06026d;

    public static final int mtrl_chip_ripple_color = 0x7f06026e;

    public static final int mtrl_chip_text_color = 0x7f06026f;

    public static final int mtrl_fab_ripple_color = 0x7f060270;

    public static final int mtrl_scrim_color = 0x7f060271;

    public static final int mtrl_tabs_colored_ripple_color = 0x7f060272;

    public static final int mtrl_tabs_icon_color_selector = 0x7f060273;

    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060274;

    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f060275;

    public static final int mtrl_tabs_ripple_color = 0x7f060276;

    public static final int mtrl_text_btn_text_color_selector = 0x7f060277;

    public static final int mtrl_textinput_default_box_stroke_color = 0x7f060278;

    public static final int mtrl_textinput_disabled_color = 0x7f060279;

    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f06027a;

    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f06027b;

    /**
     * At 0x27c: "na" sorts after "mt" and before "no", so the camel-case name lands between the
     * mtrl_ run and notification_action_color_filter at 0x27d.
     */
    public static final int nameColor = 0x7f06027c;

    public static final int notification_action_color_filter = 0x7f06027d;

    public static final int notification_icon_bg_color = 0x7f06027e;

    public static final int notification_material_background_media_default_color = 0x7f06027f;

    public static final int overly_user_img = 0x7f060280;

    public static final int picture_list_text_color = 0x7f060281;

    public static final int picture_preview_text_color = 0x7f060282;

    /**
     * pk_copper, pk_gold and pk_silver take consecutive IDs in alphabetical order, not in any
     * order their names might suggest.
     */
    public static final int pk_copper = 0x7f060283;

    public static final int pk_gold = 0x7f060284;

    public static final int pk_silver = 0x7f060285;

    public static final int pressed = 0x7f060286;

    public static final int primary = 0x7f060287;

    public static final int primary_dark = 0x7f060288;

    public static final int primary_dark_material_dark = 0x7f060289;

    public static final int primary_dark_material_light = 0x7f06028a;

    public static final int primary_light = 0x7f06028b;

    public static final int primary_material_dark = 0x7f06028c;

    public static final int primary_material_light = 0x7f06028d;

    public static final int primary_text_default_material_dark = 0x7f06028e;

    public static final int primary_text_default_material_light = 0x7f06028f;

    public static final int primary_text_disabled_material_dark = 0x7f060290;

    public static final int primary_text_disabled_material_light = 0x7f060291;

    public static final int product_main_black = 0x7f060292;

    public static final int product_main_blue = 0x7f060293;

    public static final int product_main_blue_green = 0x7f060294;

    public static final int product_main_color = 0x7f060295;

    public static final int product_main_rose_red = 0x7f060296;

    public static final int profile_bg_relationship = 0x7f060297;

    public static final int profile_txt_relationship = 0x7f060298;

    public static final int purple_line = 0x7f060299;

    public static final int purple_mask_a50 = 0x7f06029a;

    public static final int recommend_txt_all = 0x7f06029b;

    public static final int record_normal = 0x7f06029c;

    public static final int record_normal_txt = 0x7f06029d;

    public static final int record_start = 0x7f06029e;

    public static final int record_want_cancel = 0x7f06029f;

    public static final int red = 0x7f0602a0;

    public static final int red_1 = 0x7f0602a1;

    public static final int red_a85 = 0x7f0602a2;

    public static final int red_splash = 0x7f0602a3;

    public static final int ripple_material_dark = 0x7f0602a4;

    public static final int ripple_material_light = 0x7f0602a5;

    public static final int secondary_text_default_material_dark = 0x7f0602a6;

    public static final int secondary_text_default_material_light = 0x7f0602a7;

    public static final int secondary_text_disabled_material_dark = 0x7f0602a8;

    public static final int secondary_text_disabled_material_light = 0x7f0602a9;

    public static final int seekbar_bg = 0x7f0602aa;

    public static final int seekbar_text = 0x7f0602ab;

    /**
     * Like the other resources in this table, this entry is referenced by one int. Whether a
     * caller reads it with getColor or getColorStateList depends on the resource it names, and the
     * ID alone does not show which.
     */
    public static final int selector_anchor_setting_text = 0x7f0602ac;

    public static final int selector_beautify_text = 0x7f0602ad;

    public static final int selector_feedback_option = 0x7f0602ae;

    public static final int selector_follow_page_tab_text = 0x7f0602af;

    public static final int selector_gift_tab = 0x7f0602b0;

    public static final int selector_new_friends_tab = 0x7f0602b1;

    public static final int selector_prepare_live_tab = 0x7f0602b2;

    public static final int selector_text_new_friends_opt_button = 0x7f0602b3;

    public static final int selector_text_valentine_bt = 0x7f0602b4;

    /**
     * The next four names are used exactly as declared. Their slots come from the sort:
     * ssxinmian5, then ssxinxian1, then ssxinzi1, with ssxinzi1_press after ssxinzi1, which is its
     * prefix.
     */
    public static final int ssxinmian5 = 0x7f0602b5;

    public static final int ssxinxian1 = 0x7f0602b6;

    public static final int ssxinzi1 = 0x7f0602b7;

    public static final int ssxinzi1_press = 0x7f0602b8;

    public static final int switch_thumb_disabled_material_dark = 0x7f0602b9;

    public static final int switch_thumb_disabled_material_light = 0x7f0602ba;

    public static final int switch_thumb_material_dark = 0x7f0602bb;

    public static final int switch_thumb_material_light = 0x7f0602bc;

    public static final int switch_thumb_normal_material_dark = 0x7f0602bd;

    public static final int switch_thumb_normal_material_light = 0x7f0602be;

    public static final int tab_color_false = 0x7f0602bf;

    public static final int tab_color_true = 0x7f0602c0;

    public static final int tab_history = 0x7f0602c1;

    public static final int tab_message = 0x7f0602c2;

    public static final int tab_text = 0x7f0602c3;

    public static final int tab_text_normal = 0x7f0602c4;

    public static final int tab_text_pressed = 0x7f0602c5;

    /**
     * text_1 through text_6 hold consecutive IDs 0x2c6 to 0x2cb. Like the level series elsewhere,
     * they stay adjacent only while no name sorts among them.
     */
    public static final int text_1 = 0x7f0602c6;

    public static final int text_2 = 0x7f0602c7;

    public static final int text_3 = 0x7f0602c8;

    public static final int text_4 = 0x7f0602c9;

    public static final int text_5 = 0x7f0602ca;

    public static final int text_6 = 0x7f0602cb;

    public static final int time_color = 0x7f0602cc;

    public static final int titlebar_text_noraml = 0x7f0602cd;

    public static final int titlebar_text_selected = 0x7f0602ce;

    public static final int tooltip_background_dark = 0x7f0602cf;

    public static final int tooltip_background_light = 0x7f0602d0;

    /**
     * transparent is a prefix of transparent_db and transparent_white, so those two take the next
     * IDs 0x2d2 and 0x2d3, in that order.
     */
    public static final int transparent = 0x7f0602d1;

    public static final int transparent_db = 0x7f0602d2;

    public static final int transparent_white = 0x7f0602d3;

    /**
     * The tw__ names, with a double underscore, come after transparent_white because "tw" sorts
     * above "tr". They run from 0x2d4 to 0x2ea, ending before the ucrop_ group.
     */
    public static final int tw__black_opacity_10 = 0x7f0602d4;

    public static final int tw__blue_default = 0x7f0602d5;

    public static final int tw__blue_pressed = 0x7f0602d6;

    public static final int tw__composer_black = 0x7f0602d7;

    public static final int tw__composer_blue = 0x7f0602d8;

    public static final int tw__composer_blue_text = 0x7f0602d9;

    public static final int tw__composer_deep_gray = 0x7f0602da;

    public static final int tw__composer_light_gray = 0x7f0602db;

    public static final int tw__composer_red = 0x7f0602dc;

    public static final int tw__composer_white = 0x7f0602dd;

    public static final int tw__cta_border_color = 0x7f0602de;

    public static final int tw__cta_text_color = 0x7f0602df;

    public static final int tw__light_gray = 0x7f0602e0;

    public static final int tw__seekbar_thumb_inner_color = 0x7f0602e1;

    public static final int tw__seekbar_thumb_outer_color = 0x7f0602e2;

    public static final int tw__solid_white = 0x7f0602e3;

    public static final int tw__tweet_action_color = 0x7f0602e4;

    public static final int tw__tweet_action_dark_highlight_color = 0x7f0602e5;

    public static final int tw__tweet_action_light_highlight_color = 0x7f0602e6;

    public static final int tw__tweet_dark_container_bg_color = 0x7f0602e7;

    public static final int tw__tweet_dark_primary_text_color = 0x7f0602e8;

    public static final int tw__tweet_light_container_bg_color = 0x7f0602e9;

    public static final int tw__tweet_light_primary_text_color = 0x7f0602ea;

    /**
     * The ucrop_color_ names sort by suffix, and ucrop_scale_text_view_selector closes the group
     * at 0x2f9, because "s" follows "c" after the shared prefix.
     */
    public static final int ucrop_color_crop_background = 0x7f0602eb;

    public static final int ucrop_color_default_crop_frame = 0x7f0602ec;

    public static final int ucrop_color_default_crop_grid = 0x7f0602ed;

    public static final int ucrop_color_default_dimmed = 0x7f0602ee;

    public static final int ucrop_color_default_logo = 0x7f0602ef;

    public static final int ucrop_color_grey = 0x7f0602f0;

    public static final int ucrop_color_progress_wheel_line = 0x7f0602f1;

    public static final int ucrop_color_statusbar = 0x7f0602f2;

    public static final int ucrop_color_toolbar = 0x7f0602f3;

    public static final int ucrop_color_toolbar_widget = 0x7f0602f4;

    public static final int ucrop_color_widget = 0x7f0602f5;

    public static final int ucrop_color_widget_active = 0x7f0602f6;

    public static final int ucrop_color_widget_background = 0x7f0602f7;

    public static final int ucrop_color_widget_text = 0x7f0602f8;

    public static final int ucrop_scale_text_view_selector = 0x7f0602f9;

    /**
     * These unnamed entries take their IDs from their position in the sorted list, not from the
     * numerals in their names. unnamed16 is 0x309, and the next entry, unnamed18, is 0x30a.
     */
    public static final int unnamed01 = 0x7f0602fa;

    public static final int unnamed02 = 0x7f0602fb;

    public static final int unnamed03 = 0x7f0602fc;

    public static final int unnamed04 = 0x7f0602fd;

    public static final int unnamed05 = 0x7f0602fe;

    public static final int unnamed06 = 0x7f0602ff;

    public static final int unnamed07 = 0x7f060300;

    public static final int unnamed08 = 0x7f060301;

    public static final int unnamed09 = 0x7f060302;

    public static final int unnamed10 = 0x7f060303;

    public static final int unnamed11 = 0x7f060304;

    public static final int unnamed12 = 0x7f060305;

    public static final int unnamed13 = 0x7f060306;

    public static final int unnamed14 = 0x7f060307;

    public static final int unnamed15 = 0x7f060308;

    public static final int unnamed16 = 0x7f060309;

    /**
     * Gets 0x30a, one more than unnamed16 at 0x309. So an unnamed entry's suffix and its entry
     * index are unrelated numbers.
     */
    public static final int unnamed18 = 0x7f06030a;

    public static final int unnamed19 = 0x7f06030b;

    public static final int unnamed20 = 0x7f06030c;

    public static final int unnamed21 = 0x7f06030d;

    public static final int unnamed22 = 0x7f06030e;

    public static final int unnamed23 = 0x7f06030f;

    public static final int unnamed24 = 0x7f060310;

    public static final int unnamed25 = 0x7f060311;

    public static final int unnamed26 = 0x7f060312;

    public static final int unnamed28 = 0x7f060313;

    public static final int unnamed29 = 0x7f060314;

    public static final int unnamed30 = 0x7f060315;

    public static final int unnamed31 = 0x7f060316;

    /**
     * The family level names are sorted by tier word, not by rank: bronze, colorful_gem, crown,
     * diamond, gem, gold, silver take 0x317 to 0x31d.
     */
    public static final int user_card_family_level_bg_bronze = 0x7f060317;

    public static final int user_card_family_level_bg_colorful_gem = 0x7f060318;

    public static final int user_card_family_level_bg_crown = 0x7f060319;

    public static final int user_card_family_level_bg_diamond = 0x7f06031a;

    public static final int user_card_family_level_bg_gem = 0x7f06031b;

    public static final int user_card_family_level_bg_gold = 0x7f06031c;

    public static final int user_card_family_level_bg_silver = 0x7f06031d;

    public static final int user_card_follow_text = 0x7f06031e;

    /**
     * The fun level series shows the same text ordering as gray_: _1 at 0x31f, then _10 at 0x320,
     * and only then _2 to _9 at 0x321 to 0x328. Adding base plus level would not yield the right
     * entry for levels 2 and up.
     */
    public static final int user_card_fun_level_bg_1 = 0x7f06031f;

    /**
     * At 0x320, ahead of user_card_fun_level_bg_2, because "1" is its prefix's last character and
     * '1' sorts before '2'.
     */
    public static final int user_card_fun_level_bg_10 = 0x7f060320;

    public static final int user_card_fun_level_bg_2 = 0x7f060321;

    public static final int user_card_fun_level_bg_3 = 0x7f060322;

    public static final int user_card_fun_level_bg_4 = 0x7f060323;

    public static final int user_card_fun_level_bg_5 = 0x7f060324;

    public static final int user_card_fun_level_bg_6 = 0x7f060325;

    public static final int user_card_fun_level_bg_7 = 0x7f060326;

    public static final int user_card_fun_level_bg_8 = 0x7f060327;

    public static final int user_card_fun_level_bg_9 = 0x7f060328;

    public static final int user_card_level_text_no = 0x7f060329;

    public static final int user_card_unfollow_text = 0x7f06032a;

    public static final int user_profile_card_divider = 0x7f06032b;

    public static final int uvv_black = 0x7f06032c;

    public static final int uvv_gray = 0x7f06032d;

    public static final int uvv_light_gray = 0x7f06032e;

    public static final int uvv_titlebar_bg = 0x7f06032f;

    public static final int video_bgm_name = 0x7f060330;

    public static final int video_common_bg_color = 0x7f060331;

    public static final int viewfinder_text_color = 0x7f060332;

    /**
     * The wealth_level_bg_0 to _9 entries fill 0x333 to 0x33c in numeric order. That holds only
     * because each suffix is a single digit, so text order and number order agree.
     */
    public static final int wealth_level_bg_0 = 0x7f060333;

    public static final int wealth_level_bg_1 = 0x7f060334;

    public static final int wealth_level_bg_2 = 0x7f060335;

    public static final int wealth_level_bg_3 = 0x7f060336;

    public static final int wealth_level_bg_4 = 0x7f060337;

    public static final int wealth_level_bg_5 = 0x7f060338;

    public static final int wealth_level_bg_6 = 0x7f060339;

    public static final int wealth_level_bg_7 = 0x7f06033a;

    public static final int wealth_level_bg_8 = 0x7f06033b;

    public static final int wealth_level_bg_9 = 0x7f06033c;

    /**
     * At 0x33d, decimal 829: 0x33d = 3 × 256 + 61. The shorter white_ names with digit suffixes
     * come next, ahead of the white_a names, because '1', '3' and '5' sort below 'a'.
     */
    public static final int white = 0x7f06033d;

    public static final int white_15 = 0x7f06033e;

    public static final int white_30 = 0x7f06033f;

    public static final int white_50 = 0x7f060340;

    /**
     * At 0x341, after white_50 (0x340). The sort puts white_15, white_30 and white_50 before any
     * white_a name, so the two alpha-style families do not interleave.
     */
    public static final int white_a12 = 0x7f060341;

    public static final int white_a24 = 0x7f060342;

    public static final int white_a30 = 0x7f060343;

    public static final int white_a40 = 0x7f060344;

    public static final int white_a50 = 0x7f060345;

    public static final int white_a60 = 0x7f060346;

    public static final int white_a68 = 0x7f060347;

    public static final int white_a80 = 0x7f060348;

    /**
     * Starts the zxing_ names, which sort last in the class because 'z' is the highest first
     * letter. The zxing_custom_ entries come before zxing_result_view since 'c' sorts before 'r'.
     */
    public static final int zxing_custom_possible_result_points = 0x7f060349;

    public static final int zxing_custom_result_view = 0x7f06034a;

    public static final int zxing_custom_viewfinder_laser = 0x7f06034b;

    public static final int zxing_custom_viewfinder_mask = 0x7f06034c;

    public static final int zxing_result_view = 0x7f06034d;

    public static final int zxing_status_text = 0x7f06034e;

    public static final int zxing_transparent = 0x7f06034f;

    public static final int zxing_viewfinder_corner = 0x7f060350;

    public static final int zxing_viewfinder_laser = 0x7f060351;

    /**
     * The last and highest ID, 0x7f060352, whose lower half is decimal 850 (3 × 256 + 82). A name
     * sorted after this one would take the next entry index.
     */
    public static final int zxing_viewfinder_mask = 0x7f060352;
}
