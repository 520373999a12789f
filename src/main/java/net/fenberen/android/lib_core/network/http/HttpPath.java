/*
 * Gathers the server endpoints the app calls as string constants, grouped loosely by feature:
 * messages, live rooms and links, songs, calendar notices, video, wallet, family, quiz, lottery,
 * games and the user bag. As interface fields they are implicitly public static final compile-time
 * constants, so Java copies each value into every class that reads it at compile time, and a
 * changed value only reaches callers that are recompiled. Most entries are host-less paths that
 * begin with a slash and sit under /api/. A few are complete https URLs, and several /webdoki/
 * pages drop the trailing slash, so the shape must be checked per constant.
 */
package net.fenberen.android.lib_core.network.http;

/**
 * Declares no methods. Callers read fields as HttpPath.NAME, which keeps the source of each path
 * visible, whereas implementing the interface would merge all of these names into the implementing
 * class.
 */
public interface HttpPath {

    /**
     * The three level pages share the /webdoki/ prefix and end with a slash, while later /webdoki/
     * entries such as PREFERENTIAL_BUY_GOLD and MONEY_COIN_URL do not, so text appended straight
     * after a value lands in a different place depending on the constant.
     */
    String ANCHOR_LEVEL_URL = "/webdoki/anchor_level/";
    String USER_LEVEL_URL = "/webdoki/user_level/";
    String WEALTH_LEVEL_URL = "/webdoki/wealth_level/";
    /**
     * Complete https URL with its own host, like HTTP_ABOUT_US and PK_INFO_URL; putting a base
     * host in front of it, as the slash-led paths need, would yield a malformed address.
     */
    String EARNINGS_COMMON_PROBLEMS = "https://www.live-app.example/static/app/dest/earnings_common_problems.html";

    String HTTP_ABOUT_US = "https://www.live-app.example/static/app/dest/about_us.html";

    /**
     * Sits at the root instead of under /api/, as do ADVERTISE and the /service/ monitor and log
     * entries, so code that expects an /api/ prefix on every path does not hold here.
     */
    String APP_CONFIG = "/app_config/";
    String SKIN_APK_INFO = "/api/opt/ui_theme/";

    String MSG_MARK_READ = "/api/msg/mark_read/";
    /**
     * The version is baked into the string: MSG_LIST and MSG_SEND target /v2/ while MSG_MARK_READ
     * and MSG_DELETE have none, so moving an endpoint to another version means editing its value
     * here.
     */
    String MSG_LIST = "/api/msg/list/v2/";
    String MSG_SEND = "/api/msg/send/v2/";
    String MSG_DELETE = "/api/msg/delete/";

    String ENTER_EFFECT = "/api/opt/special_effects/";

    String USER_ALOGIN = "/api/user/alogin/";

    // 相关数据上报接口
    String MONITOR_CONFIG = "/service/monitor/config/";
    /**
     * Both monitor entries live under /service/, whereas PERFORMANCE_CONFIG below uses /api/opt/
     * even though it follows a monitoring comment.
     */
    String MONITOR_REPORT = "/service/monitor/report/";

    // monitor performance
    String PERFORMANCE_CONFIG = "/api/opt/monitor_config/";
    /**
     * APP_LOG_CONFIG and APP_LOG_REPORT mirror the monitor pair's config and report split under
     * /service/.
     */
    String APP_LOG_CONFIG = "/service/app_log/config/";
    String APP_LOG_REPORT = "/service/app_log/report/";

    String OPT_SHARE_CONTENT = "/api/share/content/";

    // 反馈模块
    String FEEDBACK_SEND_MESSAGE = "/api/feedback/send_message/";
    String FEEDBACK_GET_MESSAGE = "/api/feedback/get_message/";
    String FEEDBACK_HAS_UNREAD = "/api/feedback/has_unread/";

    String AB_TEST = "/api/opt/ab_test/config/";

    String REPORT_MUSIC_FEEDBACK = "/api/kara/feedback/report/";
    String GET_FEEDBACK_OPTIONS = "/api/kara/feedback/options/";

