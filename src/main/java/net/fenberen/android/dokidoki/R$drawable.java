/*
 * Maps drawable names to fixed int resource IDs, so code can name an image or shape as
 * R$drawable.splash instead of writing a raw number. The class has no methods, no behaviour and no
 * mutable state. Each member is a static final compile-time constant. Values rise strictly from
 * the top of the class to the bottom and follow the character order of the field names. They do
 * not follow any numeric, visual or tier order that the names suggest, which matters wherever code
 * steps through animation frames by doing arithmetic on IDs.
 */
package net.fenberen.android.dokidoki;

/**
 * Declared final so it cannot be subclassed. No constructor is written, so Java supplies an
 * implicit public no-argument one, but every member is static and is reached through the class
 * name. The dollar sign belongs to the identifier as written, so source must spell R$drawable, and
 * any lookup of the class by name must use that exact string.
 */
public final class R$drawable {
    /**
     * Android resource IDs pack three fields into one int: the top byte is the package (0x7f,
     * decimal 127), the next byte is the resource type (0x08 in every value of this class), and
     * the low 16 bits are the entry index. For 0x7f080189, masking with 0xFFFF gives 0x0189, entry
     * 393. The whole int in decimal is 2131230720 + 393 = 2131231113, which is how it appears when
     * concatenated into a log string.
     */
    public static final int clock_in_poptitle=0x7f080189;
    /**
     * Within this run each value is one more than the field above it: 0x7f080189 + 1 = 0x7f08018a.
     * Because these fields are compile-time constants, javac copies the literal into every class
     * that reads them. A table regenerated with shifted numbers therefore reaches only the callers
     * that are recompiled, and older class files keep the old values.
     */
    public static final int clock_in_popup_bigexp=0x7f08018a;
    public static final int clock_in_popup_biggold=0x7f08018b;
    public static final int clock_in_popup_exp=0x7f08018c;
    public static final int clock_in_popup_gold=0x7f08018d;
    public static final int clock_in_popup_joysound=0x7f08018e;
    public static final int clock_in_popup_light=0x7f08018f;
    /**
     * Placement is decided character by character. clock_in_poptitle (0x189) sits ahead of every
     * clock_in_popup_ entry because 't' precedes 'u', and clock_in_share (0x190) follows them
     * because 's' comes after 'p'. Related screens are not grouped in any other way.
     */
    public static final int clock_in_share=0x7f080190;
    /**
     * The close_ entries occupy 0x191 through 0x198. close_title_details_normal and
     * close_title_details_pressed are adjacent (0x196, 0x197) only because they share a stem.
     * Nothing in the values links them as a pair, so code that swaps states must name both fields.
     */
    public static final int close_all_webpage_icon=0x7f080191;
    public static final int close_black=0x7f080192;
    public static final int close_button=0x7f080193;
    public static final int close_img=0x7f080194;
    public static final int close_invite=0x7f080195;
    public static final int close_title_details_normal=0x7f080196;
    public static final int close_title_details_pressed=0x7f080197;
    public static final int close_white=0x7f080198;
    /**
     * This entry precedes the com-prefixed block because the third letters compare 'l' (0x6C)
     * against 'm' (0x6D). The characters after the first difference play no part in placement.
     */
    public static final int color_02021a_radius=0x7f080199;
    /**
     * The com_ block runs from 0x7f08019a to 0x7f0801b0 and sits between color_ and comments_.
     * 'com_' sorts before 'comm' because the underscore (0x5F) is lower than every lowercase
     * letter (0x61 to 0x7A). The same underscore rule explains many placements further down.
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
    /**
     * The two tooltip colour sets use the same four suffixes in the same order, so each blue entry
     * is its black counterpart plus 4. For example, black_bottomnub 0x1aa becomes blue_bottomnub
     * 0x1ae. The offset holds only while both sets keep identical suffix lists.
     */
    public static final int com_facebook_tooltip_black_background=0x7f0801a9;
    public static final int com_facebook_tooltip_black_bottomnub=0x7f0801aa;
    public static final int com_facebook_tooltip_black_topnub=0x7f0801ab;
    public static final int com_facebook_tooltip_black_xout=0x7f0801ac;
    public static final int com_facebook_tooltip_blue_background=0x7f0801ad;
    public static final int com_facebook_tooltip_blue_bottomnub=0x7f0801ae;
    public static final int com_facebook_tooltip_blue_topnub=0x7f0801af;
    public static final int com_facebook_tooltip_blue_xout=0x7f0801b0;
    /**
     * The double underscore puts comments__firewors first among the comments entries. After the
     * shared 'comments_', the next character is '_' (0x5F), which is lower than the 'f' of
     * comments_fifa_ball. The name is used exactly as spelled, so any lookup by resource name must
     * match it character for character.
     */
    public static final int comments__firewors=0x7f0801b1;
    public static final int comments_fifa_ball=0x7f0801b2;
    public static final int comments_sakura=0x7f0801b3;
    public static final int comments_snowflake=0x7f0801b4;
    public static final int comments_star=0x7f0801b5;
    public static final int common_activity_alert_icon=0x7f0801b6;
    public static final int common_full_open_on_phone=0x7f0801b7;
    /**
     * In the common_ sign-in group each stem appears as the bare name, then _focused, _normal and
     * _normal_background. A bare stem sorts before any longer name that begins with it. Matching
     * icon_ and text_ members are 9 apart, for example icon_dark 0x1b8 and text_dark 0x1c1,
     * because each group holds nine entries.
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
    /**
     * contribution_myself_bg precedes copper_clown because 'n' in "con" is lower than 'p' in
     * "cop". copper_clown and silver_clown share a suffix but sit far apart, since only the
     * leading characters decide placement.
     */
    public static final int contribution_myself_bg=0x7f0801ca;
    public static final int copper_clown=0x7f0801cb;
    public static final int create_prenotice_btn_selector=0x7f0801cc;
    public static final int cursor_bg_edittext=0x7f0801cd;
    public static final int cursor_progress=0x7f0801ce;
    /**
     * The dati_ entries span 0x1cf to 0x1e1. Checkbox selected (0x1d0) comes before unselected
     * (0x1d1) because 's' precedes 'u', not because of any on/off meaning.
     */
    public static final int dati_bg_bottom=0x7f0801cf;
    public static final int dati_checkbox_selected=0x7f0801d0;
    public static final int dati_checkbox_unselected=0x7f0801d1;
    public static final int dati_clock=0x7f0801d2;
    /**
     * dati_dailog_text_1 to dati_dailog_text_3 come before dati_dialog_reward_img because, after
     * "dati_d", 'a' sorts before 'i'. Both spellings are real identifiers, so code must write
     * dailog for the three text entries and dialog for the reward image.
     */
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
    /**
     * The two dati_share__ entries precede dati_share_line because their second underscore (0x5F)
     * is lower than 'l'. Entries that differ only in how many underscores they carry can therefore
     * land apart from the entries they look related to.
     */
    public static final int dati_share__facebooke=0x7f0801dd;
    public static final int dati_share__twitter=0x7f0801de;
    public static final int dati_share_line=0x7f0801df;
    public static final int dati_started_hint_image=0x7f0801e0;
    public static final int dati_wrong=0x7f0801e1;
    /**
     * dd_ sorts after every dati_ entry because 'd' beats 'a' at the second character. Its header
     * and seven icon entries fill 0x1e2 to 0x1e9 consecutively. Size and colour words in those
     * names are labels only and carry no numeric meaning.
     */
    public static final int dd_debug_drawer_header_bg=0x7f0801e2;
    public static final int dd_ic_battery_unknown_white_24dp=0x7f0801e3;
    public static final int dd_ic_delete_white_24dp=0x7f0801e4;
    public static final int dd_ic_developer_mode_white_24dp=0x7f0801e5;
    public static final int dd_ic_info_outline_white_24dp=0x7f0801e6;
    public static final int dd_ic_location_on_white_24dp=0x7f0801e7;
    public static final int dd_ic_map_white_24dp=0x7f0801e8;
    public static final int dd_ic_settings_white_24dp=0x7f0801e9;
    /**
     * def (0x1ea), def_qq (0x1eb) and default_avatar (0x1ec) show both ordering rules. A name that
     * is a prefix of another comes first, and the '_' of "def_" (0x5F) is lower than the 'a' of
     * "defa" (0x61).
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
    /**
     * doki_blue_1 to doki_blue_3 (0x1fb to 0x1fd) and doki_red_1 to doki_red_3 (0x216 to 0x218)
     * are split by the loading and login entries, because 'l' falls between 'b' and 'r'. Code that
     * pairs a blue with a red by index needs two separate base fields.
     */
    public static final int doki_alert_dialog_ok_btn_bg=0x7f0801fa;
    public static final int doki_blue_1=0x7f0801fb;
    public static final int doki_blue_2=0x7f0801fc;
    public static final int doki_blue_3=0x7f0801fd;
    /**
     * The loading frames are numbered 0 to 22, but their IDs follow text order: 0, 1, 10 to 19, 2,
     * 20 to 22, 3 to 9. Adding a frame number to this field gives the wrong frame. For example,
     * 0x7f0801fe + 2 = 0x7f080200, which is doki_loading_10, not doki_loading_2. A frame loop
     * needs an explicit array of fields or a lookup by name.
     */
    public static final int doki_loading_0=0x7f0801fe;
    public static final int doki_loading_1=0x7f0801ff;
    /**
     * doki_loading_10 takes the slot directly after _1, and _10 to _19 fill 0x200 to 0x209 before
     * _2 appears at 0x20a. Any list built by sorting these fields by value plays the animation in
     * text order.
     */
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
     * Worked offset: _2 = _0 + 12 (0x1fe + 0xc = 0x20a), because _1 and the ten entries _10 to _19
     * lie between them. From _2 to _3 the step is 4 (0x20a to 0x20e), because _20, _21 and _22
     * intervene.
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
    /**
     * doki_login_bind_dialog (0x215) follows doki_loading_9 (0x214) because "loa" sorts before
     * "log". The frame run therefore ends directly against an unrelated dialog entry, and a loop
     * that runs one past _9 reads this value.
     */
    public static final int doki_login_bind_dialog=0x7f080215;
    public static final int doki_red_1=0x7f080216;
    public static final int doki_red_2=0x7f080217;
    public static final int doki_red_3=0x7f080218;
    /**
     * edit_text_cursor and edit_text_cursor_recording_share come before edittext_no_bg_selector
     * because the '_' after "edit" is lower than the 't' of "editt". The two spellings are
     * separate names and cannot be swapped.
     */
    public static final int edit_text_cursor=0x7f080219;
    public static final int edit_text_cursor_recording_share=0x7f08021a;
    public static final int edittext_no_bg_selector=0x7f08021b;
    /**
     * The bare electricity_back (0x21c) precedes its frames, and the frames use only the single
     * digits 0 to 8. Text order and numeric order agree here, so back_n equals back_0 + n for n
     * from 0 to 8. That arithmetic holds only while no frame reaches two digits.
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
     * Each front frame is its back frame plus 10. For example, front_0 0x227 minus back_0 0x21d
     * equals 10, because the nine back frames and the bare electricity_front sit between them.
     * This holds for n from 0 to 8.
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
     * The bare engine_appear (0x230) is followed by 26 frames numbered 0 to 25, in text order. The
     * last frame in numeric terms, engine_appear_25, sits at 0x243, and the highest ID of the set
     * belongs to engine_appear_9 at 0x24a.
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
    /**
     * Worked offset: engine_appear_2 = engine_appear_0 + 12 (0x231 + 12 = 0x23d), because _1 and
     * the ten entries _10 to _19 come first. Frames 20 to 25 then occupy 0x23e to 0x243 before _3.
     */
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
    /**
     * engine_background (0x24b) and engine_base_appear (0x24c) follow the appear frames because
     * 'a' < 'b' at "engine_", and then "back" < "base" because 'c' precedes 's'.
     */
    public static final int engine_background=0x7f08024b;
    public static final int engine_base_appear=0x7f08024c;
    /**
     * The sixteen light frames 0 to 15 start at 0x24d. _2 lands at _0 + 8 (0x255), after _1 and
     * the six entries _10 to _15. _9 is the last frame, at 0x25c.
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
    /**
     * engine_light_appear follows engine_light_9 because a lowercase letter (0x61 or higher)
     * outranks any digit (0x30 to 0x39). Names that mix a digit suffix and a word suffix put the
     * word entries after every numbered frame.
     */
    public static final int engine_light_appear=0x7f08025d;
    /**
     * The bare engine_shake (0x25e) is followed by frames 0 to 10. Only frame 10 has two digits,
     * so _2 is _0 + 3 (0x25f to 0x262), and frames 2 to 9 sit at _0 + n + 1.
     */
    public static final int engine_shake=0x7f08025e;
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
     * All familiy_ entries come before the family_ entries because 'i' (0x69) sorts before 'y'
     * (0x79) at the sixth character. Both spellings are distinct identifiers and cannot be used
     * interchangeably.
     */
    public static final int familiy_bg=0x7f080271;
    /**
     * familiy_bg_drawable_1 to familiy_bg_drawable_7 are consecutive (0x272 to 0x278). With single
     * digits only, drawable_n equals drawable_1 + n - 1.
     */
    public static final int familiy_bg_drawable_1=0x7f080272;
    public static final int familiy_bg_drawable_2=0x7f080273;
    public static final int familiy_bg_drawable_3=0x7f080274;
    public static final int familiy_bg_drawable_4=0x7f080275;
    public static final int familiy_bg_drawable_5=0x7f080276;
    public static final int familiy_bg_drawable_6=0x7f080277;
    public static final int familiy_bg_drawable_7=0x7f080278;
    /**
     * family_achieve_downloaded and family_achieve_downloading precede the family_achievement
     * entries because '_' (0x5F) is lower than 'm'. Between the two download entries, 'e' sorts
     * before 'i'.
     */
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
     * family_achievemt1 to family_achievemt5 follow family_achievement_top_bg (0x282) because,
     * after "achievem", 'e' is lower than 't'. The five numbered entries are therefore not
     * adjacent to the other achievement entries they sit beside by name.
     */
    public static final int family_achievemt1=0x7f080283;
    public static final int family_achievemt2=0x7f080284;
    public static final int family_achievemt3=0x7f080285;
    public static final int family_achievemt4=0x7f080286;
    public static final int family_achievemt5=0x7f080287;
    /**
     * The administrator, master and member entries each use the suffixes card, chat and dialog.
     * Master and member are close enough that each member entry is its master entry plus 3 (for
     * example card 0x2a0 to 0x2a3). No fixed offset links them to the administrator set.
     */
    public static final int family_administrator_card=0x7f080288;
    public static final int family_administrator_chat=0x7f080289;
    public static final int family_administrator_dialog=0x7f08028a;
    /**
     * The seven badge entries are ordered bronze, colorful, crown, diamond, gem, gold, silver,
     * purely by spelling. Comparing these IDs says nothing about badge rank, so any tier ordering
     * must be written out explicitly.
     */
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
    /**
     * fast_scroller_bubble (0x2ab) and fast_scroller_handle (0x2ac) are adjacent because 'b'
     * precedes 'h'.
     */
    public static final int fast_scroller_bubble=0x7f0802ab;
    public static final int fast_scroller_handle=0x7f0802ac;
    /**
     * The bare feature_img_flash (0x2ad) comes before its _normal and _selected variants, because
     * a stem sorts ahead of longer names that share it. The turn set repeats the same three names,
     * so each turn entry is its flash counterpart plus 4, with makeup (0x2b0) between them.
     */
    public static final int feature_img_flash=0x7f0802ad;
    public static final int feature_img_flash_normal=0x7f0802ae;
    public static final int feature_img_flash_selected=0x7f0802af;
    public static final int feature_img_makeup=0x7f0802b0;
    public static final int feature_img_turn=0x7f0802b1;
    public static final int feature_img_turn_normal=0x7f0802b2;
    public static final int feature_img_turn_selected=0x7f0802b3;
    public static final int feature_text_size=0x7f0802b4;
    /**
     * feedback_bg_dialog_left and feedback_bg_dialog_right differ only in the last word, so they
     * occupy 0x2b5 and 0x2b6 in 'l' before 'r' order.
     */
    public static final int feedback_bg_dialog_left=0x7f0802b5;
    public static final int feedback_bg_dialog_right=0x7f0802b6;
    public static final int feedback_img_avatar_user=0x7f0802b7;
    public static final int feedback_img_input=0x7f0802b8;
    public static final int feedback_img_upload_photo_default=0x7f0802b9;
    public static final int fengmian_videoicon=0x7f0802ba;
    public static final int fengmian_xiaotumengban2=0x7f0802bb;
    public static final int fengmian_yuyinicon=0x7f0802bc;
    /**
     * firework_1 to firework_4 (0x2bd to 0x2c0) come before every fireworks entry because '_'
     * (0x5F) is lower than 's' (0x73). They form a separate set and are not frame 1 to 4 of the
     * numbered series below.
     */
    public static final int firework_1=0x7f0802bd;
    public static final int firework_2=0x7f0802be;
    public static final int firework_3=0x7f0802bf;
    public static final int firework_4=0x7f0802c0;
    /**
     * Each fireworks series numbers its frames 0 to 22, giving 23 entries in the text order 0, 1,
     * 10 to 19, 2, 20 to 22, 3 to 9. As with the loading frames, _0 + n gives the frame with that
     * number only for n of 0 or 1.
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
    /**
     * Worked offset: fireworks1_2 = fireworks1_0 + 12 (0x2c1 + 12 = 0x2cd). fireworks1_9 is the
     * last entry of the series, at 0x2d7.
     */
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
    /**
     * Complete series of 23 entries are stacked back to back, so each frame in series 2 is its
     * series-1 counterpart plus 0x17 (23). For example, fireworks1_0 0x2c1 becomes fireworks2_0
     * 0x2d8.
     */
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
    /**
     * The same 23-entry step holds from series 2 to series 3: 0x2d8 + 0x17 = 0x2ef. This applies
     * to every frame number, because both series have identical suffix lists.
     */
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
     * fireworks4_0 = fireworks3_0 + 23 (0x2ef + 0x17 = 0x306). From here the values run on in text
     * order, with _2 at 0x312 and _3 at 0x316.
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


