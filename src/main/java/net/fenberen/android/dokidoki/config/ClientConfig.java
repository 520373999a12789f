/*
 * Holds client settings supplied as JSON. Each public field is bound to a fixed key by
 * @JsonProperty and starts with a compiled-in default that stands until a value arrives.
 * checkAndUpdate folds a newer instance into this one field by field. Some fields keep their
 * current value when the incoming one is null, empty or not positive, some fall back to a fixed
 * literal or a string resource, and the rest are copied as they come. getWtValidateCode turns the
 * comma-separated wt_validate_code string into three ints with a fallback, and toString renders
 * the instance back to JSON through JacksonUtils.
 */
package net.fenberen.android.dokidoki.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.DeviceFilter;
import net.fenberen.android.dokidoki.bean.LivePushConfig;
import net.fenberen.android.dokidoki.bean.LiveRecordingParams;
import net.fenberen.android.lib_core.share.bean.LineShareBean;
import net.fenberen.android.lib_core.share.bean.PKOpt;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

@Keep
public class ClientConfig {

    /**
     * Static, so Jackson does not bind it and checkAndUpdate never touches it; any assignment is
     * seen by every reader, whichever ClientConfig instance is current.
     */
    public static long LIST_REFRESH_NORMAL_INTERVAL = 30000L;

    /**
     * The JSON key push_exclude_list differs from the Java name, so a search by key will not find
     * this field; it is null until a payload supplies it, and a later null never clears an earlier
     * list.
     */
    @JsonProperty(value = "push_exclude_list")
    public List<DeviceFilter> device_filter_list;

    @JsonProperty(value = "ping_list")
    public List<String> ping_list;

    /**
     * Like most interval fields here, checkAndUpdate replaces it only with a positive incoming
     * value; 0 or a negative keeps what is already held, e.g. current 10 with incoming 0 stays 10.
     */
    @JsonProperty(value = "keepalive_interval_in_seconds")
    public long keepalive_interval_in_seconds = 10;//心跳间隔10秒

    @JsonProperty(value = "update_show_users_interval_in_seconds")
    public long update_show_users_interval_in_seconds = 10;

    @JsonProperty(value = "update_credits_interval_in_seconds")
    public long update_credits_interval_in_seconds = 5;

    @JsonProperty(value = "quiz_revive_count_interval_in_seconds")
    public long quiz_revive_count_interval_in_seconds = 15;

    @JsonProperty(value = "common_live_polling_interval_seconds")
    public long common_live_polling_interval_seconds = 15;

    @JsonProperty(value = "withdraw_service_mail")
    public String withdraw_service_mail = "";

    @JsonProperty(value = "minimum_hot_refresh_interval")
    public long minimum_hot_refresh_interval = 30;

    @JsonProperty(value = "minimum_followed_refresh_interval")
    public long minimum_followed_refresh_interval = 30;

    @JsonProperty(value = "minimum_latest_refresh_interval")
    public long minimum_latest_refresh_interval = 30;

    /**
     * Merged with a > 0 test, which for a float also rejects NaN, since NaN > 0 is false and the
     * current value is kept.
     */
    @JsonProperty(value = "minimum_gift_combo_interval")
    public float minimum_gift_combo_interval = 0.7f;

    /**
     * Because the merge ignores values <= 0, once a positive theme type is held an incoming 0
     * cannot return it to the default; current 2 with incoming 0 stays 2.
     */
    @JsonProperty(value = "ui_theme_type")
    public int ui_theme_type = 0;

    @JsonProperty(value = "maximum_live_comment_length")
    public int maximum_live_comment_length = 35;

    /**
     * Starts empty; on merge, an empty incoming text is replaced by the comment_dialog_hint
     * resource from ResUtils, not by the value already held.
     */
    @JsonProperty(value = "input_danmaku_placeholder")
    public String input_danmaku_placeholder = "";

    /**
     * Copied without any check, so 0 or a negative from cfg replaces the default 0.1.
     */
    @JsonProperty(value = "avatar_rate_when_click_like")
    public float avatar_rate_when_click_like = 0.1f;