    // iap
    String OPT_IAP_PRODUCTS = "/api/opt/iap_products/";
    /**
     * Unlike OPT_IAP_PRODUCTS, which is under /api/opt/, this callback is under /api/money/ with
     * the recharge and withdraw entries.
     */
    String MONEY_GOOGLE_CALLBACK = "/api/money/google_callback/";

    // 排行榜
    String RANK_LIST = "/api/charts/list/";
    String RANK_CONTENT = "/api/charts/detail/";

    String OPT_PROMPT = "/api/opt/prompt/";

    /**
     * The path segment is news, not a summary name, so searching the server routes by constant
     * name will not find it.
     */
    String MSG_TYPE_SUMMARY = "/api/msg/news/v2/";
    String MSG_UNREAD_COUNT = "/api/msg/unread_count/";

    // 直播推流相关
    String LIVE_START = "/api/live/start/";
    String LIVE_INFO = "/api/live/info/";
    String LIVE_EXTRA_INFO = "/api/live/extra_info/";
    String LIVE_LEAVE = "/api/live/leave/";
    String LIVE_STOP = "/api/live/stop/";
    String LIVE_KEEPALIVE = "/api/live/keepalive/";
    String LIVE_PRESTART = "/api/live/prestart/";
    String LIVE_USERS = "/api/live/users/";
    String LIVE_BANNERS = "/api/live/banners/";
    String LIVE_FOLLOWSLIST = "/api/live/followslist/v2/";
    /**
     * These topic and video tag entries sit inside the live streaming group but resolve under
     * /api/user/ and /api/video/, not /api/live/.
     */
    String ADD_TOPIC = "/api/user/topic/add/";
    String DELETE_TOPIC = "/api/user/topic/delete/";
    String ADD_VIDEO_TAG = "/api/video/tag/add/";
    String DELETE_VIDEO_TAG = "/api/video/tag/delete/";
    String VIDEO_TAG_LIST = "/api/video/tag/list/";

    // 扩展信息
    String EXTRA_FIELDS_STR_INFO = "/api/user/extra_fields_str_info/";

    // 获取视频直播列表
    String LIVE_SHOW_LIST = "/api/live/show_list/";

    // 获取附近的视频直播
    String LOCATED_SHOWS = "/api/live/located_shows/";

    // 获取视频直播后台 tabs 列表
    String LIVE_CHANNEL_LIST = "/api/live/nav/";
    String LIVE_FLOAT_LIST = "/api/events_v2/floating_icons/";
    /**
     * Differs from LIVE_FLOAT_LIST only by the plural floating_icons versus the singular
     * floating_icon, so the two are easy to swap by mistake.
     */
    String LIVE_FLOAT_LOOP = "/api/events_v2/floating_icon/";
    String TAB_FLOAT_LIST = "/api/events_v2/tab_floating_icons/";

    String AUDIENCE_FAVORITE_LIST = "/api/kara/subscribe/self_songs/";
    String AUDIENCE_CHOOSE_SONG = "/api/kara/subscribe/song/";
    String SONG_LIST = "/api/kara/subscribe/list/";
    String SINGER_SONG_LIST = "/api/kara/song/artist/";
    String GET_ARTISTS = "/api/kara/category/artist/";
    String GET_ARTIST_CATEGORY = "/api/kara/category/list/";
    String DO_SERACH = "/api/kara/search/do_search/";
    String GET_HOT_SERACH = "/api/kara/search/hot_search/";
    String HOT_SONG_LIST = "/api/kara/song/hot/";
    String ANCHOR_SONG_HISTORY_LIST = "/api/kara/song/history/";
    String SONG_SHOP = "/api/kara/song/shop/";

    String CLIENT_PROMPT = "/api/opt/prompt_list/";

    String RUNTIME_PROMPT = "/api/opt/runtime_prompt/";

    // 唱歌反馈
    String ANCHOR_SING_SONG_FEEDBACK = "/api/kara/song/feedback/";