    /**
     * The user-card family level entries diamond, gem, gold and silver take 0x63f to 0x642 in
     * spelling order. As with the family badges, numeric comparison of these IDs gives no ranking.
     */
    public static final int ic_user_card_family_level_diamond = 0x7f08063f;

    public static final int ic_user_card_family_level_gem = 0x7f080640;

    public static final int ic_user_card_family_level_gold = 0x7f080641;

    public static final int ic_user_card_family_level_silver = 0x7f080642;

    /**
     * The fun levels 0 to 10 sort as 0, 1, 10, 2 to 9. Level 0 is 0x643 and level 1 is 0x643 + 1,
     * level 10 is 0x643 + 2, and level n for n from 2 to 9 is 0x643 + n + 1. For example, level 9
     * is 0x64d.
     */
    public static final int ic_user_card_fun_level_0 = 0x7f080643;

    public static final int ic_user_card_fun_level_1 = 0x7f080644;

    public static final int ic_user_card_fun_level_10 = 0x7f080645;

    public static final int ic_user_card_fun_level_2 = 0x7f080646;

    public static final int ic_user_card_fun_level_3 = 0x7f080647;

    public static final int ic_user_card_fun_level_4 = 0x7f080648;

    public static final int ic_user_card_fun_level_5 = 0x7f080649;

    public static final int ic_user_card_fun_level_6 = 0x7f08064a;

    public static final int ic_user_card_fun_level_7 = 0x7f08064b;

    public static final int ic_user_card_fun_level_8 = 0x7f08064c;

    public static final int ic_user_card_fun_level_9 = 0x7f08064d;

    public static final int ic_user_card_home = 0x7f08064e;

    public static final int ic_user_card_more = 0x7f08064f;

