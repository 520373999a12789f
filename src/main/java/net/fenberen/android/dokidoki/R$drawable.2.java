package net.fenberen.android.dokidoki;

/**
 * Drawable resource ids, one int constant per name. Each value packs three fields: the top byte
 * 0x7f is the application package, the next byte 0x08 is the type slot every constant here shares,
 * and the low 16 bits are the entry index. Indexes run without gaps from 0x063f to 0x07c7, which
 * is 393 ids, assigned in ascending string order of the names. Adding or removing a name that
 * sorts earlier shifts every later index by one, so these numbers must not be persisted or
 * compared across builds.
 */
public final class R$drawable {

    /**
     * The four tiers are sorted by name (diamond, gem, gold, silver), so the numeric order of
     * these ids says nothing about any ranking between them.
     */
    public static final int ic_user_card_family_level_diamond = 0x7f08063f;

    public static final int ic_user_card_family_level_gem = 0x7f080640;

    public static final int ic_user_card_family_level_gold = 0x7f080641;

    public static final int ic_user_card_family_level_silver = 0x7f080642;

    /**
     * Fun levels run from 0 to 10. _10 sorts between _1 and _2 (0x7f080644, 0x7f080645,
     * 0x7f080646), so only levels 0 and 1 sit at base + level. From level 2 on, the offset is one
     * more than the level.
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

    public static final int ic_user_girl = 0x7f080651;

    public static final int ic_user_girl_g = 0x7f080652;

    public static final int ic_user_video = 0x7f080653;

    public static final int ic_userinfor = 0x7f080654;

    public static final int ic_valentine_no_choco = 0x7f080655;

    public static final int ic_video_feed_view = 0x7f080656;

    public static final int ic_video_play = 0x7f080657;

    public static final int icon_arrow_gift = 0x7f080658;

    public static final int icon_arrow_sign = 0x7f080659;

    public static final int icon_arrows = 0x7f08065a;

    public static final int icon_audio = 0x7f08065b;

    public static final int icon_baseball_pk_msg = 0x7f08065c;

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

    public static final int icon_gender_female = 0x7f080669;

    public static final int icon_gender_male = 0x7f08066a;

    public static final int icon_gift = 0x7f08066b;

    public static final int icon_gold = 0x7f08066c;

    public static final int icon_gold_live = 0x7f08066d;

    public static final int icon_guide_second_launch = 0x7f08066e;

    public static final int icon_item_chat_game_default = 0x7f08066f;

    public static final int icon_like_blue = 0x7f080670;

    /**
     * Runs from 1 to 12. _10, _11 and _12 take the three indexes right after _1, so _2 is _1 + 4
     * (0x7f080671 to 0x7f080675), not _1 + 1.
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

    public static final int image_placeholder = 0x7f08068d;

    public static final int img_rank_second = 0x7f08068e;

    public static final int img_rank_third = 0x7f08068f;

    public static final int img_rank_top = 0x7f080690;

    public static final int img_watermark = 0x7f080691;

    public static final int inhome1 = 0x7f080692;

    public static final int inhome2 = 0x7f080693;

    public static final int inhome3 = 0x7f080694;

    public static final int inhome_light = 0x7f080695;

    public static final int interaction_dialog_bg = 0x7f080696;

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
     * Four single-digit names, so join_star_1 + (n - 1) holds for n from 1 to 4.
     */
    public static final int join_star_1 = 0x7f0806a6;

    public static final int join_star_2 = 0x7f0806a7;

    public static final int join_star_3 = 0x7f0806a8;

    public static final int join_star_4 = 0x7f0806a9;

    public static final int kalaok = 0x7f0806aa;

    /**
     * The unsuffixed name is a separate id that takes the index just before _1. Frames _1 to _19
     * follow in string order: _1, _10 to _19, then _2 to _9. Frame n cannot be reached by adding n
     * to this id.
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

    public static final int kara_angel_singing_sound_text_2 = 0x7f0806b7;

    public static final int kara_angel_singing_sound_text_3 = 0x7f0806b8;

    public static final int kara_angel_singing_sound_text_4 = 0x7f0806b9;

    public static final int kara_angel_singing_sound_text_5 = 0x7f0806ba;

    public static final int kara_angel_singing_sound_text_6 = 0x7f0806bb;

    public static final int kara_angel_singing_sound_text_7 = 0x7f0806bc;

    public static final int kara_angel_singing_sound_text_8 = 0x7f0806bd;

    public static final int kara_angel_singing_sound_text_9 = 0x7f0806be;

    /**
     * Eight single-digit names, so here string order matches numeric order and kara_balloon_1 + (n
     * - 1) yields balloon n for n from 1 to 8. A ninth and tenth entry would break that: _10 would
     * sort right after _1.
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
     * The unsuffixed id comes first, then frames _1 to _22 in string order. _2 sits after _19 and
     * before _20, so frame order must come from the names, not from id arithmetic.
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
     * Three single-digit names, so kara_music_note_1 + (n - 1) holds for n from 1 to 3.
     */
    public static final int kara_music_note_1 = 0x7f0806e0;

    public static final int kara_music_note_2 = 0x7f0806e1;

    public static final int kara_music_note_3 = 0x7f0806e2;