    @JsonProperty(value = "doki_privacy_url")
    public String doki_privacy_url = "https://www.streaming-app.example/privacy";

    /** app退到后台多少秒后离开直播间 */
    @JsonProperty(value = "android_leave_after_background_seconds")
    public long android_leave_after_background_seconds = 10;

    /**
     * within_seconds, max_times and wait_seconds each keep their current value on merge unless the
     * incoming one is positive.
     */
    @JsonProperty(value = "within_seconds")
    public long within_seconds = 3;

    @JsonProperty(value = "max_times")
    public long max_times = 3;

    @JsonProperty(value = "wait_seconds")
    public long wait_seconds = 10;

    @JsonProperty(value = "chatter_max_repeat_times")
    public long chatter_max_repeat_times = 3;

    @JsonProperty(value = "zip_join_within_seconds")
    public long zip_join_within_seconds = 30;

    @JsonProperty(value = "android_background_kill_seconds")
    public long android_background_kill_seconds = 3600;

    @JsonProperty(value = "android_background_sock_suspend_seconds")
    public long android_background_sock_suspend_seconds = 600;

    @JsonProperty(value = "android_background_sock_disconnect_seconds")
    public long android_background_sock_disconnect_seconds = 300;

    @JsonProperty(value = "android_sock_reconnect_interval_seconds")
    public long android_sock_reconnect_interval_seconds = 3;

    @JsonProperty(value = "msg_like_interval")
    public float msg_like_interval = 0.3f;

    @JsonProperty("small_gift_send_count")
    public int small_gift_send_count = 10;

    @JsonProperty("small_gift_send_interval")
    public int small_gift_send_interval = 3;

    /**
     * Guarded with < 0 instead of <= 0, so an incoming 0 is accepted and switches the flag off,
     * while -1 keeps the current value.
     */
    @JsonProperty(value = "is_charts_available")
    public int is_charts_available = 1;

    @JsonProperty(value = "is_live_preview_enabled")
    public int is_live_preview_enabled = 0;

    // 拉流超时间隔
    @JsonProperty(value = "pull_stream_timeout_interval")
    public int pull_stream_timeout_interval = 30;

    /**
     * Also guarded with < 0, so 0 is a valid incoming value here and replaces 180.
     */
    @JsonProperty(value = "appsflyer_app_stay_seconds")
    public int appsflyer_app_stay_seconds = 180;

    // K歌支持的最小系统
    @JsonProperty(value = "android_karaok_mini_support_os_version")
    public int android_karaok_mini_support_os_version = 21;

    // 美颜支持的最小系统
    @JsonProperty(value = "android_beautify_mini_support_os_version")
    public int android_beautify_mini_support_os_version = 21;

    // 视频分享文案
    @JsonProperty(value = "video_share_content")
    public String video_share_content = ClientConfigManager.defaultVideoShareContent;

    /**
     * Copied unconditionally on merge, as are the other flags below that have no guard.
     */
    @JsonProperty(value = "show_google_play_entrance")
    public int show_google_play_entrance = 0;

    // 新版消息组 两次发言循环的时间差
    @JsonProperty(value = "msg_news_v2_interval")
    public int msg_news_v2_interval = 10;

    // 群组消息重复发送时间间隔,默认10秒
    @JsonProperty(value = "group_msg_repeat_interval")
    public int group_msg_repeat_interval = 10;

    // 更新背包数量
    @JsonProperty(value = "update_my_bag_interval_in_seconds")
    public int update_my_bag_interval_in_seconds = 10;

    /**
     * Null by default. After a merge it holds its last non-null value, since a null from cfg is
     * ignored.
     */
    @JsonProperty(value = "android_live_recording_params")
    public LiveRecordingParams liveRecordingParams;

    /**
     * Bound to is_live_screen_record_enabled but named in camel case in Java; copied
     * unconditionally on merge.
     */
    @JsonProperty(value = "is_live_screen_record_enabled")
    public int isLiveScreenRecordEnabled = 0;

