/*
 * Sets the process-wide HTTP defaults by registering the global headers and then choosing the
 * default scheme and host for HttpURLCreator based on whether the framework runs in debug mode.
 */
package net.fenberen.android.lib_core.network.http;

import android.text.TextUtils;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.network.http.cookie.MMCookieManager;
import net.fenberen.android.lib_core.network.http.header.HttpHeader;
import net.fenberen.android.lib_core.network.url.URLHost;
import net.fenberen.android.lib_core.preference.Preference;

/**
 * Http 请求的格式配置
 */
public class HttpConfig {

    public static void init() {
        initDefaultHeaders();
        initDefaultBaseUrl();
    }

    private static void initDefaultBaseUrl() {
        if (Framework.isDebug()) {
            HttpURLCreator.setDefaultScheme("http://");
            // In debug builds a stored custom host overrides the test host, and an empty or
            // missing preference falls back to URLHost.TEST.
            String testHost = Preference.getString("debug_custom_host_name", "");
            if (TextUtils.isEmpty(testHost)) {
                HttpURLCreator.setDefaultHost(URLHost.TEST);
            } else {
                HttpURLCreator.setDefaultHost(testHost);
            }
        } else {
            // Release builds use HTTPS and the main host and never read the debug host preference.
            HttpURLCreator.setDefaultScheme("https://");
            HttpURLCreator.setDefaultHost(URLHost.MAIN);
        }
    }

    private static void initDefaultHeaders() {
        HttpHeader.putGlobalHeader("User-Agent", "dokidoki/1.0");
        // The cookie is read once, when init runs.
        HttpHeader.putGlobalHeader("Cookie", MMCookieManager.getInstance().getCookie());
    }


}
