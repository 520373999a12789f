/*
 * Holds the app-log upload settings as static fields with built-in defaults, which the rest of the
 * log module reads directly. init restores the last saved settings from preferences, and
 * tryRequestConfig fetches fresh ones from the server at most once per fetch_setting_interval. A
 * successful response is saved as JSON under "app_log_config", so the next init can read it back.
 * Both paths go through updateConfig, which converts the server's second values to milliseconds
 * and caps the batch size. Config is the JSON shape used for both the server response and the
 * stored string.
 */
package net.fenberen.android.lib_core.applog.config;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

import logging.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.lib_core.applog.http.LogHttpApi;
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.JacksonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Keep
public class LogConfig {
    /**
     * Wall-clock time of the last request attempt, in milliseconds. Starting at 0 lets the first
     * tryRequestConfig call go through.
     */
    private static long sLastUpdateConfig = 0;

    /**
     * Default of 2 minutes in milliseconds. Server values arrive in seconds and are multiplied by
     * 1000 in updateConfig.
     */
    public static long polling_interval = 2 * 60 * 1000;

    /**
     * 每次上报的日志最大条数
     */
    public static int once_max_count = 100;

    /**
     * fetch setting的间隔
     */
    public static int fetch_setting_interval = 5 * 60 * 1000;

    /**
     * 上报失败重试的最大次数
     */
    public static int max_retry_count = 4;

    /**
     * 上报失败重试的基数
     */
    public static long report_fail_base_interval = 30 * 1000;

    /**
     * 上报的域名地址
     */
    public static final List<String> report_hosts = new ArrayList<>();

    /**
     * 初始化
     */
    public static void init() {
        // When nothing has been saved yet this is the empty default. Any Throwable from parsing or
        // applying it is only logged with the raw string, and the current values stay.
        String configStr = Preference.getString("app_log_config", "");

        try {
            Config config = JacksonUtils.readValue(configStr, new TypeReference<Config>() {
            });
            updateConfig(config);
        } catch (Throwable e) {
            Logger2.logError(e, "configStr:%s", configStr);
        }
    }

    private static void requestConfig() {
        LogHttpApi.getInstance().reqeustAppLogConfig(new Callback<ResponseWrapper<Config>>() {
            @Override
            public void onResponse(Call<ResponseWrapper<Config>> call, Response<ResponseWrapper<Config>> response) {
                // Only a body with code 0 and non-null data is saved and applied. Every other
                // response leaves the current settings in place.
                if (response.body() != null && response.body().getCode() == 0 && response.body().getData() != null) {
                    // Config.toString produces Jackson JSON, which is the form init parses back.
                    Preference.putString("app_log_config", response.body().getData().toString());
                    updateConfig(response.body().getData());
                }
            }

            // Failures are dropped. sLastUpdateConfig was already advanced, so no new request goes
            // out until fetch_setting_interval has passed.
            @Override
            public void onFailure(Call<ResponseWrapper<Config>> call, Throwable t) {
            }
        });
    }

    public static void tryRequestConfig() {
        long now = System.currentTimeMillis();

        // Example with the default of 300000 ms: a call 200000 ms after the last attempt returns
        // here, and one 300000 ms after it sends a request. The time is recorded before the
        // request runs, so a failed request also waits out the full interval.
        if (now - sLastUpdateConfig < fetch_setting_interval) {
            return;
        }
        sLastUpdateConfig = now;
        requestConfig();
    }

    @Keep
    public static class Config {

        @JsonProperty("polling_interval")
        public long polling_interval;
        @JsonProperty("once_max_count")
        public int once_max_count;
        @JsonProperty("fetch_setting_interval")
        public int fetch_setting_interval;
        @JsonProperty("max_retry_count")
        public int max_retry_count;
        @JsonProperty("report_fail_base_interval")
        public long report_fail_base_interval;
        @JsonProperty("report_hosts")
        public List<String> report_hosts;

        @Override
        public String toString() {
            return JacksonUtils.writeValueAsString(this);
        }
    }


    /**
     * Server values are in seconds. For example, polling_interval 120 becomes 120000 ms and
     * once_max_count 5000 is capped to 1000. A field absent from the JSON keeps Java's default of
     * 0 and overwrites the current value with 0.
     */
    private static synchronized void updateConfig(Config config) {
        if (config == null) {
            return;
        }

        LogConfig.polling_interval = config.polling_interval * 1000;
        LogConfig.once_max_count = Math.min(config.once_max_count, 1000);
        LogConfig.fetch_setting_interval = config.fetch_setting_interval * 1000;
        LogConfig.max_retry_count = config.max_retry_count;
        LogConfig.report_fail_base_interval = config.report_fail_base_interval * 1000;
        // The host list is replaced as a whole rather than merged. A null list from the server
        // leaves it empty.
        LogConfig.report_hosts.clear();

        if (config.report_hosts != null) {
            LogConfig.report_hosts.addAll(config.report_hosts);
        }

        Logger2.logInfo("applog config is %s", config.toString());
    }
}
