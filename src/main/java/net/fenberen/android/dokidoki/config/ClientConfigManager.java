/*
 * Holds the app's client configuration as one in-memory object, backed by a JSON file and
 * refreshed from the server. loadConfig reads that file on first launch or once migration has
 * happened; otherwise it rebuilds the config from individual SharedPreferences keys, writes it to
 * the file, deletes those keys and sets a flag so the migration runs once. fetchConfig merges a
 * server response into the current config, starts the API-domain request if a file name is set,
 * saves through saveConfig (which first applies device filters) and can post a SignalEvent.
 * getConfig falls back to built-in defaults until a config is loaded or fetched. Separate requests
 * cache the report-abuse choices, the server list and an eFlag value in preferences.
 */
package net.fenberen.android.dokidoki.config;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.ABTestResponse;
import net.fenberen.android.dokidoki.bean.DeviceFilter;
import net.fenberen.android.dokidoki.bean.DeviceInfo;
import net.fenberen.android.dokidoki.bean.LivePushConfig;
import net.fenberen.android.dokidoki.bean.LiveRecordingParams;
import net.fenberen.android.dokidoki.bean.ReportAbuse;
import net.fenberen.android.dokidoki.bean.ReportAbuseChoice;
import net.fenberen.android.dokidoki.bean.base.ServerList;
import net.fenberen.android.dokidoki.event.SignalEvent;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.network.http.updateconfig.ApiDomainManager;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.share.bean.LineShareBean;
import net.fenberen.android.lib_core.util.AppUtils;
import net.fenberen.android.lib_core.util.ConfigFileUtil;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Client config for doki
 */

public class ClientConfigManager {

    /**
     * Resolved once when the class loads, so string resources must be available before this class
     * is first touched; both the default config and the preference fallback use it.
     */
    public static final String defaultVideoShareContent = ResUtils.getString(R.string.key_text_90);
    private static final String CONFIG_FILE_NAME = "client_config";
    /**
     * Null, so the default config has no domain file and fetchConfig's isEmpty check skips the
     * API-domain request unless the server supplies a name.
     */
    public static final String defaultApiDomainConfigFile = null;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private volatile static ClientConfigManager instance;
    /**
     * Null until loadConfig or a successful fetchConfig sets it; getConfig returns defaultConfig
     * meanwhile, while isNewUiTheme returns false.
     */
    private ClientConfig config;
    /**
     * Shared between requestServerList, which overwrites it, and getWebsocketServers, which fills
     * it lazily from the cache.
     */
    public ServerList serverList;
    /**
     * Guards fetchConfig against overlapping requests; set before the call and cleared only in the
     * callback's onEnd.
     */
    private boolean configRequesting = false;
    /**
     * Built in the field initializer, so every instance carries a full default config from
     * construction, before any load.
     */
    private ClientConfig defaultConfig = createDefaultConfig();

    private ClientConfigManager() {
    }

