/*
 * Server API path constants, each starting and ending with a slash, to be joined to a base URL.
 * OkHttp3Stack matches APP_LOG_REPORT against request URLs to pick a client that adds
 * GzipRequestInterceptor.
 */
package net.fenberen.android.lib_core.network.http.api;

public class BaseHttpPath {

    public static final String LANGUAGE_CONFIG = "/myfm/language/config/";
    public static final String APP_CONFIG = "/app_config/";
    public static final String USER_UNIQUE_DEVICE_ID = "/api/user/unique_device_id/";
    public static final String APP_LOG_CONFIG = "/service/app_log/config/";
    public static final String APP_LOG_REPORT = "/service/app_log/report/";
    public static final String ADVERTISE = "/advertise/";
    public static final String PROMPT = "/service/prompt/v2/";

}