    // 是否是新用户
    String NEWBEE_IS_NEW = "/api/user/newbee/is_new/";
    String NEWBEE_STAY = "/api/user/newbee/stay/";

    // 打招呼
    String NEWS_GREET = "/api/live/sayhi/";
    // 直播间主播的自动打招呼设置。
    String ANCHOR_AUTO_GREET = "/api/live/set_auto_sayhi/";

    // 切换直播间背景音
    String CHANGE_LIVE_BG = "/api/live/voice_bg_id/";

    String GET_CHANNELS = "/api/live/channels/";

    String NEW_ANCHOR_SHOW_LIST = "/api/live/newbie/";

    // 经验值等级相关
    String USER_LEVEL_NEWBIE = "/api/user/task/newbie/";
    String USER_LEVEL_EXTRA = "/api/user/level/extra/";
    String USER_LEVEL_DETAIL = "/api/user/level/detail/";

    String USER_RECEIVE_REWARD = "/api/user/level/receive_reward/";

    // 新手礼物奖励相关接口
    String NEWBEE_REWARD_LIST = "/api/user/newbee/reward_list/";
    String NEWBEE_REWARD_DRAW = "/api/user/newbee/reward_draw/";

    // 举报主播
    String LIVE_REPORT_ABUSE = "/api/live/report_abuse/";

    // 截屏分享URL
    String LIVE_SCREENSHOT_SHARE_URL = "/api/live/screenshot_share_url/";

    String LIVE_VOICE_SHARE_IMAGE = "/api/live/voice_share_image/";

    String UPLOAD_STATUS = "/api/live/upload_status/";

    // 每日签到
    String USER_SIGN_IN = "/api/user/task/sign_in/";
    /**
     * Holds exactly the same path as USER_SIGN_IN, so both names hit one endpoint; editing one
     * leaves the other on the old path.
     */
    String TASK_SIGN_IN = "/api/user/task/sign_in/";

    // 连续签到分享
    String USER_CONTINUOUS_SIGN_IN_SHARE = "/api/user/task/continuous_sign_in/share/";

    String LOGIN_SEND_GIFT = "/api/user/login_send_gift/";

    String USER_UNIQUE_DEVICE_ID = "/api/user/unique_device_id/";

    String OPT_USER_AGREEMENT = "/api/opt/user_agreement/";
    String OPT_USER_ABOUT_US = "/api/opt/about_us/";
    String OPT_USER_BIRTH_PLACES = "/api/opt/user_birth_places/";

    /**
     * Lies outside /api/ under its own top-level segment, so any prefix-based routing or filtering
     * has to list it separately.
     */
    String LANGUAGE_CONFIG = "/myfm/language/config/";

    String UPLOAD_IMAGE = "/api/common/upload_image/";

    // 广播预告相关接口
    String CHECK_PERMISSION_PRENOTICE = "/api/calendar/pre_create/";
    String CREATE_PRENOTICE = "/api/calendar/create/";
    String UDPATE_PRENOTICE = "/api/calendar/update/";
    String PRENOTICE_REPORT_ABUSE = "/api/calendar/report_abuse/";
    String FOLLOW_PRENOTICE = "/api/calendar/list/follow/";
    String PROFILE_PRENOTICE = "/api/calendar/list/detail/";
    String RECOMMEND_PRENOTICE = "/api/calendar/list/recommend/";
    /**
     * Resolves to the banner list, not a latest list, so the constant name and the server segment
     * differ.
     */
    String LASTEST_PRENOTICE = "/api/calendar/list/banner/";
    String DELETE_PRENOTICE = "/api/calendar/delete/";

    //视频频道 tab
    String TAG_VIDEO_LIST = "/api/video/channel/list/";
    String TAG_VIDEO_INFO = "/api/video/channel/info/";

    // 上传视频
    String VIDEO_UPLOAD_COVER = "/api/video/cover_upload/";
    String VIDEO_UPLOAD_VIDEO = "/api/video/video_upload/";
    String VIDEO_PUBLISH = "/api/video/publish/";