    public static final int ic_user_card_report = 0x7f080650;

    /**
     * ic_user_girl (0x651) directly precedes ic_user_girl_g (0x652), because a bare stem sorts
     * before any name that extends it.
     */
    public static final int ic_user_girl = 0x7f080651;

    public static final int ic_user_girl_g = 0x7f080652;

    public static final int ic_user_video = 0x7f080653;

    public static final int ic_userinfor = 0x7f080654;

    public static final int ic_valentine_no_choco = 0x7f080655;

    public static final int ic_video_feed_view = 0x7f080656;

    public static final int ic_video_play = 0x7f080657;

    /**
     * Every ic_ entry precedes every icon_ entry, because '_' (0x5F) is lower than 'o' (0x6F) at
     * the third character. Here ic_video_play (0x657) is followed directly by icon_arrow_gift
     * (0x658).
     */
    public static final int icon_arrow_gift = 0x7f080658;

    public static final int icon_arrow_sign = 0x7f080659;

    public static final int icon_arrows = 0x7f08065a;

    public static final int icon_audio = 0x7f08065b;

    public static final int icon_baseball_pk_msg = 0x7f08065c;

    /**
     * recharge1 and recharge2 end in a digit with no separator, so they sit next to each other
     * (0x65d, 0x65e). A later recharge10 would fall between them.
     */
    public static final int icon_charge_bonus_btn_recharge1 = 0x7f08065d;

    public static final int icon_charge_bonus_btn_recharge2 = 0x7f08065e;

    public static final int icon_chat_focus = 0x7f08065f;

    public static final int icon_chat_gift = 0x7f080660;

    public static final int icon_chat_msg = 0x7f080661;

    public static final int icon_chat_share = 0x7f080662;

    public static final int icon_dati_share = 0x7f080663;

    public static final int icon_game_clock = 0x7f080664;

    public static final int icon_game_matching_close = 0x7f080665;

    public static final int icon_game_result_female = 0x7f080666;

    public static final int icon_game_result_male = 0x7f080667;

    public static final int icon_game_result_win = 0x7f080668;

    /**
     * icon_gender_female (0x669) sorts before icon_gender_male (0x66a) because 'f' precedes 'm'.
     * The same holds for icon_game_result_female and icon_game_result_male.
     */
    public static final int icon_gender_female = 0x7f080669;

    public static final int icon_gender_male = 0x7f08066a;

    public static final int icon_gift = 0x7f08066b;

    public static final int icon_gold = 0x7f08066c;

    public static final int icon_gold_live = 0x7f08066d;

    public static final int icon_guide_second_launch = 0x7f08066e;

    public static final int icon_item_chat_game_default = 0x7f08066f;

    public static final int icon_like_blue = 0x7f080670;

    /**
     * The like-extra entries are numbered 1 to 12 and sort as 1, 10, 11, 12, 2 to 9. So _2 = _1 +
     * 4 (0x671 to 0x675), and n from 2 to 9 sits at 0x671 + n + 2.
     */
    public static final int icon_like_extra_1 = 0x7f080671;

    public static final int icon_like_extra_10 = 0x7f080672;

    public static final int icon_like_extra_11 = 0x7f080673;

    public static final int icon_like_extra_12 = 0x7f080674;

    public static final int icon_like_extra_2 = 0x7f080675;

    public static final int icon_like_extra_3 = 0x7f080676;

    public static final int icon_like_extra_4 = 0x7f080677;

    public static final int icon_like_extra_5 = 0x7f080678;

    public static final int icon_like_extra_6 = 0x7f080679;

    public static final int icon_like_extra_7 = 0x7f08067a;

    public static final int icon_like_extra_8 = 0x7f08067b;

    public static final int icon_like_extra_9 = 0x7f08067c;

    /**
     * The colour entries are split around the extra run: icon_like_blue (0x670) comes before it
     * because 'b' < 'e', and green, pink and yellow come after it.
     */
    public static final int icon_like_green = 0x7f08067d;

    public static final int icon_like_pink = 0x7f08067e;

    public static final int icon_like_yellow = 0x7f08067f;

    public static final int icon_live_result_increase = 0x7f080680;

    public static final int icon_loading_blue = 0x7f080681;

    public static final int icon_lock_screen_enter = 0x7f080682;

    public static final int icon_lock_screen_play = 0x7f080683;

    public static final int icon_lock_screen_setting = 0x7f080684;

    public static final int icon_login_bonus_btn_login = 0x7f080685;

    public static final int icon_new_user_level = 0x7f080686;

    public static final int icon_rank_gift = 0x7f080687;

    public static final int icon_sale = 0x7f080688;

    public static final int icon_search = 0x7f080689;

    public static final int icon_search_delete = 0x7f08068a;

    public static final int icon_snow = 0x7f08068b;

    public static final int icon_vs = 0x7f08068c;

    /**
     * image_placeholder (0x68d) comes before the img_ entries because 'a' sorts before 'g' at the
     * third character.
     */
    public static final int image_placeholder = 0x7f08068d;

    /**
     * The rank images sort second, third, top (0x68e to 0x690), so the IDs run opposite to podium
     * order for the first place. Code that maps a placing to an image needs an explicit table.
     */
    public static final int img_rank_second = 0x7f08068e;

    public static final int img_rank_third = 0x7f08068f;

    public static final int img_rank_top = 0x7f080690;

    public static final int img_watermark = 0x7f080691;

    /**
     * inhome1 to inhome3 (0x692 to 0x694) come before inhome_light (0x695), because a digit (0x31
     * to 0x33) is lower than the underscore (0x5F). This is the reverse of the
     * underscore-before-letter placements elsewhere in the class.
     */
    public static final int inhome1 = 0x7f080692;

    public static final int inhome2 = 0x7f080693;

    public static final int inhome3 = 0x7f080694;

    public static final int inhome_light = 0x7f080695;

    public static final int interaction_dialog_bg = 0x7f080696;

    /**
     * invite_btn_bg, invite_button and invite_button_send run consecutively. "btn" sorts ahead of
     * "but" because 'n' < 'u', and the bare invite_button precedes its _send variant.
     */
    public static final int invite_btn_bg = 0x7f080697;

    public static final int invite_button = 0x7f080698;

    public static final int invite_button_send = 0x7f080699;

    public static final int invite_email = 0x7f08069a;

    public static final int invite_facebook = 0x7f08069b;

    public static final int invite_invitation_code = 0x7f08069c;

    public static final int invite_line = 0x7f08069d;

    public static final int invite_line_divider = 0x7f08069e;

    public static final int invite_link = 0x7f08069f;

    public static final int invite_message = 0x7f0806a0;

    public static final int invite_picture = 0x7f0806a1;

    public static final int invite_twitter = 0x7f0806a2;

    public static final int item_select_bg = 0x7f0806a3;

    public static final int iv_welcome_arrow = 0x7f0806a4;

    public static final int join_family_btn_bg = 0x7f0806a5;

    /**
     * join_star_1 to join_star_4 are consecutive (0x6a6 to 0x6a9). With single digits, star_n
     * equals join_star_1 + n - 1.
     */
    public static final int join_star_1 = 0x7f0806a6;

    public static final int join_star_2 = 0x7f0806a7;

    public static final int join_star_3 = 0x7f0806a8;

    public static final int join_star_4 = 0x7f0806a9;

    public static final int kalaok = 0x7f0806aa;

    /**
     * The bare kara_angel_singing_sound_text (0x6ab) comes first, followed by frames numbered from
     * 1 up to 19 with no frame 0. A zero-based loop index therefore needs a +1 before it matches a
     * suffix.
     */
    public static final int kara_angel_singing_sound_text = 0x7f0806ab;

    public static final int kara_angel_singing_sound_text_1 = 0x7f0806ac;

    public static final int kara_angel_singing_sound_text_10 = 0x7f0806ad;

    public static final int kara_angel_singing_sound_text_11 = 0x7f0806ae;

    public static final int kara_angel_singing_sound_text_12 = 0x7f0806af;

    public static final int kara_angel_singing_sound_text_13 = 0x7f0806b0;

    public static final int kara_angel_singing_sound_text_14 = 0x7f0806b1;

    public static final int kara_angel_singing_sound_text_15 = 0x7f0806b2;

    public static final int kara_angel_singing_sound_text_16 = 0x7f0806b3;

    public static final int kara_angel_singing_sound_text_17 = 0x7f0806b4;

    public static final int kara_angel_singing_sound_text_18 = 0x7f0806b5;

    public static final int kara_angel_singing_sound_text_19 = 0x7f0806b6;

    /**
     * Worked offset: sound_text_2 = sound_text_1 + 11 (0x6ac to 0x6b7), because _10 to _19 come
     * between them. The final entry, sound_text_9, sits at 0x6be.
     */
    public static final int kara_angel_singing_sound_text_2 = 0x7f0806b7;

    public static final int kara_angel_singing_sound_text_3 = 0x7f0806b8;

    public static final int kara_angel_singing_sound_text_4 = 0x7f0806b9;

    public static final int kara_angel_singing_sound_text_5 = 0x7f0806ba;

    public static final int kara_angel_singing_sound_text_6 = 0x7f0806bb;

    public static final int kara_angel_singing_sound_text_7 = 0x7f0806bc;

    public static final int kara_angel_singing_sound_text_8 = 0x7f0806bd;

    public static final int kara_angel_singing_sound_text_9 = 0x7f0806be;

    /**
     * The eight balloon entries use single digits, so IDs are consecutive from 0x6bf to 0x6c6, and
     * balloon_n equals balloon_1 + n - 1.
     */
    public static final int kara_balloon_1 = 0x7f0806bf;

    public static final int kara_balloon_2 = 0x7f0806c0;

    public static final int kara_balloon_3 = 0x7f0806c1;

    public static final int kara_balloon_4 = 0x7f0806c2;

    public static final int kara_balloon_5 = 0x7f0806c3;

    public static final int kara_balloon_6 = 0x7f0806c4;

    public static final int kara_balloon_7 = 0x7f0806c5;

    public static final int kara_balloon_8 = 0x7f0806c6;