    // 是否显示问短环节
    @JsonProperty(value = "is_quiz_available")
    public int is_quiz_available = 0;

    // 剪切板邀请码验证正则
    @JsonProperty("pasteboard_invite_code_regex")
    public String pasteboard_invite_code_regex = "";

    // 邀请链接基本路径
    @JsonProperty("invitation_url_path")
    public String invitation_url_path = "";

    // 固定视频列表形态
    @JsonProperty("top_shows_layout_style")
    public int top_shows_layout_style = 0;

    // 1表示启动为强制登录页
    @JsonProperty("login_force")
    public int login_force = 0;

    // 往下播放中视频播完播放队列里下一个视频
    @JsonProperty("is_video_autoPlayNext_enabled")
    public int is_video_autoPlayNext_enabled = 1;

    @JsonProperty("show_quiz_event_notice_at_time")
    public int show_quiz_event_notice_at_time = 1;

    // 首页视频秀展示列表刷新时间间隔
    @JsonProperty("show_list_refresh_interval_seconds")
    public int show_list_refresh_interval_seconds = 30;

    // 是否启用应用自己的异常处理控制台
    @JsonProperty("is_catch_exception")
    public int use_doki_exception_handler = 0;

    /**
     * Unlike push_params, copied without a null check, so a cfg whose pk_opt is null clears any
     * earlier value; readers must handle null.
     */
    @JsonProperty(value = "pk_opt")
    public PKOpt pk_opt;

    // 轮询主播等级的时间间隔
    @JsonProperty("alter_anchor_level_interval_seconds")
    public int alter_anchor_level_interval_seconds = 180;

    // 是否显示世界杯入口
    @JsonProperty("is_world_cup_enabled")
    public int is_world_cup_enabled = 0;

    /**
     * The default text holds the same three numbers as the defaults array in getWtValidateCode, so
     * parsing it yields the same ints as the fallback. The merge copies it unconditionally, so it
     * may become null or empty, and getWtValidateCode also handles that case.
     */
    @JsonProperty("wt_validate_code")
    public String wt_validate_code = "856990973,933283844,400763391";


    //== ================ Feed流 滑动时展示的悬浮按钮及Tab条控制

    @JsonProperty("hide_show_bars_when_scrolling")
    public int hide_show_bars_when_scrolling = 1;// 默认隐藏

    //== ================

    //== ================ Line分享

    @JsonProperty(value = "android_share_line_app_package_list")
    public LineShareBean android_share_line_app_package_list;


    // api域名地址备份文件对应服务端key
    @JsonProperty(value = "multi_api_domain_config_file")
    public String multi_api_domain_config_file = ClientConfigManager.defaultApiDomainConfigFile;

    /**
     * A relative path, not a full URL; copied unconditionally on merge, so a null from cfg
     * replaces it.
     */
    @JsonProperty(value = "battle_info_url")
    public String battle_info_url = "/webdoki/special/family_battle";

    @JsonProperty(value = "android_auto_clear_image_disk_cache_interval")
    public int android_auto_clear_image_disk_cache_interval = 7;

    /**
     * A float copied unconditionally on merge, so fractional and zero delays pass through as sent.
     */
    @JsonProperty(value = "deeplink_maximum_delay")
    public float deeplink_maximum_delay = 3f;

    /**
     * Both websocket delay caps keep their current value on merge unless the incoming value is
     * positive.
     */
    @JsonProperty(value = "maximum_websocket_reconnect_delay")
    public int maximum_websocket_reconnect_delay = 32;

    @JsonProperty(value = "maximum_websocket_first_reconnect_delay")
    public int maximum_websocket_first_reconnect_delay = 1;