    // 收钱相关接口
    String MONEY_RECHARGE_BONUS_BANNER = "/api/money/recharge_bonus_banner/";
    String MONEY_RECHARGE_BONUS = "/api/money/recharge_bonus/";
    String MONEY_WITHDRAW = "/api/money/withdraw/";
    String MONEY_WITHDRAW_CASH_PLACEORDER = "/api/money/withdraw_cash_placeorder/";
    String MONEY_WITHDRAW_BANK_BRANCH_NAMES = "/api/money/withdraw_bank_branch_names/";
    String MONEY_WITHDRAW_GOLD_PLACEORDER = "/api/money/withdraw_gold_placeorder/";

    // 视频播放
    String VIDEO_COMMENT_LIST = "/api/video/comment/list/";
    String VIDEO_COMMENT_PUBLISH = "/api/video/comment/publish/";
    String VIDEO_COMMENT_DELETE = "/api/video/comment/delete/";
    String VIDEO_TOP_LIST = "/api/video/top_list/";
    String VIDEO_DETAIL_INFO = "/api/video/info/";
    /**
     * Points at /api/video/stream/ even though the name says list.
     */
    String VIDEO_LIST = "/api/video/stream/";
    // 关注时间轴的视频
    String USER_FOLLOW_TIME_VIDEO = "/api/user/dynamic_state/friend_video_timeline/";
    String VIDEO_DELETE = "/api/video/delete/";
    String VIDEO_LIKE = "/api/video/like/";
    String VIDEO_REPORT_CHOICES = "/api/video/feedbacks/";
    String VIDEO_REPORT = "/api/video/user_feedback/";

    // 评论语选择接口
    String QUICK_COMMENT_LIST = "/api/opt/quick_comments/";

    // 关注通知
    String USER_DYNAMIC_NOTICE = "/api/user/dynamic_state/list/";
    // 用户动态通知
    String USER_DYNAMIC = "/api/user/dynamic_state/";
    /**
     * USER_DYNAMIC and this V2 entry are sibling versions; VIDEO_USER_DYNAMIC further down holds
     * the same string as USER_DYNAMIC.
     */
    String USER_DYNAMIC_V2 = "/api/user/dynamic_state/v2/";

    // home -- push settings
    String PUSH_SETTINGS_FAMILY = "/api/push/settings/family/";

    // 家族相关
    String FAMILY_INFO = "/api/family/info/";
    String JOINED_FAMILY_LIST = "/api/family/joined/";
    /**
     * JOINED_FAMILY_LIST and this entry differ only by the trailing /v2/ segment, with the words
     * of the name in a different order.
     */
    String FAMILY_JOINED_LIST_V2 = "/api/family/joined/v2/";
    String FAMILY_MEMBERSHIP_RECOMMENDS = "/api/family/membership/recommends/";
    String FAMILY_APPLY_JOIN = "/api/family/membership/apply_join/";
    String FAMILY_REVIEW_JOIN = "/api/family/membership/review_join/";
    /**
     * The path segment is review_appoint, matching FAMILY_APPOINT and APPOINTMENT_LIST rather than
     * the invite wording of the name.
     */
    String FAMILY_REVIEW_INVITE = "/api/family/membership/review_appoint/";
    String FAMILY_APPOINT = "/api/family/membership/appoint/";
    String FAMILY_UPDATE_RELATION = "/api/family/update/";
    String FAMILY_MEMBER_LIST = "/api/family/detail/";
    /**
     * FAMILY_MEMBER_LIST is the plain /api/family/detail/ path and this is its /v2/ form, so the
     * list and detail names share one route.
     */
    String FAMILY_MEMBER_DETAIL = "/api/family/detail/v2/";
    String APPOINTMENT_LIST = "/api/family/membership/appointment_list/";
    String APPLICATION_LIST = "/api/family/membership/application_list/";
    String FAMILY_PERMISSION_SORT = "/api/family/family_permission_sort/";
    /**
     * A /webdoki/ page without a trailing slash, placed among the family API paths though it is
     * not under /api/family/.
     */
    String PREFERENTIAL_BUY_GOLD = "/webdoki/preferential_buy_gold";
    String FAMILY_MEMBERSHIP_DELETE_MSG = "/api/family/membership/delete_msg/";
    String UPDATE_FAMILY_INFO = "/api/family/update_family_info/";
    String FAMILY_SEARCH = "/api/search/family/";
    String FAMILY_LEVEL_DETAIL = "/api/family/level/detail/";