    /**
     * Builds the fallback used by getConfig; its values match the fallbacks in
     * loadConfigFromPreference, so a change to one default belongs in both places.
     */
    private ClientConfig createDefaultConfig() {
        ClientConfig config = new ClientConfig();
        config.ping_list = new ArrayList<>();
        // Field names carry the time units; for example the suspend value 10 * 60 below is 600
        // seconds and the disconnect value 5 * 60 is 300 seconds.
        config.keepalive_interval_in_seconds = 10;
        config.update_show_users_interval_in_seconds = 10;

        config.update_credits_interval_in_seconds = 5;

        config.quiz_revive_count_interval_in_seconds = 15;
        config.common_live_polling_interval_seconds = 15;

        config.withdraw_service_mail = "";
        config.minimum_gift_combo_interval = 0.7f;
        config.minimum_hot_refresh_interval = 30;
        config.minimum_followed_refresh_interval = 30;
        config.minimum_latest_refresh_interval = 30;
        config.input_danmaku_placeholder = ResUtils.getString(R.string.key_text_2201);
        config.avatar_rate_when_click_like = 0.1f;
        config.doki_privacy_url = "https://www.dokidokilive.com/privacy";

        config.android_leave_after_background_seconds = 10;
        config.within_seconds = 3;
        config.max_times = 3;
        config.wait_seconds = 10;
        config.chatter_max_repeat_times = 3;

        config.zip_join_within_seconds = 30;

        // 3600 seconds, one hour in the background.
        config.android_background_kill_seconds = 3600;
        config.android_background_sock_suspend_seconds = 10 * 60;
        config.android_background_sock_disconnect_seconds = 5 * 60;
        config.android_sock_reconnect_interval_seconds = 3;

        config.msg_like_interval = 0.3f;

        config.small_gift_send_count = 10;
        config.small_gift_send_interval = 3;

        config.is_charts_available = 1;
        config.is_live_preview_enabled = 0;

        config.pull_stream_timeout_interval = 30;

        config.appsflyer_app_stay_seconds = 180;

        config.android_karaok_mini_support_os_version = 21;
        config.android_beautify_mini_support_os_version = 21;

        config.video_share_content = defaultVideoShareContent;

        config.show_google_play_entrance = 0;

        config.use_doki_exception_handler = 0;

        config.msg_news_v2_interval = 10;
        config.group_msg_repeat_interval = 10;

        config.update_my_bag_interval_in_seconds = 10;

        // Parsed from inline JSON into a recording size of 800 by 450 with a bitrate of 800, the
        // same string loadConfigFromPreference uses when nothing is stored.
        config.liveRecordingParams = JacksonUtils.readValue("{\"width\":800, \"height\":450, \"bitrate\":800}", LiveRecordingParams.class);
        config.isLiveScreenRecordEnabled = 0;

        config.is_quiz_available = 0;

        config.pasteboard_invite_code_regex = "";
        config.invitation_url_path = "";

        config.top_shows_layout_style = 0;
        config.login_force = 0;
        config.is_video_autoPlayNext_enabled = 1;
        config.show_quiz_event_notice_at_time = 1;
        config.show_list_refresh_interval_seconds = 30;
        config.alter_anchor_level_interval_seconds = 180;

        config.is_world_cup_enabled = 0;

        config.hide_show_bars_when_scrolling = 1;

        // The same package and activity list JSON is the preference fallback below, so both copies
        // have to change together.
        config.android_share_line_app_package_list = JacksonUtils.readValue("{\"standard_version\":[{\"package_name\":\"jp.naver.line.android\",\"activity\":\"jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity\"},{\"package_name\":\"jp.naver.line.android\",\"activity\":\"jp.naver.line.android.activity.selectchat.SelectChatActivity\"}],\"other_version\":[{\"package_name\":\"com.linecorp.linelite\",\"activity\":\"com.linecorp.linelite.ui.android.share.SelectShareActivity\"},{\"package_name\":\"com.linecorp.lineat.android\",\"activity\":\"com.linecorp.lineat.android.activity.LineAtLaunchFromOtherAppActivity\"}]}", LineShareBean.class);

        config.wt_validate_code = "856990973,933283844,400763391";
        config.multi_api_domain_config_file = defaultApiDomainConfigFile;

        config.battle_info_url = "/webdoki/special/family_battle";

        config.android_auto_clear_image_disk_cache_interval = 7;
        config.deeplink_maximum_delay = 3;

        config.maximum_websocket_reconnect_delay = 32;
        config.maximum_websocket_first_reconnect_delay = 1;

        config.room_like_frequency = 5;

        // An empty LivePushConfig, the same result loadPushParams gives when no push_params string
        // is stored.
        config.push_params = new LivePushConfig();

        config.sjdd_push_env = 38;

        config.is_profile_share_enabled = 0;

        config.is_2019_valentine_active = 0;

        return config;
    }