    //直播间点赞频率
    @JsonProperty(value = "room_like_frequency")
    public int room_like_frequency = 5;
    //==================================================push配置=   直播环境、bitrate、fps、缓冲区数量  下面========================
    @JsonProperty(value = "push_params")
    public LivePushConfig push_params = new LivePushConfig();
    /**
     * Copied unconditionally. If cfg was parsed from JSON without this key, Jackson leaves cfg's
     * own initializer value of 38 in place, so the merge resets the field to 38 instead of keeping
     * the current value. The same holds for every unguarded field.
     */
    @JsonProperty(value = "sjdd_push_env")
    public int sjdd_push_env = 38;//push 环境
    //====================================================push配置=   直播环境、bitrate、fps、缓冲区数量  上面========================
    @JsonProperty(value = "is_profile_share_enabled")
    public int is_profile_share_enabled = 0;//个人分享使能开关

    //情人节活动 默认关闭
    @JsonProperty(value = "is_2019_valentine_active")
    public int is_2019_valentine_active = 0;

    /**
     * No guard on merge, so 0 or a negative from cfg is stored as is.
     */
    @JsonProperty(value = "pk_update_interval_seconds")
    public int pk_update_interval_seconds = 3;//pk 轮询到秒

    // 允许主播端实际码率与期望码率相差比率的最大持续时间
    @JsonProperty(value = "maximum_allowed_low_quality_push_duration")
    public int maximum_allowed_low_quality_push_duration = 10;

    @JsonProperty(value = "minimum_suggested_push_kbps")
    public int minimum_suggested_push_kbps = 50;

    // 网络检测 最大ping次数
    @JsonProperty(value = "max_ping_count")
    public int max_ping_count = 20;

    // 网络工具 ping 循环次数
    @JsonProperty(value = "network_tool_ping_count")
    public int network_tool_ping_count = 10;

    // 网路工具 带宽检测文件
    @JsonProperty(value = "network_tool_bandwidth_file")
    public String network_tool_bandwidth_file = "";


    /**
     * After a merge this is never null: an empty incoming value becomes "" whatever was held
     * before.
     */
    @JsonProperty("baseball_icon_url")
    public String baseball_icon_url = "";//棒球赛资源

    // 直播评论列表滚动暂停时间
    @JsonProperty("live_comments_list_scroll_pause_time")
    public long live_comments_list_scroll_pause_time = 3;

    /**
     * Copied from cfg on every merge with no range check, so any int it holds replaces 0.
     */
    @JsonProperty("websocket_trust_all_cert")
    public int websocket_trust_all_cert = 0;

    // 轮询获取额外信息的间隔，默认5s
    @JsonProperty("update_extra_info_interval_in_seconds")
    public int update_extra_info_interval_in_seconds = 5;

    // 检查已安装应用的开关
    @JsonProperty("check_install_app")
    public int check_install_app = 0;