    String FAMILY_POLLING_DETAIL = "/api/family/polling_detail/";
    /**
     * Carries its version as a _v2 suffix inside the segment rather than as a separate /v2/
     * segment.
     */
    String FAMILY_PROFILE_DETAIL = "/api/family/profile_detail_v2/";

    // 获取签约主播
    String USER_SIGNED_ANCHOR = "/webdoki/mobile/signed_anchors";
    // 申请签约主播
    String APPLY_FOR_SIGN_ANCHOR = "/webdoki/contract/";

    // 分组私信
    String GROUP_NOTICE = "/api/msg/group_notice/";
    // 分组私信发消息
    String POST_GROUP_CHAT = "/api/chat/post/";
    String GROUP_CHAT_RECORDS = "/api/chat/records/";

    // 登录二维码验证
    String LOGIN_QR_VERIFY = "/api/user/qrlogin/verify/";

    // 获取聊天背景列表
    String CHAT_ITEM_UI = "/api/opt/bg_type/";

    // 用户邀请
    String USER_INVITATION_INFO = "/api/user/invitation/info/";
    String USER_INVITATION_ACCEPTED = "/api/user/invitation/accepted/";
    String USER_INVITATION_VERIFY = "/api/user/invitation/verify/";
    // 记录查询
    String USER_RECORDS = "/api/user/record/";

    String OPT_PLINK_REPORT = "/api/opt/plink_report/";

    // topic shows
    String TOPIC_SHOW_LIST = "/api/topic/show_list/";
    String TOPIC_TOPICS = "/api/topic/topics/";
    String TOPIC_TOPTOPICS = "/api/topic/toptopics/";
    String LIVE_TOPTOPICS = "/api/live/toptopics/";
    /**
     * Despite the unversioned name this already targets /v2/; the /v3/ form is LIVE_TOPSHOWS_V3 on
     * the next line.
     */
    String LIVE_TOPSHOWS = "/api/live/topshows/v2/";
    String LIVE_TOPSHOWS_V3 = "/api/live/topshows/v3/";
    String LIVE_TOPSHOWS_ALL = "/api/live/topshows_all/";
    /**
     * Ends with a slash, unlike MESSAGE and USER_SIGNED_ANCHOR, the other /webdoki/mobile/
     * entries.
     */
    String LIVE_SEARCH = "/webdoki/mobile/search/";
    String SERVER_LIST = "/api/opt/server_list/";
    String TOPSHOWS_SPECIAL = "/api/live/topshows_special/";
    String POPUP_RECOMMEND = "/api/live/popup_recommend/";
    String DISCOVER_SCROLLS = "/api/live/discover/scrolls/";
    String EVENTS_HEARTBEAT_PARTY = "/api/events/heartbeat_party/";
    String EVENTS_LUCKY_BAG = "/api/events/lucky_bag/";
    String EVENTS_POPULAR_ANCHORS = "/api/events/popular_anchors/";