    public static final int kara_light_dot = 0x7f0806c7;

    public static final int kara_light_edge = 0x7f0806c8;

    /**
     * The bare microphone effect (0x6c9) is followed by frames 1 to 22. _2 is at 0x6d5, after _10
     * to _19, and _3 is at 0x6d9, after _20 to _22.
     */
    public static final int kara_microphone_light_effect = 0x7f0806c9;

    public static final int kara_microphone_light_effect_1 = 0x7f0806ca;

    public static final int kara_microphone_light_effect_10 = 0x7f0806cb;

    public static final int kara_microphone_light_effect_11 = 0x7f0806cc;

    public static final int kara_microphone_light_effect_12 = 0x7f0806cd;

    public static final int kara_microphone_light_effect_13 = 0x7f0806ce;

    public static final int kara_microphone_light_effect_14 = 0x7f0806cf;

    public static final int kara_microphone_light_effect_15 = 0x7f0806d0;

    public static final int kara_microphone_light_effect_16 = 0x7f0806d1;

    public static final int kara_microphone_light_effect_17 = 0x7f0806d2;

    public static final int kara_microphone_light_effect_18 = 0x7f0806d3;

    public static final int kara_microphone_light_effect_19 = 0x7f0806d4;

    public static final int kara_microphone_light_effect_2 = 0x7f0806d5;

    public static final int kara_microphone_light_effect_20 = 0x7f0806d6;

    public static final int kara_microphone_light_effect_21 = 0x7f0806d7;

    public static final int kara_microphone_light_effect_22 = 0x7f0806d8;

    public static final int kara_microphone_light_effect_3 = 0x7f0806d9;

    public static final int kara_microphone_light_effect_4 = 0x7f0806da;

    public static final int kara_microphone_light_effect_5 = 0x7f0806db;

    public static final int kara_microphone_light_effect_6 = 0x7f0806dc;

    public static final int kara_microphone_light_effect_7 = 0x7f0806dd;

    public static final int kara_microphone_light_effect_8 = 0x7f0806de;

    public static final int kara_microphone_light_effect_9 = 0x7f0806df;

    /**
     * The three music-note entries (0x6e0 to 0x6e2) follow the microphone frames because "mu"
     * sorts after "mi".
     */
    public static final int kara_music_note_1 = 0x7f0806e0;

    public static final int kara_music_note_2 = 0x7f0806e1;

    public static final int kara_music_note_3 = 0x7f0806e2;

    /**
     * The bare stage-appear entry (0x6e3) is followed by frames 1 to 32. _3 = _2 + 11 (0x6ef to
     * 0x6fa), because _20 to _29 sit between. _4 = _3 + 4 (0x6fa to 0x6fe), because _30 to _32 do.
     */
    public static final int kara_stage_appear = 0x7f0806e3;

    public static final int kara_stage_appear_1 = 0x7f0806e4;

    public static final int kara_stage_appear_10 = 0x7f0806e5;

    public static final int kara_stage_appear_11 = 0x7f0806e6;

    public static final int kara_stage_appear_12 = 0x7f0806e7;

    public static final int kara_stage_appear_13 = 0x7f0806e8;

    public static final int kara_stage_appear_14 = 0x7f0806e9;

    public static final int kara_stage_appear_15 = 0x7f0806ea;

    public static final int kara_stage_appear_16 = 0x7f0806eb;

    public static final int kara_stage_appear_17 = 0x7f0806ec;

    public static final int kara_stage_appear_18 = 0x7f0806ed;

    public static final int kara_stage_appear_19 = 0x7f0806ee;

    public static final int kara_stage_appear_2 = 0x7f0806ef;

    public static final int kara_stage_appear_20 = 0x7f0806f0;

    public static final int kara_stage_appear_21 = 0x7f0806f1;

    public static final int kara_stage_appear_22 = 0x7f0806f2;

    public static final int kara_stage_appear_23 = 0x7f0806f3;

    public static final int kara_stage_appear_24 = 0x7f0806f4;

    public static final int kara_stage_appear_25 = 0x7f0806f5;

    public static final int kara_stage_appear_26 = 0x7f0806f6;

    public static final int kara_stage_appear_27 = 0x7f0806f7;

    public static final int kara_stage_appear_28 = 0x7f0806f8;

    public static final int kara_stage_appear_29 = 0x7f0806f9;

    public static final int kara_stage_appear_3 = 0x7f0806fa;

    public static final int kara_stage_appear_30 = 0x7f0806fb;

    public static final int kara_stage_appear_31 = 0x7f0806fc;

    public static final int kara_stage_appear_32 = 0x7f0806fd;

    public static final int kara_stage_appear_4 = 0x7f0806fe;

    public static final int kara_stage_appear_5 = 0x7f0806ff;

    public static final int kara_stage_appear_6 = 0x7f080700;

    public static final int kara_stage_appear_7 = 0x7f080701;

    public static final int kara_stage_appear_8 = 0x7f080702;

    public static final int kara_stage_appear_9 = 0x7f080703;

    /**
     * The three stage colour-light entries (0x704 to 0x706) fall between the appear and disappear
     * runs, because at "kara_stage_" the letters compare 'a' < 'c' < 'd'.
     */
    public static final int kara_stage_color_light_1 = 0x7f080704;

    public static final int kara_stage_color_light_2 = 0x7f080705;

    public static final int kara_stage_color_light_3 = 0x7f080706;

    /**
     * The bare stage-disappear entry (0x707) is followed by frames 1 to 22 in the same text order
     * as the microphone run. The last entry, disappear_9, is at 0x71d.
     */
    public static final int kara_stage_disappear = 0x7f080707;

    public static final int kara_stage_disappear_1 = 0x7f080708;

    public static final int kara_stage_disappear_10 = 0x7f080709;

    public static final int kara_stage_disappear_11 = 0x7f08070a;

    public static final int kara_stage_disappear_12 = 0x7f08070b;

    public static final int kara_stage_disappear_13 = 0x7f08070c;

    public static final int kara_stage_disappear_14 = 0x7f08070d;

    public static final int kara_stage_disappear_15 = 0x7f08070e;

    public static final int kara_stage_disappear_16 = 0x7f08070f;

    public static final int kara_stage_disappear_17 = 0x7f080710;

    public static final int kara_stage_disappear_18 = 0x7f080711;

    public static final int kara_stage_disappear_19 = 0x7f080712;

    public static final int kara_stage_disappear_2 = 0x7f080713;

    public static final int kara_stage_disappear_20 = 0x7f080714;

    public static final int kara_stage_disappear_21 = 0x7f080715;

    public static final int kara_stage_disappear_22 = 0x7f080716;

    public static final int kara_stage_disappear_3 = 0x7f080717;

    public static final int kara_stage_disappear_4 = 0x7f080718;

    public static final int kara_stage_disappear_5 = 0x7f080719;

    public static final int kara_stage_disappear_6 = 0x7f08071a;

    public static final int kara_stage_disappear_7 = 0x7f08071b;

    public static final int kara_stage_disappear_8 = 0x7f08071c;

    public static final int kara_stage_disappear_9 = 0x7f08071d;

    /**
     * kara_text_light and the kara_top_ entries follow the stage runs because "te" and "to" sort
     * after "st". Among the top entries, 'c' < 'l' < 'r' orders center, left, right.
     */
    public static final int kara_text_light = 0x7f08071e;

    public static final int kara_top_center_light = 0x7f08071f;

    public static final int kara_top_left_pink = 0x7f080720;

    public static final int kara_top_left_yellow = 0x7f080721;

    public static final int kara_top_right_pink_light = 0x7f080722;

    public static final int kara_top_right_purple_light = 0x7f080723;

    /**
     * karaoke_alert_teaching (0x724) follows every kara_ entry because the '_' after "kara" (0x5F)
     * is lower than the 'o' of "karao".
     */
    public static final int karaoke_alert_teaching = 0x7f080724;

    public static final int karaoke_guide = 0x7f080725;

    public static final int knapsack = 0x7f080726;

    public static final int kprogresshud_spinner = 0x7f080727;

    public static final int latest_prenotice_btn = 0x7f080728;

    public static final int latest_prenotice_item_bg = 0x7f080729;

    public static final int latest_prenotice_shadow_bg = 0x7f08072a;

    public static final int layerlist_beautify_seek = 0x7f08072b;

    public static final int left_bianjiao = 0x7f08072c;

    public static final int level_arrow_right = 0x7f08072d;

    /**
     * The badges are numbered 1 to 20 and sort as 1, 10 to 19, 2, 20, 3 to 9. So badge_2 is 0x739,
     * and badge_20 sits directly after it at 0x73a.
     */
    public static final int level_badge_1 = 0x7f08072e;

    public static final int level_badge_10 = 0x7f08072f;

    public static final int level_badge_11 = 0x7f080730;

    public static final int level_badge_12 = 0x7f080731;

    public static final int level_badge_13 = 0x7f080732;

    public static final int level_badge_14 = 0x7f080733;

    public static final int level_badge_15 = 0x7f080734;

    public static final int level_badge_16 = 0x7f080735;

    public static final int level_badge_17 = 0x7f080736;

    public static final int level_badge_18 = 0x7f080737;

    public static final int level_badge_19 = 0x7f080738;

    public static final int level_badge_2 = 0x7f080739;

    public static final int level_badge_20 = 0x7f08073a;

    public static final int level_badge_3 = 0x7f08073b;

    public static final int level_badge_4 = 0x7f08073c;

    public static final int level_badge_5 = 0x7f08073d;

    public static final int level_badge_6 = 0x7f08073e;

    public static final int level_badge_7 = 0x7f08073f;

    public static final int level_badge_8 = 0x7f080740;

    public static final int level_badge_9 = 0x7f080741;

    public static final int level_gift_background = 0x7f080742;

    /**
     * The labels run from 1 to 21, one more than the badges, so the offset from a badge to its
     * label is not constant. label_1 = badge_1 + 21 and label_2 = badge_2 + 21, but label_3 =
     * badge_3 + 22 (0x73b to 0x751), because label_21 is inserted before label_3.
     */
    public static final int level_label_1 = 0x7f080743;