    /**
     * Merges cfg into this instance in place and only reads cfg. Reference fields such as the
     * lists, push_params and liveRecordingParams are shared with cfg, not copied, so later changes
     * made to those objects through cfg show up here. cfg must not be null, because the first
     * statement dereferences it.
     */
    public void checkAndUpdate(ClientConfig cfg) {
        // A null list keeps the previous one; an empty but non-null list is taken and replaces it.
        this.device_filter_list = cfg.device_filter_list == null ? this.device_filter_list
                : cfg.device_filter_list;
        this.ping_list = cfg.ping_list == null ? this.ping_list : cfg.ping_list;
        this.keepalive_interval_in_seconds = cfg.keepalive_interval_in_seconds <= 0 ?
                this.keepalive_interval_in_seconds : cfg.keepalive_interval_in_seconds;
        this.update_show_users_interval_in_seconds = cfg.update_show_users_interval_in_seconds <= 0 ?
                this.update_show_users_interval_in_seconds : cfg.update_show_users_interval_in_seconds;
        this.update_credits_interval_in_seconds = cfg.update_credits_interval_in_seconds <= 0 ?
                this.update_credits_interval_in_seconds : cfg.update_credits_interval_in_seconds;
        this.minimum_gift_combo_interval = cfg.minimum_gift_combo_interval > 0 ?
                cfg.minimum_gift_combo_interval : this.minimum_gift_combo_interval;
        this.minimum_hot_refresh_interval = cfg.minimum_hot_refresh_interval <= 0 ?
                this.minimum_hot_refresh_interval : cfg.minimum_hot_refresh_interval;
        this.minimum_followed_refresh_interval = cfg.minimum_followed_refresh_interval <= 0 ?
                this.minimum_followed_refresh_interval : cfg.minimum_followed_refresh_interval;
        this.minimum_latest_refresh_interval = cfg.minimum_latest_refresh_interval <= 0 ?
                this.minimum_latest_refresh_interval : cfg.minimum_latest_refresh_interval;
        // StringUtils.isEmpty decides whether the incoming mail is used; when it reports empty,
        // the current address stays.
        this.withdraw_service_mail = StringUtils.isEmpty(cfg.withdraw_service_mail) ?
                this.withdraw_service_mail : cfg.withdraw_service_mail;
        this.ui_theme_type = cfg.ui_theme_type <= 0 ?
                this.ui_theme_type : cfg.ui_theme_type;
        this.maximum_live_comment_length = cfg.maximum_live_comment_length <= 0 ?
                this.maximum_live_comment_length : cfg.maximum_live_comment_length;
        // TextUtils.isEmpty is true for null or zero length, so both cases yield the resource
        // string.
        this.input_danmaku_placeholder = TextUtils.isEmpty(cfg.input_danmaku_placeholder) ?
                ResUtils.getString(R.string.comment_dialog_hint) : cfg.input_danmaku_placeholder;
        this.avatar_rate_when_click_like = cfg.avatar_rate_when_click_like;

        this.doki_privacy_url = StringUtils.isEmpty(cfg.doki_privacy_url) ?
                this.doki_privacy_url : cfg.doki_privacy_url;

        // Maps an empty incoming value to "" instead of keeping the current one, so a payload
        // without an icon clears it.
        this.baseball_icon_url = StringUtils.isEmpty(cfg.baseball_icon_url) ? "" : cfg.baseball_icon_url;
        // Falls back to the literal 3, not the current value: current 5 with incoming 0 becomes 3,
        // while incoming 7 becomes 7.
        this.live_comments_list_scroll_pause_time = cfg.live_comments_list_scroll_pause_time <= 0 ? 3 :
        cfg.live_comments_list_scroll_pause_time;

        this.android_leave_after_background_seconds = cfg.android_leave_after_background_seconds <= 0 ?
                this.android_leave_after_background_seconds : cfg.android_leave_after_background_seconds;

        this.android_background_kill_seconds = cfg.android_background_kill_seconds <= 0 ?
                this.android_background_kill_seconds : cfg.android_background_kill_seconds;

        this.within_seconds = cfg.within_seconds <= 0 ?
                this.within_seconds : cfg.within_seconds;

        this.max_times = cfg.max_times <= 0 ?
                this.max_times : cfg.max_times;

        this.wait_seconds = cfg.wait_seconds <= 0 ?
                this.wait_seconds : cfg.wait_seconds;

        this.chatter_max_repeat_times = cfg.chatter_max_repeat_times <= 0 ?
                this.chatter_max_repeat_times : cfg.chatter_max_repeat_times;

        this.zip_join_within_seconds = cfg.zip_join_within_seconds <= 0 ?
                this.zip_join_within_seconds : cfg.zip_join_within_seconds;

        this.android_background_kill_seconds = cfg.android_background_kill_seconds <= 0 ?
                this.android_background_kill_seconds : cfg.android_background_kill_seconds;

        this.android_background_sock_suspend_seconds = cfg.android_background_sock_suspend_seconds <= 0 ?
                this.android_background_sock_suspend_seconds : cfg.android_background_sock_suspend_seconds;

        this.android_background_sock_disconnect_seconds = cfg.android_background_sock_disconnect_seconds <= 0 ?
                this.android_background_sock_disconnect_seconds : cfg.android_background_sock_disconnect_seconds;

        this.android_sock_reconnect_interval_seconds = cfg.android_sock_reconnect_interval_seconds <= 0 ?
                this.android_sock_reconnect_interval_seconds : cfg.android_sock_reconnect_interval_seconds;

        this.msg_like_interval = cfg.msg_like_interval > 0 ?
                 cfg.msg_like_interval : this.msg_like_interval;

        this.msg_like_interval = cfg.msg_like_interval > 0 ?
                cfg.msg_like_interval : this.msg_like_interval;

        this.small_gift_send_count = cfg.small_gift_send_count <= 0 ?
                this.small_gift_send_count : cfg.small_gift_send_count;

        this.small_gift_send_interval = cfg.small_gift_send_interval <= 0 ?
                this.small_gift_send_interval : cfg.small_gift_send_interval;

        this.is_charts_available = cfg.is_charts_available < 0 ?
                this.is_charts_available : cfg.is_charts_available;

        this.is_live_preview_enabled = cfg.is_live_preview_enabled < 0 ?
                this.is_live_preview_enabled : cfg.is_live_preview_enabled;

        this.pull_stream_timeout_interval = cfg.pull_stream_timeout_interval <= 0 ?
                this.pull_stream_timeout_interval : cfg.pull_stream_timeout_interval;

        this.appsflyer_app_stay_seconds = cfg.appsflyer_app_stay_seconds < 0 ?
                this.appsflyer_app_stay_seconds : cfg.appsflyer_app_stay_seconds;

        // Both OS-version minimums reject incoming values below 16; for example, 15 keeps the
        // current 21, while 16 or 23 replaces it.
        this.android_karaok_mini_support_os_version = cfg.android_karaok_mini_support_os_version < 16 ?
                this.android_karaok_mini_support_os_version : cfg.android_karaok_mini_support_os_version;

        this.android_beautify_mini_support_os_version = cfg.android_beautify_mini_support_os_version < 16 ?
                this.android_beautify_mini_support_os_version : cfg.android_beautify_mini_support_os_version;

        // Only null is rejected, so an empty string from cfg is accepted and replaces the default
        // share text.
        this.video_share_content = cfg.video_share_content == null ?
                this.video_share_content : cfg.video_share_content;

        this.show_google_play_entrance = cfg.show_google_play_entrance;

        this.msg_news_v2_interval = cfg.msg_news_v2_interval <= 0 ?
                this.msg_news_v2_interval : cfg.msg_news_v2_interval;

        this.group_msg_repeat_interval = cfg.group_msg_repeat_interval <= 0 ?
                this.group_msg_repeat_interval : cfg.group_msg_repeat_interval;

        this.update_my_bag_interval_in_seconds = cfg.update_my_bag_interval_in_seconds <= 0 ?
                this.update_my_bag_interval_in_seconds: cfg.update_my_bag_interval_in_seconds;

        this.liveRecordingParams = cfg.liveRecordingParams == null ?
                this.liveRecordingParams : cfg.liveRecordingParams;

        this.isLiveScreenRecordEnabled = cfg.isLiveScreenRecordEnabled;

        this.is_quiz_available = cfg.is_quiz_available;

        // No null or empty check, so the regex and the invitation path may become null; readers
        // must handle that.
        this.pasteboard_invite_code_regex = cfg.pasteboard_invite_code_regex;

        this.invitation_url_path = cfg.invitation_url_path;

        this.top_shows_layout_style = cfg.top_shows_layout_style;

        this.login_force = cfg.login_force;

        this.is_video_autoPlayNext_enabled = cfg.is_video_autoPlayNext_enabled;

        this.show_quiz_event_notice_at_time = cfg.show_quiz_event_notice_at_time;

        // The same positive-only rule, written with > 0; incoming 0 keeps the current 30.
        this.show_list_refresh_interval_seconds = cfg.show_list_refresh_interval_seconds > 0 ?
                cfg.show_list_refresh_interval_seconds : this.show_list_refresh_interval_seconds;

        this.alter_anchor_level_interval_seconds = cfg.alter_anchor_level_interval_seconds;

        this.is_world_cup_enabled = cfg.is_world_cup_enabled;

        this.hide_show_bars_when_scrolling = cfg.hide_show_bars_when_scrolling;// 隐藏悬浮按钮及Feed的Tab

        // A null incoming package list keeps the current one; a non-null one replaces it whole.
        this.android_share_line_app_package_list = cfg.android_share_line_app_package_list == null ?
                this.android_share_line_app_package_list : cfg.android_share_line_app_package_list;

        this.wt_validate_code = cfg.wt_validate_code;

        // Copied unconditionally, so a null in cfg replaces the default taken from
        // ClientConfigManager.
        this.multi_api_domain_config_file = cfg.multi_api_domain_config_file;

        this.battle_info_url = cfg.battle_info_url;

        this.android_auto_clear_image_disk_cache_interval = cfg.android_auto_clear_image_disk_cache_interval;
        this.deeplink_maximum_delay = cfg.deeplink_maximum_delay;

        this.maximum_websocket_reconnect_delay = cfg.maximum_websocket_reconnect_delay <= 0 ?
                this.maximum_websocket_reconnect_delay : cfg.maximum_websocket_reconnect_delay;

        this.maximum_websocket_first_reconnect_delay = cfg.maximum_websocket_first_reconnect_delay <= 0 ?
                this.maximum_websocket_first_reconnect_delay: cfg.maximum_websocket_first_reconnect_delay;

        this.room_like_frequency = cfg.room_like_frequency;
        this.use_doki_exception_handler = cfg.use_doki_exception_handler;
        // A null incoming push_params keeps the current object, which starts as a new
        // LivePushConfig, so merges alone never leave this field null.
        this.push_params = cfg.push_params == null ? this.push_params : cfg.push_params;
        this.sjdd_push_env = cfg.sjdd_push_env;
        this.is_profile_share_enabled = cfg.is_profile_share_enabled;

        this.is_2019_valentine_active = cfg.is_2019_valentine_active;

        this.pk_update_interval_seconds = cfg.pk_update_interval_seconds;
        this.pk_opt = cfg.pk_opt;
        // Positive-only, like the intervals above.
        this.maximum_allowed_low_quality_push_duration = cfg.maximum_allowed_low_quality_push_duration <=
                0 ? this.maximum_allowed_low_quality_push_duration :
                cfg.maximum_allowed_low_quality_push_duration;
        this.minimum_suggested_push_kbps = cfg.minimum_suggested_push_kbps;
        this.max_ping_count = cfg.max_ping_count;

        this.network_tool_ping_count = cfg.network_tool_ping_count;
        this.network_tool_bandwidth_file = cfg.network_tool_bandwidth_file;

        this.websocket_trust_all_cert = cfg.websocket_trust_all_cert;
        this.update_extra_info_interval_in_seconds = cfg.update_extra_info_interval_in_seconds;
        this.check_install_app = cfg.check_install_app;
    }