    /**
     * Static html page with no /api/ prefix and no trailing slash.
     */
    String DEST_REPLAY = "/static/dest/replay.html";
    String PUSH_TOKEN_SUBMIT = "/api/push/token/submit/";
    String BIG_GIFT_BANNER = "/api/common/gift_banner/";
    String BIG_GIFT_RES_V2 = "/api/opt/gift_resources_v2/";
    String UPLOAD_VIDEO_BGM = "/api/video/song/upload/";
    String FAVORITES_VIDEO_BGM = "/api/video/song/favorites/";
    String VIDEO_BGM_LIST = "/api/video/song/list/";
    String VIDEO_BGM_CATEGORY = "/api/video/song/category/";
    String CHANNEL_TIPS = "/api/channel/tip/";
    String CHANNEL_REMOVE_TIP = "/api/channel/remove_tip/";
    /**
     * Same value as USER_DYNAMIC, so both names reach one endpoint and must be edited together to
     * stay in step.
     */
    String VIDEO_USER_DYNAMIC = "/api/user/dynamic_state/";
    String USER_DELETE_SHOW_HISTORY = "/api/user/delete_show_history/";
    String USER_SHOW_HISTORY_V2 = "/api/user/show_history/v2/";
    /**
     * These entries share the /api/quiz/ prefix, except DATI_ACTIVITY_ENTRANCE_OPEN_URL, which is
     * a /webdoki/ page.
     */
    String DATI_USER_CARDS = "/api/quiz/user_cards/";
    String DATI_INVITATION = "/api/quiz/invitation/";
    String DATI_SHARE_CHAT = "/api/quiz/share_chat/";
    String DATI_QUESTION = "/api/quiz/question/";
    String DATI_ANSWER = "/api/quiz/answer/";
    String DATI_AWARD_USERS = "/api/quiz/award_users/";
    String DATI_FOLLOW_QUIZ_ROOM = "/api/quiz/follow_quiz_room/";
    String DATI_ACTIVITY_ENTRANCE_OPEN_URL = "/webdoki/special/quiz_rule/";
    String USER_LOGIN = "/api/user/login/";
    String USER_LOGOUT = "/api/user/logout/";
    String DO_LOTTERY = "/api/lottery/do_lottery/v2/";
    String LOTTERY_SHARE = "/api/lottery/share/";
    String LOTTERY_ANCHOR_DISPLAY = "/api/lottery/anchor_display/";
    String USER_BLOCK = "/api/user/block/";
    String USER_UNBLOCK = "/api/user/unblock/";
    String USER_FOLLOW = "/api/user/follow/";
    String USER_UNFOLLOW = "/api/user/unfollow/";
    String MESSAGE = "/webdoki/mobile/message_list";
    String USER_RECOMMEND_ANCHORS = "/api/user/recommend_anchors/";
    String LIVE_ROOM = "/api/live/room/";
    String LOTTERY_HISTORY = "/api/lottery/history/";
    String LOTTERY_RESULT_MESSAGE = "/api/lottery/lottery_result_message/";
    String USER_CREDIT_INFO = "/api/live/credits_info/";
    String LIVE_RECORD = "/api/live/record/";
    String LIVE_JOIN = "/api/live/join/";
    String LIVE_PK_MATCH = "/api/live/link/match/";
    String LIVE_PK_REFUSE_MATCH = "/api/live/link/stop_match/";
    String LIVE_PK_INVITE_LIST = "/api/live/link/invite_list/";
    String LIVE_PK_REFUSE_INVITE = "/api/live/link/cancel_invite/";
    String LIVE_PK_INVITE = "/api/live/link/invite/";
    String LIVE_PK_ACK_INVITE = "/api/live/link/ack_invite/";
    String LIVE_PK_SWITCH = "/api/live/link/switch/";
    String LIVE_PK_KNIGHTS = "/api/live/link/knights/";
    String LIVE_PK_MVP = "/api/live/link/mvp/";
    /**
     * Confirm and LIVE_PK_LINK_QUIT live under /api/events_v2/pk_link/, not under /api/live/link/
     * like the other link entries.
     */
    String LIVE_PK_CONFIRM = "/api/events_v2/pk_link/confirm/";
    String LIVE_PK_SURRENDER = "/api/live/link/surrender/";
    String LIVE_PK_UPDATE = "/api/live/link/pk_update/";