    public static final int level_label_10 = 0x7f080744;

    public static final int level_label_11 = 0x7f080745;

    public static final int level_label_12 = 0x7f080746;

    public static final int level_label_13 = 0x7f080747;

    public static final int level_label_14 = 0x7f080748;

    public static final int level_label_15 = 0x7f080749;

    public static final int level_label_16 = 0x7f08074a;

    public static final int level_label_17 = 0x7f08074b;

    public static final int level_label_18 = 0x7f08074c;

    public static final int level_label_19 = 0x7f08074d;

    public static final int level_label_2 = 0x7f08074e;

    public static final int level_label_20 = 0x7f08074f;

    public static final int level_label_21 = 0x7f080750;

    public static final int level_label_3 = 0x7f080751;

    public static final int level_label_4 = 0x7f080752;

    public static final int level_label_5 = 0x7f080753;

    public static final int level_label_6 = 0x7f080754;

    public static final int level_label_7 = 0x7f080755;

    public static final int level_label_8 = 0x7f080756;

    public static final int level_label_9 = 0x7f080757;

    /**
     * The newbie, official-user and privilege entries follow label_9 because 'n', 'o' and 'p' all
     * sort after 'l' at the seventh character.
     */
    public static final int level_newbie_finish = 0x7f080758;

    public static final int level_official_user = 0x7f080759;

    public static final int level_official_user_new = 0x7f08075a;

    public static final int level_privilege_1 = 0x7f08075b;

    /**
     * level_reward_btn_gray (0x75c) precedes level_reward_btn_red (0x75d) because 'g' < 'r'. The
     * sign button sits apart, at 0x761.
     */
    public static final int level_reward_btn_gray = 0x7f08075c;

    public static final int level_reward_btn_red = 0x7f08075d;

    public static final int level_reward_guide_tips = 0x7f08075e;

    public static final int level_reward_tittle_red = 0x7f08075f;

    public static final int level_shimmer = 0x7f080760;

    public static final int level_sign_btn_red = 0x7f080761;

    public static final int like_dise = 0x7f080762;

    public static final int like_gif = 0x7f080763;

    public static final int like_icon = 0x7f080764;

    public static final int line_bg = 0x7f080765;

    public static final int line_ff1493 = 0x7f080766;

    public static final int list_bar_comment = 0x7f080767;

    public static final int list_bar_like = 0x7f080768;

    public static final int list_bar_share = 0x7f080769;

    /**
     * list_follow (0x76a) directly precedes list_followed (0x76b), because the shorter name is a
     * prefix of the longer one.
     */
    public static final int list_follow = 0x7f08076a;

    public static final int list_followed = 0x7f08076b;

    public static final int list_twitter_upload_progress_bg = 0x7f08076c;

    public static final int listpage_location = 0x7f08076d;

    public static final int listpage_replay = 0x7f08076e;

    public static final int listpage_see = 0x7f08076f;

    /**
     * The live_ run continues until the livemore_ entries. "live_" sorts ahead of "livem" because
     * '_' is lower than 'm', so every live_ entry has a lower ID than every livemore_ entry.
     */
    public static final int live_alert = 0x7f080770;

    public static final int live_bg_bottom = 0x7f080771;

    public static final int live_bg_top = 0x7f080772;

    public static final int live_bottom_center_btn = 0x7f080773;

    public static final int live_btn_chat = 0x7f080774;

    public static final int live_btn_close_screenshot = 0x7f080775;

    public static final int live_btn_features = 0x7f080776;

    public static final int live_btn_gift = 0x7f080777;

    public static final int live_btn_like = 0x7f080778;

    public static final int live_btn_mail = 0x7f080779;

    public static final int live_btn_share = 0x7f08077a;

    public static final int live_closedanmu = 0x7f08077b;

    public static final int live_danmu = 0x7f08077c;

    public static final int live_hat = 0x7f08077d;

    public static final int live_horizontal = 0x7f08077e;

    public static final int live_icon_arrows = 0x7f08077f;

    public static final int live_image_makeup = 0x7f080780;

    /**
     * live_image_makeup (0x780) and live_image_makeup_p (0x781) form a stem-plus-suffix pair. The
     * toolbar entries at the end of the class use the same _p pattern.
     */
    public static final int live_image_makeup_p = 0x7f080781;

    public static final int live_music01 = 0x7f080782;

    public static final int live_music02 = 0x7f080783;

    public static final int live_music_close = 0x7f080784;

    public static final int live_music_feedback = 0x7f080785;

    public static final int live_music_restart = 0x7f080786;

    public static final int live_music_retry = 0x7f080787;

    public static final int live_music_sound = 0x7f080788;

    public static final int live_prepar_icon_note = 0x7f080789;

    /**
     * btn_camera comes first, and each following button stem appears bare, then _normal, then
     * _selected. The three stems are therefore three apart, so the _normal of one stem is the
     * previous stem's _normal plus 3 (0x78c, 0x78f, 0x792).
     */
    public static final int live_prepare_btn_camera = 0x7f08078a;

    public static final int live_prepare_btn_facebook = 0x7f08078b;

    public static final int live_prepare_btn_facebook_normal = 0x7f08078c;

    public static final int live_prepare_btn_facebook_selected = 0x7f08078d;

    public static final int live_prepare_btn_line = 0x7f08078e;

    public static final int live_prepare_btn_line_normal = 0x7f08078f;

    public static final int live_prepare_btn_line_selected = 0x7f080790;

    public static final int live_prepare_btn_twitter = 0x7f080791;

    public static final int live_prepare_btn_twitter_normal = 0x7f080792;

    public static final int live_prepare_btn_twitter_selected = 0x7f080793;

    /**
     * The location icon has four entries: bare, _new, _normal and _selected (0x795 to 0x798).
     * "new" sorts ahead of "normal" because 'e' < 'o'.
     */
    public static final int live_prepare_icon_filter = 0x7f080794;

    public static final int live_prepare_icon_location = 0x7f080795;

    public static final int live_prepare_icon_location_new = 0x7f080796;

    public static final int live_prepare_icon_location_normal = 0x7f080797;

    public static final int live_prepare_icon_location_selected = 0x7f080798;

    public static final int live_prompt = 0x7f080799;

    /**
     * The play and stop sets each have bare, _normal and _pressed entries, with the two seekbar
     * entries between them. Each stop entry is its play counterpart plus 5 (for example 0x79a to
     * 0x79f).
     */
    public static final int live_record_play = 0x7f08079a;

    public static final int live_record_play_normal = 0x7f08079b;

    public static final int live_record_play_pressed = 0x7f08079c;

    public static final int live_record_seekbar_progress = 0x7f08079d;

    public static final int live_record_seekbar_thumb = 0x7f08079e;

    public static final int live_record_stop = 0x7f08079f;

    public static final int live_record_stop_normal = 0x7f0807a0;

    public static final int live_record_stop_pressed = 0x7f0807a1;

    public static final int live_recording_close = 0x7f0807a2;

    public static final int live_recording_re = 0x7f0807a3;

    public static final int live_recording_screenshot = 0x7f0807a4;

    public static final int live_result_bg = 0x7f0807a5;

    /**
     * The three richbadge entries (0x7a6 to 0x7a8) come directly before the three richborder
     * entries, because "ba" < "bo". So richborder_n equals richbadge_n + 3.
     */
    public static final int live_richbadge_1 = 0x7f0807a6;

    public static final int live_richbadge_2 = 0x7f0807a7;

    public static final int live_richbadge_3 = 0x7f0807a8;

    public static final int live_richborder_1 = 0x7f0807a9;

    public static final int live_richborder_2 = 0x7f0807aa;

    public static final int live_richborder_3 = 0x7f0807ab;

    public static final int live_says = 0x7f0807ac;

    /**
     * All live_sticker_ entries come before live_stickers (0x7b2), because '_' is lower than 's'.
     * The two groups share a stem but form separate runs.
     */
    public static final int live_sticker_nose_blackcat = 0x7f0807ad;

    public static final int live_sticker_nose_dog = 0x7f0807ae;

    public static final int live_sticker_nose_shengdanmao = 0x7f0807af;

    public static final int live_sticker_nose_zhamao2 = 0x7f0807b0;

    public static final int live_sticker_triger_xiari = 0x7f0807b1;

    public static final int live_stickers = 0x7f0807b2;

    /**
     * live_stickers_0ff begins with a digit zero, which is lower than any letter. It therefore
     * precedes live_stickers_bear and must be referenced exactly as spelled.
     */
    public static final int live_stickers_0ff = 0x7f0807b3;

    public static final int live_stickers_bear = 0x7f0807b4;

    public static final int live_stickers_cat = 0x7f0807b5;

    public static final int live_stickers_dog = 0x7f0807b6;

    public static final int live_stickers_hen = 0x7f0807b7;

    public static final int live_stickers_horn = 0x7f0807b8;

    public static final int live_stickers_leopard = 0x7f0807b9;

    public static final int live_stickers_rabbit = 0x7f0807ba;

    public static final int live_stickers_raccoon = 0x7f0807bb;

    public static final int live_stickers_squirrel = 0x7f0807bc;

    /**
     * The follow button entries run follow, following, following_2 (0x7bd to 0x7bf), each name a
     * prefix of the next. message comes after them because 'm' > 'f'.
     */
    public static final int live_user_btn_follow = 0x7f0807bd;

    public static final int live_user_btn_following = 0x7f0807be;

    public static final int live_user_btn_following_2 = 0x7f0807bf;

    public static final int live_user_btn_message = 0x7f0807c0;

    public static final int live_user_special_border = 0x7f0807c1;

    public static final int live_vertical = 0x7f0807c2;

    public static final int livemore_list_icon = 0x7f0807c3;

    public static final int livemore_section_icon = 0x7f0807c4;

    public static final int livemore_share_icon = 0x7f0807c5;

    public static final int livemore_videotape_icon = 0x7f0807c6;