    /**
     * Returns three ints parsed from wt_validate_code, or a fresh defaults array when the string
     * is null, empty or malformed.
     */
    public int[] getWtValidateCode() {
        // A new array is built on each call, so a caller that modifies the returned defaults does
        // not affect later calls.
        int[] defaults = {856990973, 933283844, 400763391};
        int[] result = new int[defaults.length];
        // TextUtils.isEmpty covers both null and "", which go straight to the defaults.
        if (!TextUtils.isEmpty(wt_validate_code)) {
            // Only the first three items are read, so for "1,2,3,4" the fourth is ignored.
            String[] items = wt_validate_code.split(",");
            try {
                // Too few items, as in "1,2", throw ArrayIndexOutOfBoundsException at i = 2. A
                // token with spaces such as " 2", with letters, or beyond int range makes parseInt
                // throw NumberFormatException. Either exception is caught and the partly filled
                // result is discarded.
                for (int i = 0; i < result.length; i++) {
                    result[i] = Integer.parseInt(items[i]);
                }
                return result;
            } catch (Exception e) {
                // malformed value: fall back to the defaults
            }
        }
        // Reached on an empty string or after any exception during parsing.
        return defaults;
    }

    @Override
    public String toString() {
        // Serializes the bound fields under their JSON keys, so the output uses payload names such
        // as push_exclude_list rather than the Java names.
        return JacksonUtils.writeValueAsString(this);
    }
}