    /**
     * Identical to LIVE_PK_UPDATE above; both names resolve to one endpoint.
     */
    String PK_LIVE_UPDATE = "/api/live/link/pk_update/";
    /**
     * Full https URL carrying its own host, unlike the slash-led pk paths around it.
     */
    String PK_INFO_URL = "https://api.live-app.example/webapp/op/static/fixed@pk_info";
    // pk信息、退出接口
    String PK_LIVE_INFO = "/api/live/link/pk_info/";
    String LIVE_PK_EXIT = "/api/live/link/exit/";

    // pk 退出
    String LIVE_PK_LINK_QUIT = "/api/events_v2/pk_link/quit/";
    /**
     * USER_FOLLOW_LIST and USER_FOLLOWER_LIST differ by two letters in both name and path, so a
     * swap would still form a well-formed path.
     */
    String USER_FOLLOW_LIST = "/api/user/follow_list/";
    String USER_FOLLOWER_LIST = "/api/user/follower_list/";
    String USER_BLOCK_LIST = "/api/user/blocklist/";
    // 1v1 相关
    String GAME_MATCH = "/api/game/match/";
    /**
     * The cancel path has no match segment, and GAME_ACCEPT_INVITE maps to ack_invite, so these
     * names do not mirror their paths.
     */
    String GAME_MATCH_CANCEL = "/api/game/cancel/";
    String GAME_INVITE = "/api/game/invite/";
    String GAME_ACCEPT_INVITE = "/api/game/ack_invite/";
    String GAME_INVITE_LIST = "/api/game/invite_list/";

    String GAME_RECENT = "/api/game/recent/";
    String GAME_RESOURCE = "/api/game/resource/";
    String GAME_RESULT = "/api/game/result/";

    // 情人节活动上传音频
    String EVENTS_VALENTINES_DAY = "/api/events_v2/valentines_day_2019/upload_m4afile/";

    String GW_BARRAGE = "/api/events_v2/gw_barrage/";
    String GW_SYNC = "/api/events_v2/gw_battle/gw_sync/";

    // 今日礼物
    String TODAY_GIFTS = "/webdoki/today_gifts";
    // 情人节活动
    String VALENTINE_2019 = "/api/events_v2/valentines_day_2019/sweet_voice_list/";
    String VALENTINE_2019_BUY = "/api/events_v2/valentines_day_2019/user_pay_view/";

    // 积分排行榜
    String USER_CONTRIBUTIONS = "/api/user/contributions/";
    /**
     * The contributions list exists plain and as /v2/; each constant fixes one version.
     */
    String USER_CONTRIBUTIONS_V2 = "/api/user/contributions/v2/";
    String CURRENT_LUCKY_INFO = "/api/live/lucky_info/";
    /**
     * Nested one segment below CURRENT_LUCKY_INFO, which ends with a slash, so the two paths share
     * a prefix.
     */
    String HOUR_RANK_LUCKY_INFO = "/api/live/lucky_info/hour_rank_lucky_info/";

    // 棒球活动
    String LIVE_BASEBALL_SCORE_UPLOAD = "/api/events_v2/baseball/rank_and_score_view/";
    /**
     * Adding a score goes to baseball_v2 while the rank and score view uses baseball, so the two
     * entries target different segments.
     */
    String LIVE_BASEBALL_ADD_SCORE = "/api/events_v2/baseball_v2/add_score/";


    //主播头像框接口
    String ANCHOR_AVATAR_BORDER = "/api/opt/anchor_avatar_border/";

    // 客户端配置项
    String CLIENT_CONFIG = "/api/opt/client_config/";

    String BATTLE_RANK = "/api/family/battle_rank/";

    String USER_BATTLE_STATE = "/api/family/user_battle_state/";

    // 广告
    String ADVERTISE = "/advertise/";

    String OPT_CONFIG = "/api/opt/config/";

    //轮询通用接口
    String COMMON_LIVE_POLLING = "/api/events_v2/common/live_polling/";