    /**
     * The unsuffixed id comes first, then frames _1 to _32 in string order. The frame count
     * differs from kara_stage_disappear, which has 22, so the two runs cannot share one frame
     * count.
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
     * Three single-digit names, so kara_stage_color_light_1 + (n - 1) holds for n from 1 to 3.
     */
    public static final int kara_stage_color_light_1 = 0x7f080704;

    public static final int kara_stage_color_light_2 = 0x7f080705;

    public static final int kara_stage_color_light_3 = 0x7f080706;

    /**
     * The unsuffixed id comes first, then frames _1 to _22 in string order. This is ten fewer
     * frames than kara_stage_appear.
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

    public static final int kara_text_light = 0x7f08071e;

    public static final int kara_top_center_light = 0x7f08071f;

    public static final int kara_top_left_pink = 0x7f080720;

    public static final int kara_top_left_yellow = 0x7f080721;

    public static final int kara_top_right_pink_light = 0x7f080722;

    public static final int kara_top_right_purple_light = 0x7f080723;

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
     * Ids follow string order, not numeric order. level_badge_1 is 0x7f08072e, level_badge_10 is
     * 0x7f08072f and level_badge_2 is 0x7f080739. So level_badge_1 + (n - 1) does not give badge
     * n; for n = 2 it gives level_badge_10. Map a level to its id through an explicit table or
     * switch.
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
     * Labels run from 1 to 21, but badges stop at 20. Code that keys both by the same level finds
     * a level_label_21 with no level_badge_21 beside it. Label ids follow string order too:
     * level_label_1 is 0x7f080743, level_label_10 is 0x7f080744 and level_label_2 is 0x7f08074e.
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

    public static final int level_newbie_finish = 0x7f080758;

    public static final int level_official_user = 0x7f080759;

    public static final int level_official_user_new = 0x7f08075a;

    public static final int level_privilege_1 = 0x7f08075b;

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

    public static final int list_follow = 0x7f08076a;

    public static final int list_followed = 0x7f08076b;

    public static final int list_twitter_upload_progress_bg = 0x7f08076c;

    public static final int listpage_location = 0x7f08076d;

    public static final int listpage_replay = 0x7f08076e;

    public static final int listpage_see = 0x7f08076f;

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

    public static final int live_image_makeup_p = 0x7f080781;

    public static final int live_music01 = 0x7f080782;

    public static final int live_music02 = 0x7f080783;

    public static final int live_music_close = 0x7f080784;

    public static final int live_music_feedback = 0x7f080785;

    public static final int live_music_restart = 0x7f080786;

    public static final int live_music_retry = 0x7f080787;

    public static final int live_music_sound = 0x7f080788;

    public static final int live_prepar_icon_note = 0x7f080789;

    public static final int live_prepare_btn_camera = 0x7f08078a;

    /**
     * Each button has a plain id followed by _normal and _selected ids. Keep all three names when
     * renaming, because string order places the plain id immediately before its two variants.
     */
    public static final int live_prepare_btn_facebook = 0x7f08078b;

    public static final int live_prepare_btn_facebook_normal = 0x7f08078c;

    public static final int live_prepare_btn_facebook_selected = 0x7f08078d;

    public static final int live_prepare_btn_line = 0x7f08078e;

    public static final int live_prepare_btn_line_normal = 0x7f08078f;

    public static final int live_prepare_btn_line_selected = 0x7f080790;

    public static final int live_prepare_btn_twitter = 0x7f080791;

    public static final int live_prepare_btn_twitter_normal = 0x7f080792;

    public static final int live_prepare_btn_twitter_selected = 0x7f080793;

    public static final int live_prepare_icon_filter = 0x7f080794;

    public static final int live_prepare_icon_location = 0x7f080795;

    public static final int live_prepare_icon_location_new = 0x7f080796;

    public static final int live_prepare_icon_location_normal = 0x7f080797;

    public static final int live_prepare_icon_location_selected = 0x7f080798;

    public static final int live_prompt = 0x7f080799;

    /**
     * Play and stop each have a plain id plus _normal and _pressed variants. The seekbar ids sort
     * between the two groups, so play and stop ids are not adjacent.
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
     * Badges and borders each run 1 to 3 in numeric order. Each border id is its badge id + 3,
     * e.g. 0x7f0807a6 and 0x7f0807a9, but only while nothing is added between the two groups.
     */
    public static final int live_richbadge_1 = 0x7f0807a6;

    public static final int live_richbadge_2 = 0x7f0807a7;

    public static final int live_richbadge_3 = 0x7f0807a8;

    public static final int live_richborder_1 = 0x7f0807a9;

    public static final int live_richborder_2 = 0x7f0807aa;

    public static final int live_richborder_3 = 0x7f0807ab;

    public static final int live_says = 0x7f0807ac;

    public static final int live_sticker_nose_blackcat = 0x7f0807ad;

    public static final int live_sticker_nose_dog = 0x7f0807ae;

    public static final int live_sticker_nose_shengdanmao = 0x7f0807af;

    public static final int live_sticker_nose_zhamao2 = 0x7f0807b0;

    public static final int live_sticker_triger_xiari = 0x7f0807b1;

    public static final int live_stickers = 0x7f0807b2;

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
}