    /**
     * Rebuilds the config from the per-key preferences kept before the file existed, using each
     * field's default when a key is absent; only loadConfig calls it, during the one-time
     * migration.
     */
    private ClientConfig loadConfigFromPreference() {
        ClientConfig config = new ClientConfig();
        // A missing set becomes an empty list so ping_list is never null; a stored set is copied
        // into a new ArrayList.
        config.ping_list = (Preference.getStringSet("ping_list", null) == null) ? new ArrayList<String>() : new ArrayList<String>(Preference.getStringSet("ping_list", null));
        config.keepalive_interval_in_seconds = Preference.getLong("keepalive_interval_in_seconds", 10);
        config.update_show_users_interval_in_seconds = Preference.getLong("update_show_users_interval_in_seconds", 10);

        config.update_credits_interval_in_seconds = Preference.getLong("update_credits_interval_in_seconds", 5);

        config.quiz_revive_count_interval_in_seconds = Preference.getLong("quiz_revive_count_interval_in_seconds", 15);
        config.common_live_polling_interval_seconds = Preference.getLong("common_live_polling_interval_seconds", 15);

        config.withdraw_service_mail = Preference.getString("withdraw_service_mail", "");
        config.minimum_gift_combo_interval = Preference.getFloat("minimum_gift_combo_interval", 0.7f);
        config.minimum_hot_refresh_interval = Preference.getLong("minimum_hot_refresh_interval", 30);
        config.minimum_followed_refresh_interval = Preference.getLong("minimum_followed_refresh_interval", 30);
        config.minimum_latest_refresh_interval = Preference.getLong("minimum_latest_refresh_interval", 30);
        config.input_danmaku_placeholder = Preference.getString("input_danmaku_placeholder", ResUtils.getString(R.string.key_text_2201));
        config.avatar_rate_when_click_like = Preference.getFloat("avatar_rate_when_click_like", 0.1f);
        config.doki_privacy_url = Preference.getString("doki_privacy_url", "https://www.dokidokilive.com/privacy");

        config.android_leave_after_background_seconds = Preference.getLong("default_android_leave_after_background_seconds", 10);
        config.within_seconds = Preference.getLong("within_seconds", 3);
        config.max_times = Preference.getLong("max_times", 3);
        config.wait_seconds = Preference.getLong("wait_seconds", 10);
        config.chatter_max_repeat_times = Preference.getLong("chatter_max_repeat_times", 3);

        config.zip_join_within_seconds = Preference.getLong("zip_join_within_seconds", 30);

        config.android_background_kill_seconds = Preference.getLong("android_background_kill_seconds", 3600);
        config.android_background_sock_suspend_seconds = Preference.getLong("android_background_sock_suspend_seconds", 10 * 60);
        config.android_background_sock_disconnect_seconds = Preference.getLong("android_background_sock_disconnect_seconds", 5 * 60);
        config.android_sock_reconnect_interval_seconds = Preference.getLong("android_sock_reconnect_interval_seconds", 3);

        config.msg_like_interval = Preference.getFloat("msg_like_interval", 0.3f);

        config.small_gift_send_count = Preference.getInt("small_gift_send_count", 10);
        config.small_gift_send_interval = Preference.getInt("small_gift_send_interval", 3);

        config.is_charts_available = Preference.getInt("is_charts_available", 1);
        config.is_live_preview_enabled = Preference.getInt("is_live_preview_enabled", 0);

        config.pull_stream_timeout_interval = Preference.getInt("pull_stream_timeout_interval", 30);

        config.appsflyer_app_stay_seconds = Preference.getInt("appsflyer_app_stay_seconds", 180);
        config.android_karaok_mini_support_os_version = Preference.getInt("android_karaok_mini_support_os_version", 21);
        config.android_beautify_mini_support_os_version = Preference.getInt("android_beautify_mini_support_os_version", 21);

        config.video_share_content = Preference.getString("video_share_content", defaultVideoShareContent);

        config.show_google_play_entrance = Preference.getInt("show_google_play_entrance", 0);

        // This field is stored under the key is_catch_exception, which clearLegacyPreferences also
        // removes.
        config.use_doki_exception_handler = Preference.getInt("is_catch_exception", 0);

        config.msg_news_v2_interval = Preference.getInt("msg_news_v2_interval", 10);
        config.group_msg_repeat_interval = Preference.getInt("group_msg_repeat_interval", 10);

        config.update_my_bag_interval_in_seconds = Preference.getInt("update_my_bag_interval_in_seconds", 10);

        // With no stored value the inline default JSON is parsed, giving the same 800 by 450
        // recording parameters as createDefaultConfig.
        config.liveRecordingParams = JacksonUtils.readValue(Preference.getString("live_recording_params", "{\"width\":800, \"height\":450, \"bitrate\":800}"), LiveRecordingParams.class);

        config.isLiveScreenRecordEnabled = Preference.getInt("is_live_screen_record_enabled", 0);

        config.is_quiz_available = Preference.getInt("is_quiz_available", 0);

        config.pasteboard_invite_code_regex = Preference.getString("pasteboard_invite_code_regex", "");
        config.invitation_url_path = Preference.getString("invitation_url_path", "");

        config.top_shows_layout_style = Preference.getInt("top_shows_layout_style", 0);
        config.login_force = Preference.getInt("login_force", 0);
        config.is_video_autoPlayNext_enabled = Preference.getInt("is_video_autoPlayNext_enabled", 1);
        config.show_quiz_event_notice_at_time = Preference.getInt("show_quiz_event_notice_at_time", 1);
        config.show_list_refresh_interval_seconds = Preference.getInt("show_list_refresh_interval_seconds", 30);
        config.alter_anchor_level_interval_seconds = Preference.getInt("alter_anchor_level_interval_seconds", 180);

        config.is_world_cup_enabled = Preference.getInt("is_world_cup_enabled", 0);

        config.hide_show_bars_when_scrolling = Preference.getInt("hide_show_bars_when_scrolling", 1);

        config.android_share_line_app_package_list = JacksonUtils.readValue(Preference.getString("android_share_line_app_package_list", "{\"standard_version\":[{\"package_name\":\"jp.naver.line.android\",\"activity\":\"jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity\"},{\"package_name\":\"jp.naver.line.android\",\"activity\":\"jp.naver.line.android.activity.selectchat.SelectChatActivity\"}],\"other_version\":[{\"package_name\":\"com.linecorp.linelite\",\"activity\":\"com.linecorp.linelite.ui.android.share.SelectShareActivity\"},{\"package_name\":\"com.linecorp.lineat.android\",\"activity\":\"com.linecorp.lineat.android.activity.LineAtLaunchFromOtherAppActivity\"}]}"), LineShareBean.class);

        config.wt_validate_code = Preference.getString("wt_validate_code", "856990973,933283844,400763391");
        config.multi_api_domain_config_file = Preference.getString("multi_api_domain_config_file", defaultApiDomainConfigFile);

        config.battle_info_url = Preference.getString("battle_info_url", "/webdoki/special/family_battle");

        config.android_auto_clear_image_disk_cache_interval = Preference.getInt("android_auto_clear_image_disk_cache_interval", 7);
        config.deeplink_maximum_delay = Preference.getFloat("deeplink_maximum_delay", 3);

        config.maximum_websocket_reconnect_delay = Preference.getInt("maximum_websocket_reconnect_delay", 32);
        config.maximum_websocket_first_reconnect_delay = Preference.getInt("maximum_websocket_first_reconnect_delay", 1);

        config.room_like_frequency = Preference.getInt("room_like_frequency", 5);

        // Delegated so an empty stored string yields a new LivePushConfig instead of being handed
        // to the JSON parser.
        config.push_params = loadPushParams();

        config.sjdd_push_env = Preference.getInt("sjdd_push_env", 38);

        config.is_profile_share_enabled = Preference.getInt("is_profile_share_enabled", 0);
        config.is_2019_valentine_active = Preference.getInt("is_2019_valentine_active", 0);
        return config;
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static ClientConfigManager getInstance() {
        if (instance == null) {
            synchronized (ClientConfigManager.class) {
                if (instance == null) {
                    instance = new ClientConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a fresh LivePushConfig when the key is missing or empty; otherwise parses the stored
     * JSON.
     */
    private LivePushConfig loadPushParams() {
        String params = Preference.getString("push_params", "");
        if (TextUtils.isEmpty(params)) {
            return new LivePushConfig();
        }
        return JacksonUtils.readValue(params, LivePushConfig.class);
    }

    /**
     * Deletes the legacy per-key preferences in one editor batch; loadConfig calls it only after
     * the migrated config has been written to the file.
     */
    private void clearLegacyPreferences() {
        SharedPreferences.Editor editor = Preference.getPrefs().edit();
        editor.remove("ping_list");
        editor.remove("keepalive_interval_in_seconds");
        editor.remove("update_show_users_interval_in_seconds");

        editor.remove("update_credits_interval_in_seconds");

        editor.remove("quiz_revive_count_interval_in_seconds");
        editor.remove("common_live_polling_interval_seconds");

        editor.remove("withdraw_service_mail");
        editor.remove("minimum_gift_combo_interval");
        editor.remove("minimum_hot_refresh_interval");
        editor.remove("minimum_followed_refresh_interval");
        editor.remove("minimum_latest_refresh_interval");
        editor.remove("maximum_live_comment_length");
        editor.remove("input_danmaku_placeholder");
        editor.remove("avatar_rate_when_click_like");
        editor.remove("doki_privacy_url");

        editor.remove("within_seconds");
        editor.remove("max_times");
        editor.remove("wait_seconds");
        editor.remove("chatter_max_repeat_times");

        editor.remove("zip_join_within_seconds");

        editor.remove("android_background_kill_seconds");
        editor.remove("android_background_sock_suspend_seconds");
        editor.remove("android_background_sock_disconnect_seconds");
        editor.remove("android_sock_reconnect_interval_seconds");
        editor.remove("msg_like_interval");

        editor.remove("small_gift_send_count");
        editor.remove("small_gift_send_interval");

        editor.remove("is_charts_available");
        editor.remove("is_live_preview_enabled");

        editor.remove("pull_stream_timeout_interval");

        editor.remove("appsflyer_app_stay_seconds");

        editor.remove("android_karaok_mini_support_os_version");
        editor.remove("android_beautify_mini_support_os_version");

        editor.remove("video_share_content");

        editor.remove("show_google_play_entrance");

        editor.remove("is_catch_exception");

        editor.remove("msg_news_v2_interval");
        editor.remove("group_msg_repeat_interval");

        editor.remove("update_anchor_bag_items_count_interval_in_seconds_fast");
        editor.remove("update_my_bag_interval_in_seconds");

        editor.remove("live_recording_params");

        editor.remove("is_live_screen_record_enabled");

        editor.remove("is_quiz_available");

        editor.remove("pasteboard_invite_code_regex");
        editor.remove("invitation_url_path");

        editor.remove("top_shows_layout_style");
        editor.remove("login_force");
        editor.remove("is_video_autoPlayNext_enabled");
        editor.remove("show_quiz_event_notice_at_time");
        editor.remove("show_list_refresh_interval_seconds");
        editor.remove("alter_anchor_level_interval_seconds");

        editor.remove("is_world_cup_enabled");

        editor.remove("hide_show_bars_when_scrolling");

        editor.remove("android_share_line_app_package_list");
        editor.remove("wt_validate_code");
        editor.remove("multi_api_domain_config_file");

        editor.remove("battle_info_url");

        editor.remove("android_auto_clear_image_disk_cache_interval");
        editor.remove("deeplink_maximum_delay");

        editor.remove("maximum_websocket_reconnect_delay");
        editor.remove("maximum_websocket_first_reconnect_delay");

        editor.remove("room_like_frequency");

        editor.remove("push_params");

        editor.remove("sjdd_push_env");
        editor.remove("is_profile_share_enabled");
        editor.remove("is_2019_valentine_active");

        // apply commits the whole batch of removals at once and writes to disk asynchronously.
        editor.apply();
    }

    /**
     * 获取举报选项
     *
     * @return 举报选项列表
     */
    public ArrayList<ReportAbuseChoice> getReportAbuseChoices() {
        // Parses the JSON stored by requestReportAbuse; before any successful request the stored
        // value is the null default, and the result depends on how JacksonUtils treats a null
        // input.
        return JacksonUtils.readValue(Preference.getString("REPORT_ABUSE_CHOICE", null), new TypeReference<ArrayList<ReportAbuseChoice>>() {
        });
    }

    /**
     * Returns the websocket list from serverList, parsing the cached server_list JSON into the
     * field on first use.
     */
    public List<String> getWebsocketServers() {
        if (serverList == null) {
            try {
                // A parse failure is swallowed and leaves serverList null, so this call returns
                // null and the next call tries the cache again.
                serverList = JacksonUtils.readValue(Preference.getString("server_list", null), ServerList.class);
            } catch (Exception e) {
            }
        }

        return serverList != null ? serverList.websocket : null;
    }

    /**
     * Must run before getConfig returns stored values; until it does, getConfig hands out the
     * defaults.
     */
    public void loadConfig() {
        // On first launch there are no legacy keys to migrate, so the file is read directly; the
        // flag marks installs whose migration has already happened.
        if (AppConfig.isFirstLaunch || Preference.getBoolean("has_config_migrate_to_file", false)) {
            config = JacksonUtils.readValue(ConfigFileUtil.getFromFile(CONFIG_FILE_NAME), ClientConfig.class);
        } else {
            config = loadConfigFromPreference();
            // The migrated config is written to the file before the legacy preferences are removed.
            ConfigFileUtil.saveToFile(CONFIG_FILE_NAME, JacksonUtils.writeValueAsString(config));
            clearLegacyPreferences();
            // Set last, so a run interrupted before this point migrates again on the next launch,
            // reading whatever keys are still present.
            Preference.putBoolean("has_config_migrate_to_file", true);
        }
    }

    /**
     * On success with an eFlags block, the value goes to the logger, to AppConfig's static field
     * for use in this process, and to preferences for later launches.
     */
    public void requestEFlag() {
        DokiApi.getAbTest(new ApiCallback<ABTestResponse>() {
            @Override
            public void onSuccess(ABTestResponse data) {
                if (data.eFlags != null) {
                    AppLog.getInstance().updateEFlag(data.eFlags.eFlag);
                    AppConfig.eFlag = data.eFlags.eFlag;
                    Preference.putString("eFlag", AppConfig.eFlag);
                }
            }
        });
    }

    /**
     * Fetches without notify, so no installed-apps check and no SignalEvent.
     */
    public void refreshConfig() {
        fetchConfig(false);
    }

    /**
     * Stores the serialized choices for getReportAbuseChoices; an empty serialization returns
     * early and keeps the previously stored choices.
     */
    public void requestReportAbuse() {
        DokiApi.getLiveReportAbuse(new ApiCallback<ReportAbuse>() {
            @Override
            public void onSuccess(ReportAbuse data) {
                String result = JacksonUtils.writeValueAsString(data.choices);
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                Preference.putString("REPORT_ABUSE_CHOICE", result);
            }
        });
    }

    /**
     * Updates both the in-memory field, so getWebsocketServers sees the new list at once, and the
     * cached JSON used after a restart.
     */
    public void requestServerList() {
        DokiApi.getServerList(new ApiCallback<ServerList>() {
            @Override
            public void onSuccess(ServerList server) {
                serverList = server;
                Preference.putString("server_list", JacksonUtils.writeValueAsString(server));
            }
        });
    }

    /**
     * Expects config to be non-null; fetchConfig creates it when missing before calling here.
     * Device filters are applied first, then the whole config is written as JSON to the file.
     */
    public void saveConfig() {
        applyDeviceFilters(config.device_filter_list);

        String configString = JacksonUtils.writeValueAsString(config);
        ConfigFileUtil.saveToFile(CONFIG_FILE_NAME, configString);
    }

    /**
     * True only when ui_theme_type is above 1, for example 2 gives true while 0 or 1 give false;
     * with no config loaded it is false, not taken from defaultConfig.
     */
    public boolean isNewUiTheme() {
        return config != null && config.ui_theme_type > 1;
    }

    /**
     * A call made while a request is outstanding is dropped, not queued, so its notify value has
     * no effect.
     */
    public void fetchConfig(final boolean notify) {
        if (configRequesting) return;
        configRequesting = true;
        DokiApi.getClientConfig(new ApiCallback<ClientConfig>() {
            @Override
            public void onEnd() {
                // Clearing the flag here, not in onSuccess, lets a later fetch start after this
                // request ends, whatever its outcome.
                configRequesting = false;
            }

            @Override
            public void onSuccess(ClientConfig newConfig) {
                // A fetch can complete before loadConfig has run, so an empty config is created
                // for the server values to merge into.
                if (config == null) {
                    config = new ClientConfig();
                }
                config.checkAndUpdate(newConfig);

                // The domain request uses the merged value, so a file name kept from earlier
                // config still triggers it when the response omits one.
                if (!TextUtils.isEmpty(config.multi_api_domain_config_file)) {
                    ApiDomainManager.getInstance().requestApiDomainConfig(config.multi_api_domain_config_file);
                }

                // Runs only for notifying fetches, when the server sets check_install_app to 1 and
                // the has_check_app flag is not yet true.
                if (notify && config.check_install_app == 1 && !Preference.getBoolean("has_check_app", false)) {
                    AppUtils.checkInstalledApps(App.getInstance());
                }

                // Saved before the event is posted, so listeners reacting to the SignalEvent find
                // the file and the device filter flag already updated.
                saveConfig();

                if (notify) {
                    EventManager.postDefaultEvent(new SignalEvent());
                }
            }
        });
    }

    /**
     * Never returns null: the shared defaultConfig stands in until a config is loaded or fetched.
     */
    public ClientConfig getConfig() {
        return config != null ? config : defaultConfig;
    }

    /**
     * Sets SkipNotification to true only when the current device matches a valid type 1 entry; it
     * is reset to false first, so a list without a match clears a previous match.
     */
    private void applyDeviceFilters(List<DeviceFilter> list) {
        Preference.putBoolean("SkipNotification", false);
        if (list == null || list.isEmpty()) {
            return;
        }

        // Filters rejected by DeviceFilter.isValid are skipped, and only type 1 is handled; other
        // types fall through with no effect.
        for (DeviceFilter filter : list) {
            if (!DeviceFilter.isValid(filter)) {
                continue;
            }

            switch (filter.type) {
                case 1:
                    for (DeviceInfo deviceInfo : filter.deviceList) {
                        if (!DeviceInfo.isValid(deviceInfo)) {
                            continue;
                        }

                        // Both comparisons ignore case: with Build.MANUFACTURER "abc" and release
                        // "9", an entry with phoneModel "ABC" and osVersion "9" matches, while
                        // osVersion "9.0" does not.
                        if (deviceInfo.phoneModel.equalsIgnoreCase(Build.MANUFACTURER)
                                && deviceInfo.osVersion.equalsIgnoreCase(Build.VERSION.RELEASE)) {
                            Preference.putBoolean("SkipNotification", true);
                            // The first match ends the scan, so later filters are not checked once
                            // the flag is set.
                            return;
                        }
                    }
                    break;
            }
        }
    }
}