    public static final int liveroom_maciphoneguan_icon = 0x7f0807c7;

/**
 * Drawable resource identifiers.
 */
    public static final int shape_guest_bg_selected = 0x7f080954;
    /**
     * shape_guest_bg_unselected is one more than shape_guest_bg_selected, because 's' < 'u'. Code
     * that toggles between the two can name both fields without relying on the offset.
     */
    public static final int shape_guest_bg_unselected = 0x7f080955;
    public static final int shape_landscape_chat_bg = 0x7f080956;
    public static final int shape_left_yellow_indicator = 0x7f080957;
    public static final int shape_level_gradient_bg = 0x7f080958;
    public static final int shape_live_baned = 0x7f080959;
    public static final int shape_live_prepar_layout_bg = 0x7f08095a;
    public static final int shape_lottery_tag_bg = 0x7f08095b;
    public static final int shape_music_main_page_hot_btn_bg = 0x7f08095c;
    public static final int shape_music_main_page_singer_btn_bg = 0x7f08095d;
    public static final int shape_music_sing_btn_bg = 0x7f08095e;
    public static final int shape_new_anchor_karaok_bt = 0x7f08095f;
    public static final int shape_new_anchor_pk_bt = 0x7f080960;
    public static final int shape_new_user_gift_bg = 0x7f080961;
    public static final int shape_new_user_gift_tab_bg = 0x7f080962;
    public static final int shape_new_user_gift_tab_container_bg = 0x7f080963;
    public static final int shape_new_user_guide_bottom_bg = 0x7f080964;
    public static final int shape_new_user_guide_btn_black = 0x7f080965;
    public static final int shape_new_user_guide_btn_pink = 0x7f080966;
    public static final int shape_new_user_guide_dialog_bg = 0x7f080967;
    public static final int shape_new_user_guide_half_circle = 0x7f080968;
    /**
     * shape_not_same_city (0x969) and shape_same_city (0x9d5) are far apart because their first
     * differing letters are 'n' and 's'. Opposite states do not imply neighbouring IDs.
     */
    public static final int shape_not_same_city = 0x7f080969;
    public static final int shape_oval_level_guide_red = 0x7f08096a;
    public static final int shape_oval_record_thumb = 0x7f08096b;
    public static final int shape_oval_red = 0x7f08096c;
    public static final int shape_oval_red_stroke_white = 0x7f08096d;
    public static final int shape_oval_trans_black = 0x7f08096e;
    public static final int shape_oval_yellow = 0x7f08096f;
    public static final int shape_profile_center_tab_line = 0x7f080970;
    public static final int shape_prompt_dialog_btn_bg = 0x7f080971;
    public static final int shape_quiz_danmu_bg = 0x7f080972;
    public static final int shape_recommend_title_bg = 0x7f080973;
    public static final int shape_recording_mark = 0x7f080974;
    public static final int shape_rect_cyan_start_live_btn = 0x7f080975;
    public static final int shape_rect_family_chat_bg = 0x7f080976;
    public static final int shape_rect_family_join_bg_yellow = 0x7f080977;
    public static final int shape_rect_family_level_up_trans_black = 0x7f080978;
    public static final int shape_rect_gray_hollow = 0x7f080979;
    public static final int shape_rect_half_dialog_bg = 0x7f08097a;
    public static final int shape_rect_hint = 0x7f08097b;
    public static final int shape_rect_hint_button = 0x7f08097c;
    public static final int shape_rect_hint_no_border = 0x7f08097d;
    public static final int shape_rect_live_photo_bg = 0x7f08097e;
    public static final int shape_rect_red_notification_bg = 0x7f08097f;
    public static final int shape_rect_rounded_bg = 0x7f080980;
    public static final int shape_rect_translucent_bg = 0x7f080981;
    public static final int shape_rect_transparent_cyan_tag = 0x7f080982;
    public static final int shape_rect_yellow_backpack = 0x7f080983;
    public static final int shape_rect_yellow_bg = 0x7f080984;
    public static final int shape_rect_yellow_guide = 0x7f080985;
    /**
     * shape_rectangle_ entries follow every shape_rect_ entry, because the '_' of "rect_" (0x5F)
     * is lower than the 'a' of "recta". Here shape_rect_yellow_guide (0x985) is followed directly
     * by shape_rectangle_chat_input (0x986).
     */
    public static final int shape_rectangle_chat_input = 0x7f080986;
    public static final int shape_rectangle_chat_input_cursor = 0x7f080987;
    /**
     * The danmaku background entries are normal then pressed (0x988, 0x989). The thumb entries are
     * bare, then _off, then _on (0x98a to 0x98c), because 'f' < 'n'.
     */
    public static final int shape_rectangle_chat_input_danmaku_bg_normal = 0x7f080988;
    public static final int shape_rectangle_chat_input_danmaku_bg_pressed = 0x7f080989;
    public static final int shape_rectangle_chat_input_danmaku_thumb = 0x7f08098a;
    public static final int shape_rectangle_chat_input_danmaku_thumb_off = 0x7f08098b;
    public static final int shape_rectangle_chat_input_danmaku_thumb_on = 0x7f08098c;
    public static final int shape_rectangle_chat_input_sender = 0x7f08098d;
    public static final int shape_rectangle_chat_input_sender_grey = 0x7f08098e;
    public static final int shape_rectangle_comon_dialog_bg_round_white = 0x7f08098f;
    public static final int shape_rectangle_corner_level_permission_gray = 0x7f080990;
    public static final int shape_rectangle_corner_level_permission_orange = 0x7f080991;
    public static final int shape_rectangle_corner_round_green = 0x7f080992;
    public static final int shape_rectangle_dati_cancel_bt = 0x7f080993;
    public static final int shape_rectangle_dati_ok_bt = 0x7f080994;
    public static final int shape_rectangle_dati_revive_code = 0x7f080995;
    public static final int shape_rectangle_dialog_bg = 0x7f080996;
    public static final int shape_rectangle_dialog_choice_first_bg = 0x7f080997;
    public static final int shape_rectangle_dialog_report_bg = 0x7f080998;
    public static final int shape_rectangle_dialog_user_bg = 0x7f080999;
    public static final int shape_rectangle_feedback_pink_solid = 0x7f08099a;
    public static final int shape_rectangle_feedback_sender = 0x7f08099b;
    public static final int shape_rectangle_game_challenge_refuse = 0x7f08099c;
    public static final int shape_rectangle_game_message_accept = 0x7f08099d;
    public static final int shape_rectangle_game_message_countdown = 0x7f08099e;
    public static final int shape_rectangle_game_message_refuse = 0x7f08099f;
    public static final int shape_rectangle_game_message_text = 0x7f0809a0;
    /**
     * The game-result entries use lose/win crossed with change/more, so each win entry is its lose
     * counterpart plus 2 (for example change 0x9a1 to 0x9a3).
     */
    public static final int shape_rectangle_game_result_lose_change = 0x7f0809a1;
    public static final int shape_rectangle_game_result_lose_more = 0x7f0809a2;
    public static final int shape_rectangle_game_result_win_change = 0x7f0809a3;
    public static final int shape_rectangle_game_result_win_more = 0x7f0809a4;
    /**
     * The gift send button has a bare stem followed by _normal and _selected (0x9a5 to 0x9a7), the
     * same three-entry layout as the earlier button sets.
     */
    public static final int shape_rectangle_gift_send_btn = 0x7f0809a5;
    public static final int shape_rectangle_gift_send_btn_normal = 0x7f0809a6;
    public static final int shape_rectangle_gift_send_btn_selected = 0x7f0809a7;
    public static final int shape_rectangle_gold_btn = 0x7f0809a8;
    public static final int shape_rectangle_hongbao_result_bg = 0x7f0809a9;
    public static final int shape_rectangle_input_cursor = 0x7f0809aa;
    public static final int shape_rectangle_item_show_info = 0x7f0809ab;
    public static final int shape_rectangle_level_newbie_go_bg = 0x7f0809ac;
    public static final int shape_rectangle_line_gradient = 0x7f0809ad;
    public static final int shape_rectangle_live_bg_anchor_avatar = 0x7f0809ae;
    public static final int shape_rectangle_live_bg_anchor_layout = 0x7f0809af;
    public static final int shape_rectangle_live_bg_pk_oppo_user = 0x7f0809b0;
    public static final int shape_rectangle_live_btn_end = 0x7f0809b1;
    public static final int shape_rectangle_live_btn_end_border = 0x7f0809b2;
    public static final int shape_rectangle_live_btn_end_solid = 0x7f0809b3;
    public static final int shape_rectangle_live_btn_end_solid_gray = 0x7f0809b4;
    public static final int shape_rectangle_live_btn_start = 0x7f0809b5;
    public static final int shape_rectangle_load_retry_btn = 0x7f0809b6;
    public static final int shape_rectangle_message_input = 0x7f0809b7;
    public static final int shape_rectangle_message_input_cursor_blue = 0x7f0809b8;
    public static final int shape_rectangle_music_guide_bg = 0x7f0809b9;
    public static final int shape_rectangle_newtips_layout = 0x7f0809ba;
    public static final int shape_rectangle_pink_hollow = 0x7f0809bb;
    public static final int shape_rectangle_pink_solid = 0x7f0809bc;
    public static final int shape_rectangle_rate_btn_1 = 0x7f0809bd;
    public static final int shape_rectangle_rate_btn_2 = 0x7f0809be;
    public static final int shape_rectangle_recommend_btn_follow = 0x7f0809bf;
    public static final int shape_rectangle_recording_share = 0x7f0809c0;
    public static final int shape_rectangle_screenshot_btn_share = 0x7f0809c1;
    public static final int shape_rectangle_search = 0x7f0809c2;
    public static final int shape_rectangle_show_info_bg_no_border = 0x7f0809c3;
    public static final int shape_rectangle_show_topic_bg = 0x7f0809c4;
    /**
     * The bare show_topic_bg (0x9c4) is followed by numbered entries 1 to 4 (0x9c5 to 0x9c8).
     * Entry n sits at the bare value plus n.
     */
    public static final int shape_rectangle_show_topic_bg_1 = 0x7f0809c5;
    public static final int shape_rectangle_show_topic_bg_2 = 0x7f0809c6;
    public static final int shape_rectangle_show_topic_bg_3 = 0x7f0809c7;
    public static final int shape_rectangle_show_topic_bg_4 = 0x7f0809c8;
    public static final int shape_rectangle_sign_in_btn_gray = 0x7f0809c9;
    public static final int shape_rectangle_small_window_bg_round_white = 0x7f0809ca;
    public static final int shape_rectangle_toast_center = 0x7f0809cb;
    public static final int shape_rectangle_window_feature = 0x7f0809cc;
    public static final int shape_red_point_count_bg = 0x7f0809cd;
    public static final int shape_red_setting_bar_bg = 0x7f0809ce;
    public static final int shape_relationship_bg_normal = 0x7f0809cf;
    public static final int shape_relationship_bg_pressed = 0x7f0809d0;
    /**
     * shape_retangle_pink and shape_retangle_yellow_border follow the relationship entries because
     * "rel" < "ret". They are not adjacent to the shape_rect_ entries, whose "rec" sorts much
     * earlier.
     */
    public static final int shape_retangle_pink = 0x7f0809d1;
    public static final int shape_retangle_yellow_border = 0x7f0809d2;
    public static final int shape_round_rect_yellow = 0x7f0809d3;
    public static final int shape_round_rect_yellow_stroke = 0x7f0809d4;
    public static final int shape_same_city = 0x7f0809d5;
    public static final int shape_see_anchor_btn_bg = 0x7f0809d6;
    public static final int shape_self_landscape_danmu_bg = 0x7f0809d7;
    public static final int shape_setting_bar_default_hint_bg = 0x7f0809d8;
    public static final int shape_show_list_item_shadow = 0x7f0809d9;
    public static final int shape_solid_000000_radius12_bg = 0x7f0809da;
    public static final int shape_solid_f7f7f7_radius8_bg = 0x7f0809db;
    public static final int shape_solid_fff_radius8_bottom_bg = 0x7f0809dc;
    public static final int shape_song_countdown_view_item_bg = 0x7f0809dd;
    public static final int shape_stroke_dcddff_circle_bg = 0x7f0809de;
    public static final int shape_stroke_ffcb86_circle_bg = 0x7f0809df;
    public static final int shape_stroke_ffde00_circle_bg = 0x7f0809e0;
    public static final int shape_topic_btn_bg = 0x7f0809e1;
    public static final int shape_topic_btn_dash_bg = 0x7f0809e2;
    public static final int shape_twitter_upload_bg = 0x7f0809e3;
    public static final int shape_twitter_upload_btn_bg = 0x7f0809e4;
    public static final int shape_user_card_level_view_bg = 0x7f0809e5;
    public static final int shape_video_comment_list_bg = 0x7f0809e6;
    public static final int shape_video_detail_retry_btn_bg = 0x7f0809e7;
    public static final int shape_video_play_seekbar_circle = 0x7f0809e8;
    public static final int shape_video_publish_btn_bg = 0x7f0809e9;
    public static final int shape_video_tag_bg = 0x7f0809ea;
    public static final int shape_video_tag_dash_bg = 0x7f0809eb;
    public static final int shape_video_write_comment_btn_bg = 0x7f0809ec;
    /**
     * The share_ entries begin here. Within them, lottery_pointer_chance (0x9f5) precedes
     * lottery_pointer_no_chance (0x9f6) because 'c' < 'n'.
     */
    public static final int share_blacklist = 0x7f0809ed;
    public static final int share_bottom_bg = 0x7f0809ee;
    public static final int share_email = 0x7f0809ef;
    public static final int share_family_in = 0x7f0809f0;
    public static final int share_family_out = 0x7f0809f1;
    public static final int share_fb = 0x7f0809f2;
    /**
     * share_line2 (0x9f3) precedes share_link2 (0x9f4) because 'e' < 'k' at the fourth letter. The
     * trailing digit plays no part.
     */
    public static final int share_line2 = 0x7f0809f3;
    public static final int share_link2 = 0x7f0809f4;
    public static final int share_lottery_pointer_chance = 0x7f0809f5;
    public static final int share_lottery_pointer_no_chance = 0x7f0809f6;
    /**
     * share_manager (0x9f7) directly precedes share_manager_on (0x9f8), because a stem sorts
     * before its extension.
     */
    public static final int share_manager = 0x7f0809f7;
    public static final int share_manager_on = 0x7f0809f8;
    public static final int share_message2 = 0x7f0809f9;
    public static final int share_more = 0x7f0809fa;
    public static final int share_report = 0x7f0809fb;
    public static final int share_tw = 0x7f0809fc;
    public static final int show_list_item_two_shadow = 0x7f0809fd;
    public static final int sign_in_title = 0x7f0809fe;
    public static final int silver_clown = 0x7f0809ff;
    public static final int sing_close_icon = 0x7f080a00;
    public static final int sky_wheel_blue_heart_bg = 0x7f080a01;
    public static final int sky_wheel_blue_heart_light = 0x7f080a02;
    public static final int sky_wheel_red_heart_bg = 0x7f080a03;
    public static final int sky_wheel_red_heart_light = 0x7f080a04;
    public static final int small_rate_icon = 0x7f080a05;
    public static final int song_play_bg = 0x7f080a06;
    public static final int song_play_progress_drawable = 0x7f080a07;
    public static final int song_play_view_btn_bg = 0x7f080a08;
    /**
     * splash and its _anim_bg, _bg, _bottom_, _text_bg and _water_drop_ entries run consecutively
     * from 0xa09. The bare name comes first, and the remaining entries follow in letter order.
     */
    public static final int splash = 0x7f080a09;
    public static final int splash_anim_bg = 0x7f080a0a;
    public static final int splash_bg = 0x7f080a0b;
    public static final int splash_bottom_white = 0x7f080a0c;
    public static final int splash_bottom_yellow = 0x7f080a0d;
    public static final int splash_text_bg = 0x7f080a0e;
    /**
     * The water-drop frames are numbered 1 to 19 and sort as 1, 10 to 19, 2 to 9. Only _1 and _10
     * to _19 are consecutive in both text and numeric terms.
     */
    public static final int splash_water_drop_1 = 0x7f080a0f;
    public static final int splash_water_drop_10 = 0x7f080a10;
    public static final int splash_water_drop_11 = 0x7f080a11;
    public static final int splash_water_drop_12 = 0x7f080a12;
    public static final int splash_water_drop_13 = 0x7f080a13;
    public static final int splash_water_drop_14 = 0x7f080a14;
    public static final int splash_water_drop_15 = 0x7f080a15;
    public static final int splash_water_drop_16 = 0x7f080a16;
    public static final int splash_water_drop_17 = 0x7f080a17;
    public static final int splash_water_drop_18 = 0x7f080a18;
    public static final int splash_water_drop_19 = 0x7f080a19;
    /**
     * Worked offset: water_drop_2 = water_drop_1 + 11 (0xa0f to 0xa1a). After that, frames 3 to 9
     * step by one up to 0xa21.
     */
    public static final int splash_water_drop_2 = 0x7f080a1a;
    public static final int splash_water_drop_3 = 0x7f080a1b;
    public static final int splash_water_drop_4 = 0x7f080a1c;
    public static final int splash_water_drop_5 = 0x7f080a1d;
    public static final int splash_water_drop_6 = 0x7f080a1e;
    public static final int splash_water_drop_7 = 0x7f080a1f;
    public static final int splash_water_drop_8 = 0x7f080a20;
    public static final int splash_water_drop_9 = 0x7f080a21;
    public static final int standard_cursor = 0x7f080a22;
    /**
     * The forty star entries sort as 1, 10 to 19, 2, 20 to 29, 3, 30 to 39, 4, 40, then 5 to 9.
     * The steps between single-digit frames are therefore uneven.
     */
    public static final int star_1 = 0x7f080a23;
    public static final int star_10 = 0x7f080a24;
    public static final int star_11 = 0x7f080a25;
    public static final int star_12 = 0x7f080a26;
    public static final int star_13 = 0x7f080a27;
    public static final int star_14 = 0x7f080a28;
    public static final int star_15 = 0x7f080a29;
    public static final int star_16 = 0x7f080a2a;
    public static final int star_17 = 0x7f080a2b;
    public static final int star_18 = 0x7f080a2c;
    public static final int star_19 = 0x7f080a2d;
    /**
     * Worked offsets: star_2 = star_1 + 11 (0xa23 to 0xa2e), star_3 = star_2 + 11 (to 0xa39),
     * star_4 = star_3 + 11 (to 0xa44), and star_5 = star_4 + 2 (to 0xa46), because only star_40
     * intervenes.
     */
    public static final int star_2 = 0x7f080a2e;
    public static final int star_20 = 0x7f080a2f;
    public static final int star_21 = 0x7f080a30;
    public static final int star_22 = 0x7f080a31;
    public static final int star_23 = 0x7f080a32;
    public static final int star_24 = 0x7f080a33;
    public static final int star_25 = 0x7f080a34;
    public static final int star_26 = 0x7f080a35;
    public static final int star_27 = 0x7f080a36;
    public static final int star_28 = 0x7f080a37;
    public static final int star_29 = 0x7f080a38;
    public static final int star_3 = 0x7f080a39;
    public static final int star_30 = 0x7f080a3a;
    public static final int star_31 = 0x7f080a3b;
    public static final int star_32 = 0x7f080a3c;
    public static final int star_33 = 0x7f080a3d;
    public static final int star_34 = 0x7f080a3e;
    public static final int star_35 = 0x7f080a3f;
    public static final int star_36 = 0x7f080a40;
    public static final int star_37 = 0x7f080a41;
    public static final int star_38 = 0x7f080a42;
    public static final int star_39 = 0x7f080a43;
    public static final int star_4 = 0x7f080a44;
    public static final int star_40 = 0x7f080a45;
    public static final int star_5 = 0x7f080a46;
    public static final int star_6 = 0x7f080a47;
    public static final int star_7 = 0x7f080a48;
    public static final int star_8 = 0x7f080a49;
    public static final int star_9 = 0x7f080a4a;
    /**
     * star_anim (0xa4b) follows star_9 because letters outrank digits, so it directly follows the
     * last numbered frame.
     */
    public static final int star_anim = 0x7f080a4b;
    public static final int status_live_icon = 0x7f080a4c;
    public static final int swipe_live_room_guide = 0x7f080a4d;
    /**
     * The four tab_img_ entries run discover, home, me, message (0xa4e to 0xa51). "me" precedes
     * "message" because the shorter name is a prefix.
     */
    public static final int tab_img_discover = 0x7f080a4e;
    public static final int tab_img_home = 0x7f080a4f;
    public static final int tab_img_me = 0x7f080a50;
    public static final int tab_img_message = 0x7f080a51;
    public static final int tag_video_music_bg = 0x7f080a52;
    public static final int tag_video_music_pause = 0x7f080a53;
    public static final int tag_video_music_play = 0x7f080a54;
    public static final int test = 0x7f080a55;
    public static final int text_dokidokilive = 0x7f080a56;
    public static final int textview_icon_right = 0x7f080a57;
    public static final int textview_right = 0x7f080a58;
    /**
     * The thanks frames are numbered 1 to 124. With three-digit numbers in the run, text order is
     * 1, 10, 100 to 109, 11, 110 to 119, 12, 120 to 124, 13 to 19, 2, and so on. Any frame
     * sequence must be built by name or from an explicit list.
     */
    public static final int thanks_1 = 0x7f080a59;
    public static final int thanks_10 = 0x7f080a5a;
    /**
     * thanks_100 (0xa5b) follows thanks_10 and precedes thanks_11, because "10" is a prefix of
     * "100". The three-digit frames sit among the two-digit ones.
     */
    public static final int thanks_100 = 0x7f080a5b;
    public static final int thanks_101 = 0x7f080a5c;
    public static final int thanks_102 = 0x7f080a5d;
    public static final int thanks_103 = 0x7f080a5e;
    public static final int thanks_104 = 0x7f080a5f;
    public static final int thanks_105 = 0x7f080a60;
    public static final int thanks_106 = 0x7f080a61;
    public static final int thanks_107 = 0x7f080a62;
    public static final int thanks_108 = 0x7f080a63;
    public static final int thanks_109 = 0x7f080a64;
    public static final int thanks_11 = 0x7f080a65;
    public static final int thanks_110 = 0x7f080a66;
    public static final int thanks_111 = 0x7f080a67;
    public static final int thanks_112 = 0x7f080a68;
    public static final int thanks_113 = 0x7f080a69;
    public static final int thanks_114 = 0x7f080a6a;
    public static final int thanks_115 = 0x7f080a6b;
    public static final int thanks_116 = 0x7f080a6c;
    public static final int thanks_117 = 0x7f080a6d;
    public static final int thanks_118 = 0x7f080a6e;
    public static final int thanks_119 = 0x7f080a6f;
    public static final int thanks_12 = 0x7f080a70;
    public static final int thanks_120 = 0x7f080a71;
    public static final int thanks_121 = 0x7f080a72;
    public static final int thanks_122 = 0x7f080a73;
    public static final int thanks_123 = 0x7f080a74;
    public static final int thanks_124 = 0x7f080a75;
    public static final int thanks_13 = 0x7f080a76;
    public static final int thanks_14 = 0x7f080a77;
    public static final int thanks_15 = 0x7f080a78;
    public static final int thanks_16 = 0x7f080a79;
    public static final int thanks_17 = 0x7f080a7a;
    public static final int thanks_18 = 0x7f080a7b;
    public static final int thanks_19 = 0x7f080a7c;
    /**
     * Worked offset: thanks_2 = thanks_1 + 36 (0xa59 + 0x24 = 0xa7d). Between them come thanks_10,
     * thanks_100 to thanks_109, thanks_11, thanks_110 to thanks_119, thanks_12, thanks_120 to
     * thanks_124 and thanks_13 to thanks_19, which is 35 entries.
     */
    public static final int thanks_2 = 0x7f080a7d;
    public static final int thanks_20 = 0x7f080a7e;
    public static final int thanks_21 = 0x7f080a7f;
    public static final int thanks_22 = 0x7f080a80;
    public static final int thanks_23 = 0x7f080a81;
    public static final int thanks_24 = 0x7f080a82;
    public static final int thanks_25 = 0x7f080a83;
    public static final int thanks_26 = 0x7f080a84;
    public static final int thanks_27 = 0x7f080a85;
    public static final int thanks_28 = 0x7f080a86;
    public static final int thanks_29 = 0x7f080a87;
    /**
     * From thanks_2 on there are no three-digit frames, so each later single digit is the previous
     * one plus 11, because the ten two-digit frames intervene. For example, thanks_2 at 0xa7d
     * becomes thanks_3 at 0xa88.
     */
    public static final int thanks_3 = 0x7f080a88;
    public static final int thanks_30 = 0x7f080a89;
    public static final int thanks_31 = 0x7f080a8a;
    public static final int thanks_32 = 0x7f080a8b;
    public static final int thanks_33 = 0x7f080a8c;
    public static final int thanks_34 = 0x7f080a8d;
    public static final int thanks_35 = 0x7f080a8e;
    public static final int thanks_36 = 0x7f080a8f;
    public static final int thanks_37 = 0x7f080a90;
    public static final int thanks_38 = 0x7f080a91;
    public static final int thanks_39 = 0x7f080a92;
    public static final int thanks_4 = 0x7f080a93;
    public static final int thanks_40 = 0x7f080a94;
    public static final int thanks_41 = 0x7f080a95;
    public static final int thanks_42 = 0x7f080a96;
    public static final int thanks_43 = 0x7f080a97;
    public static final int thanks_44 = 0x7f080a98;
    public static final int thanks_45 = 0x7f080a99;
    public static final int thanks_46 = 0x7f080a9a;
    public static final int thanks_47 = 0x7f080a9b;
    public static final int thanks_48 = 0x7f080a9c;
    public static final int thanks_49 = 0x7f080a9d;
    public static final int thanks_5 = 0x7f080a9e;
    public static final int thanks_50 = 0x7f080a9f;
    public static final int thanks_51 = 0x7f080aa0;
    public static final int thanks_52 = 0x7f080aa1;
    public static final int thanks_53 = 0x7f080aa2;
    public static final int thanks_54 = 0x7f080aa3;
    public static final int thanks_55 = 0x7f080aa4;
    public static final int thanks_56 = 0x7f080aa5;
    public static final int thanks_57 = 0x7f080aa6;
    public static final int thanks_58 = 0x7f080aa7;
    public static final int thanks_59 = 0x7f080aa8;
    public static final int thanks_6 = 0x7f080aa9;
    public static final int thanks_60 = 0x7f080aaa;
    public static final int thanks_61 = 0x7f080aab;
    public static final int thanks_62 = 0x7f080aac;
    public static final int thanks_63 = 0x7f080aad;
    public static final int thanks_64 = 0x7f080aae;
    public static final int thanks_65 = 0x7f080aaf;
    public static final int thanks_66 = 0x7f080ab0;
    public static final int thanks_67 = 0x7f080ab1;
    public static final int thanks_68 = 0x7f080ab2;
    public static final int thanks_69 = 0x7f080ab3;
    public static final int thanks_7 = 0x7f080ab4;
    public static final int thanks_70 = 0x7f080ab5;
    public static final int thanks_71 = 0x7f080ab6;
    public static final int thanks_72 = 0x7f080ab7;
    public static final int thanks_73 = 0x7f080ab8;
    public static final int thanks_74 = 0x7f080ab9;
    public static final int thanks_75 = 0x7f080aba;
    public static final int thanks_76 = 0x7f080abb;
    public static final int thanks_77 = 0x7f080abc;
    public static final int thanks_78 = 0x7f080abd;
    public static final int thanks_79 = 0x7f080abe;
    public static final int thanks_8 = 0x7f080abf;
    public static final int thanks_80 = 0x7f080ac0;
    public static final int thanks_81 = 0x7f080ac1;
    public static final int thanks_82 = 0x7f080ac2;
    public static final int thanks_83 = 0x7f080ac3;
    public static final int thanks_84 = 0x7f080ac4;
    public static final int thanks_85 = 0x7f080ac5;
    public static final int thanks_86 = 0x7f080ac6;
    public static final int thanks_87 = 0x7f080ac7;
    public static final int thanks_88 = 0x7f080ac8;
    public static final int thanks_89 = 0x7f080ac9;
    public static final int thanks_9 = 0x7f080aca;
    public static final int thanks_90 = 0x7f080acb;
    public static final int thanks_91 = 0x7f080acc;
    public static final int thanks_92 = 0x7f080acd;
    public static final int thanks_93 = 0x7f080ace;
    public static final int thanks_94 = 0x7f080acf;
    public static final int thanks_95 = 0x7f080ad0;
    public static final int thanks_96 = 0x7f080ad1;
    public static final int thanks_97 = 0x7f080ad2;
    public static final int thanks_98 = 0x7f080ad3;
    public static final int thanks_99 = 0x7f080ad4;
    /**
     * title_bar_shadow (0xad5) precedes titlebar_rank (0xad6), because '_' is lower than 'b' at
     * the sixth character.
     */
    public static final int title_bar_shadow = 0x7f080ad5;
    public static final int titlebar_rank = 0x7f080ad6;
    /**
     * Each toolbar stem is followed by its _p variant (discover 0xad7 then 0xad8, home 0xad9 then
     * 0xada). The bare name always comes first, because it is a prefix of the variant.
     */
    public static final int toolbar_discover = 0x7f080ad7;
    public static final int toolbar_discover_p = 0x7f080ad8;
    public static final int toolbar_home = 0x7f080ad9;
    public static final int toolbar_home_p = 0x7f080ada;
    /**
     * This is the highest value in the class, 0x7f080adb, with entry index 0x0adb (2779) and
     * decimal form 2131230720 + 2779 = 2131233499. Android treats 0 as "no resource", and because
     * the values rise from 0x7f080189, none of them is 0.
     */
    public static final int toolbar_live = 0x7f080adb;
}
