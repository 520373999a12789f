/*
 * Collects the string keys under which app settings, debug options, device identifiers and flags
 * are read and written. They are public constants, so callers such as the Preference getters and
 * putters can share one spelling. Only the string value reaches the store, not the constant name.
 * Stored entries match by exact, case-sensitive value, so changing a value here leaves data saved
 * under the old string unread.
 */
package net.fenberen.android.lib_core.preference;

/**
 * 配置文件中的 Key 值
 */
public class BasePreferencesKey {

    /**
     * The value is the constant name in lower snake case, but many keys here use camel or Pascal
     * case values instead, so copy the string rather than derive it from the name.
     */
    public static final String HAS_CHECK_APP = "has_check_app";

    // 用于Debug模式.
    /** Debug模式下选择的环境 **/
    public static final String DEBUG_ENVIRONMENT = "DEBUG_ENVIRONMENT";
    /** Debug模式下选择的语言 **/
    public static final String DEBUG_LANGUAGE = "DEBUG_LANGUAGE";
    /** Debug模式下是否启用debug模式 **/
    public static final String DEBUG_MODE_ON = "DEBUG_MODE_ON";

    /** Debug模式下用户自定义的HOST **/
    public static final String DEBUG_CUSTOM_HOST_NAME = "debug_custom_host_name";
    /** Debug模式下用户自定义的websocket环境的HOST **/
    public static final String DEBUG_CUSTOM_WEBSOCKET_HOST_NAME = "debug_custom_websocket_host_name";

    public static final String DEFAULT_TAB = "defaultTab";

    /**
     * The value reverses the constant's word order ("LoginCookie"), so stored data must be looked
     * up by this string, not by a name built from the constant.
     */
    public static final String COOKIE_LOGIN = "LoginCookie";
    /**
     * The value starts with a lowercase letter, unlike its neighbours; matching is case-sensitive,
     * so "EFlag" would be a separate entry.
     */
    public static final String EFLAG = "eFlag";
    public static final String CONTACT = "Contact";

    public static final String COOKIE_URL = "CookieUrl";

    public static final String ALLOW_BACKGROUND_PLAY = "allowBackgroundPlay";


    /**
     * 禁用 IFrame sticky 功能
     */
    public static final String FORBID_IFRAME_STICKY = "forbidIframeSticky";

    /**
     * 广告开关
     */
    public static final String AD_CONFIG = "AdConfig";

    public static final String PROFILE = "Profile";
    /**
     分享内容
     */
    public static final String SHARE_CONTENT = "ShareContent";

    /**
     记住上次渠道
     */
    public static final String REMEMBER_LAST_CHANNEL = "RememberLastChannel";

    /**
     上次渠道语言
     */
    public static final String CHANNEL_LANG = "ChannelLang";

    /**
     首次启动
     */
    public static final String FIRST_LUNCH = "FirstLunch";
    /**
     * A separate entry from FIRST_LUNCH; sharing the prefix does not link them, so setting one
     * leaves the other unchanged.
     */
    public static final String FIRST_LUNCH_AFTER_LOGIN = "FirstLunchAfterLogin";
    /**
     首次登录
     */
    public static final String FIRST_LOGIN = "FirstLogin";


    /**
     语言
     */
    public static final String LANGUAGE = "Language";
    /**
     更新时间间隔
     */
    public static final String UPDATE_TIME_REPEAT = "UpdateRepeatTime";
    /**
     更新过期时间
     */
    public static final String UPDATE_TIME_EXPIRED = "UpdateExpiredTime";
    /**
     更新
     */
    public static final String UPDATE = "Update";
    /**
     更新下载完成
     */
    public static final String UPDATE_DOWNLOAD_COMPLETER = "UpdateDownloadCompleter";
    /**
     版本号
     */
    public static final String VERSION_CODE = "VersionCode";
    /**
     默认频道
     */
    public static final String DEFAULT_CHANNEL = "DefaultChannel";
    public static final String FIRST_SHOW_LEVEL_REWARD = "FirstShowLevelReward";

    /**
     * The stored string is "LauncherMode", not a spelling of the constant name LAUNCH_MODE.
     */
    public static final String LAUNCH_MODE = "LauncherMode";

    /**
     * 自动播放
     */
    public static final String AUTO_PLAY = "AutoPlay";

    /**
     * 是否接受主播通知推送
     */
    public static final String SHOW_ANCHOR_NOTIFICATION = "SHOW_ANCHOR_NOTIFICATION";
    /**
     * 是否接受消息通知推送
     */
    public static final String SHOW_MESSAGE_NOTIFICATION = "SHOW_MESSAGE_NOTIFICATION";
    /**
     * 是否接受所有推送
     */
    public static final String SHOW_ALL_NOTIFICATION = "SHOW_ALL_NOTIFICATION";

    /**
     * Uppercase value, unlike the snake_case identifier keys that follow it.
     */
    public static final String UDID = "UDID";
    /** 广告标识符 **/
    public static final String ADVERTISING_ID          = "advertising_id";
    /** 安装 ID **/
    public static final String INSTALL_ID              = "install_id";
    /** 设备 ID **/
    public static final String CLIENT_ID               = "client_id";
    /** ANDROID ID **/
    public static final String ANDROID_ID              = "android_id";

    /** 已经发送过版本信息给服务器的标志 **/
    public static final String CLIENT_SEND_VERSION = "CLIENT_SEND_VERSION";
    /** 已经发送过版本信息给服务器的标志（免登陆） **/
    public static final String CLIENT_SEND_VERSION_NO_USER = "CLIENT_SEND_VERSION_NO_USER";
    /**
     * 下载数量
     */
    public static final String DOWNLOAD_LIMIT = "DownloadLimit";
    /**
     * A separate entry from DOWNLOAD_LIMIT above.
     */
    public static final String MAX_DOWNLOAD_COUNT = "MaxDownloadCount";
    public static final String PROMPT_ID = "PromptID";

    /**
     * 睡眠时间
     */
    public static final String SLEEP_TIME = "SleepTime";
    /**
     * 睡眠时间设置级别
     */
    public static final String SLEEP_TIME_LEVEL = "SleepTimeLevel";
    /**
     * 睡眠时间
     */
    public static final String SLEEP_TIME_HOUR = "SleepTimeHour";
    /**
     * Pairs with SLEEP_TIME_HOUR; both are entries separate from SLEEP_TIME and SLEEP_TIME_LEVEL.
     */
    public static final String SLEEP_TIME_MINUTE = "SleepTimeMinute";

    /**
     * debug environment
     */
    public static final String DEBUG_ENABLE_FREEZE_LOG = "enable_freeze_log";
    /**
     * These debug keys have no "debug" prefix in their values, unlike DEBUG_CUSTOM_HOST_NAME, so a
     * search of stored entries for "debug" will not find them.
     */
    public static final String DEBUG_SET_FREEZE_LOG_TO_FILE = "set_freeze_log_to_file";
    public static final String DEBUG_FAKE_LOG_SERVER_URL = "fake_log_server_url";
    /**
     *  API 域名配置
     */
    public static final String API_DOMAIN_CONFIG = "api_domain_config";

    /**
     * App 日志配置信息
     */
    public static final String APP_LOG_CONFIG = "app_log_config";

    public static final String COPYRIGHT = "Copyright";


}
