package net.fenberen.android.dokidoki;

/**
 * Drawable resource identifiers.
 */
public final class R$drawable {
    /**
     * Each ID packs three fields. The top byte 0x7f is the application package, the next byte 0x08
     * is the drawable type, and the low 16 bits are the entry index. For example,
     * shape_guest_bg_selected = 0x7f080954 is entry 0x0954 (2388) of type 0x08. These are static
     * final int constants, so javac copies each value into every class that reads it, and a
     * changed value only reaches callers that are recompiled against it. The values must match the
     * packaged resource table. If they don't, Resources.getDrawable loads a different image or
     * throws Resources.NotFoundException.
     */
    public static final int shape_guest_bg_selected = 0x7f080954;
    /**
     * Entries are numbered one apart in the order their names sort, so this one is 0x0954 + 1 =
     * 0x0955. Adding a drawable whose name sorts in between shifts every later ID in the class by
     * one, so no caller should store or compare these numbers across builds.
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
    public static final int shape_rectangle_chat_input = 0x7f080986;
    public static final int shape_rectangle_chat_input_cursor = 0x7f080987;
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
    public static final int shape_rectangle_game_result_lose_change = 0x7f0809a1;
    public static final int shape_rectangle_game_result_lose_more = 0x7f0809a2;
    public static final int shape_rectangle_game_result_win_change = 0x7f0809a3;
    public static final int shape_rectangle_game_result_win_more = 0x7f0809a4;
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
     * The numbering runs on across name prefixes with no gap: shape_video_write_comment_btn_bg is
     * 0x09ec and share_blacklist is 0x09ed. A prefix therefore doesn't map to a fixed ID range
     * that code could test against.
     */
    public static final int share_blacklist = 0x7f0809ed;
    public static final int share_bottom_bg = 0x7f0809ee;
    public static final int share_email = 0x7f0809ef;
    public static final int share_family_in = 0x7f0809f0;
    public static final int share_family_out = 0x7f0809f1;
    public static final int share_fb = 0x7f0809f2;
    public static final int share_line2 = 0x7f0809f3;
    public static final int share_link2 = 0x7f0809f4;
    public static final int share_lottery_pointer_chance = 0x7f0809f5;
    public static final int share_lottery_pointer_no_chance = 0x7f0809f6;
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
     * A shorter name sorts before any longer name that starts with it, so splash (0x0a09) comes
     * ahead of splash_anim_bg (0x0a0a).
     */
    public static final int splash = 0x7f080a09;
    public static final int splash_anim_bg = 0x7f080a0a;
    public static final int splash_bg = 0x7f080a0b;
    public static final int splash_bottom_white = 0x7f080a0c;
    public static final int splash_bottom_yellow = 0x7f080a0d;
    public static final int splash_text_bg = 0x7f080a0e;
    /**
     * The numbered splash_water_drop frames are ordered as strings, not as numbers.
     * splash_water_drop_1 is 0x0a0f, _10 is 0x0a10, and _2 only comes at 0x0a1a. Code that steps
     * through the frames has to name each one or keep an explicit list, because
     * splash_water_drop_1 + 1 is splash_water_drop_10.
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
     * The star frames follow the same string order. star_1 is 0x0a23, star_10 is 0x0a24 and star_2
     * is 0x0a2e, eleven entries later. An ID computed as star_1 + (k - 1) picks the wrong frame
     * for every k above 1.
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
     * star_anim sorts after star_9 because '_a' follows '_9', so it sits directly after the
     * frames. The range 0x0a23..0x0a4a holds exactly 0x4a - 0x23 + 1 = 40 entries, one for each of
     * star_1 to star_40.
     */
    public static final int star_anim = 0x7f080a4b;
    public static final int status_live_icon = 0x7f080a4c;
    public static final int swipe_live_room_guide = 0x7f080a4d;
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
     * thanks_1 to thanks_124 fill 0x0a59..0x0ad4, which is 0x0ad4 - 0x0a59 + 1 = 124 entries. The
     * three-digit names fall between the one- and two-digit ones: after thanks_1 come thanks_10,
     * then thanks_100 to thanks_109, then thanks_11. thanks_2 is at 0x0a7d, which is 0x24 = 36
     * entries after thanks_1. Arithmetic on these IDs doesn't give frame order; a frame has to be
     * looked up by its name.
     */
    public static final int thanks_1 = 0x7f080a59;
    public static final int thanks_10 = 0x7f080a5a;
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
     * thanks_2 comes after thanks_124 and thanks_19 because '2' sorts after '1' whatever follows.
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
     * The entry index has 16 bits, so one type can hold at most 65536 drawables. Here the index
     * reaches 0x0ad5.
     */
    public static final int title_bar_shadow = 0x7f080ad5;
    public static final int titlebar_rank = 0x7f080ad6;
    /**
     * A name with a _p suffix sorts directly after its base name, so each toolbar icon and its _p
     * variant get adjacent IDs, for example 0x0ad7 and 0x0ad8. That adjacency holds only while no
     * other name sorts between them.
     */
    public static final int toolbar_discover = 0x7f080ad7;
    public static final int toolbar_discover_p = 0x7f080ad8;
    public static final int toolbar_home = 0x7f080ad9;
    public static final int toolbar_home_p = 0x7f080ada;
    public static final int toolbar_live = 0x7f080adb;
}