    //官方直播嘉宾榜
    String OFFICAL_LIVE_RANK = "/api/live/official_show/guests_credits/";
    String OFFICAL_LIVE_GUESTS = "/api/live/official_show/guests_info/";

    //兑换到亚马逊
    String EXCHANGE_TO_AMAZON = "/webdoki/exchange_to_amazon";
    //收益转余额
    String EARNINGS_TO_BALANCE = "/webdoki/earnings_to_balance";
    //绑定
    String USER_BIND = "/api/user/bind/";
    //解绑
    String USER_UNBIND = "/api/user/unbind/";

    //全局弹幕系统
    String EVENTS_DANMU = "/api/events_v2/danmu/";
    //特别福袋
    String SPECIAL_LUCKY_BAG = "/api/events/special_lucky_bag/";
    //主播静态数据分析
    String LIVE_ANALYSIS = "/webdoki/live_analysis";
    /**
     * Resolves to block_words, a different path from USER_BLOCK and USER_BLOCK_LIST despite the
     * shared block wording.
     */
    String USER_SENSITIVE_WORD = "/api/user/block_words/";

    //礼物页面
    String OPT_GIFT_V3 = "/api/opt/gift_v3/";
    /**
     * Gift config exists as v3 and v2; the versions are separate constants, so each caller picks
     * one by name.
     */
    String OPT_GIFT_V2 = "/api/opt/gift_v2/";

    // 任务中心
    String USER_CONTINUOUS_SIGN_IN = "/api/user/task/continuous_sign_in/";

    //收益
    String MONEY_COIN_URL = "/webdoki/earnings";

    // 提现
    String EARNINGS_RECORD = "/webdoki/earnings_record";
    String MONEY_BALANCE_URL = "/webdoki/my_balance";
    String PAYMENT_DETAILS = "/webdoki/payment_details";
    String WITHDRAWAL = "/webdoki/withdrawal";

    //启动页开屏界面
    String SPLASH_IMAGES = "/api/opt/boot_splash/";
    String USER_UPDATE_INFO = "/api/user/update_info/";
    String USER_UPDATE_SETTINGS = "/api/user/update_settings/";
    String USER_INFO = "/api/user/info/";
    /**
     * The /v2/ version is the only forbidden words path defined here.
     */
    String FORBIDDEN_WORDS = "/api/opt/forbidden_words/v2/";
    String LIVE_WEBVIEW_EVENT = "/api/live/web_event/";
    String USER_SETTINGS = "/api/user/settings/";
    String USER_LOGIN_HISTORY = "/api/user/login_history/";
    String USER_BAN_STATUS = "/api/user/ban_status/";

    // 批量获取背包信息
    String USER_BAG_ITEMS_INFO = "/api/user/bag/items_info/v3/";
    /**
     * Only the items info and all lists carry /v3/; use, history, delete, enable and disable are
     * unversioned.
     */
    String USER_BAG_ITEMS_ALL = "/api/user/bag/all/v3/";
    String USER_BAG_USE_ITEM = "/api/user/bag/use_item/";
    String USER_BAG_HISTORY_INFO = "/api/user/bag/history_info/";
    String USER_BAG_DELETE_ITEM = "/api/user/bag/delete_item/";
    String USER_BAG_ENABLE_ITEM = "/api/user/bag/enable_item/";
    String USER_BAG_DISABLE_ITEM = "/api/user/bag/disable_item/";
    String OPT_ACTIONS_SUBMIT = "/api/opt/actions/submit/";
    String LIVE_LATESTSHOWS = "/api/live/latestshows/";
    /**
     * The record entries form their own /api/record/ group, separate from LIVE_RECORD under
     * /api/live/.
     */
    String RECORD_JOIN = "/api/record/join/";
    String RECORD_USERS = "/api/record/users/";
    String RECORD_FOLLOWINGLIST = "/api/record/followinglist/";
    String RECORD_LIST = "/api/record/list/";

    /**
     * The name says thanks but the path segment is praise under /api/live/.
     */
    String SEND_GIFT_THANKS = "/api/live/praise/";
}
