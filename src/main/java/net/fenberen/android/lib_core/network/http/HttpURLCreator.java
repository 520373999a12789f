package net.fenberen.android.lib_core.network.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fenberen.android.lib_core.network.url.URLCreator;
import net.fenberen.android.lib_core.network.url.URLHost;
import net.fenberen.android.lib_core.network.url.URLScheme;

/**
 * Builds the app's server URLs: default scheme + default host + path, optionally with the global
 * query parameters (app, device and config values put by Framework.updateURLGlobalParam).
 * <p>
 * The scheme and host come from HttpConfig (URLHost.MAIN / URLHost.TEST). One setting overrides
 * both: the system property {@value #SERVER_PROPERTY} (for example {@code http://localhost:8080}),
 * which points every API, web page and socket address at another server such as a local
 * stand-in.
 */
public class HttpURLCreator {

    public static final String SERVER_PROPERTY = "dokidoki.server";

    private static volatile String sDefaultScheme = URLScheme.HTTPS;
    private static volatile String sDefaultHost = URLHost.MAIN;

    private static final Map<String, String> sGlobalParams = new LinkedHashMap<>();

    // ---- host ----

    public static void setDefaultScheme(String scheme) {
        sDefaultScheme = scheme;
    }

    public static void setDefaultHost(String host) {
        sDefaultHost = host;
    }

    /**
     * The host (with port, if any), without scheme.
     */
    public static String getDefaultHost() {
        String override = overrideBase();
        if (override != null) {
            int start = override.indexOf("://");
            return start >= 0 ? override.substring(start + 3) : override;
        }
        return sDefaultHost;
    }

    public static String getDefaultScheme() {
        String override = overrideBase();
        if (override != null) {
            int start = override.indexOf("://");
            return start >= 0 ? override.substring(0, start + 3) : URLScheme.HTTP;
        }
        return TextUtils.isEmpty(sDefaultScheme) ? URLScheme.HTTPS : sDefaultScheme;
    }

    /**
     * scheme://host/ , the base of the Retrofit API.
     */
    public static String getBaseUrl() {
        return getDefaultScheme() + getDefaultHost() + "/";
    }

    /**
     * Base of the server's web pages; callers append a path without its leading slash.
     */
    public static String getWebViewBaseUrl() {
        return getBaseUrl();
    }

    /**
     * Whether a web view's page is one of the server's web pages (under getWebViewBaseUrl); only those may use the
     * app's JS bridges.
     */
    public static boolean isWebViewPage(String url) {
        return url != null && url.startsWith(getWebViewBaseUrl());
    }

    /**
     * Whether the server setting is given; then it replaces every built-in host.
     */
    public static boolean isServerOverridden() {
        return overrideBase() != null;
    }

    private static String overrideBase() {
        String value = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        value = value.trim();
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return value.isEmpty() ? null : value;
    }

    // ---- global params ----

    /**
     * A null value removes the parameter.
     */
    public static void putGlobalParam(String key, String value) {
        if (key == null) {
            return;
        }
        synchronized (sGlobalParams) {
            if (value == null) {
                sGlobalParams.remove(key);
            } else {
                sGlobalParams.put(key, value);
            }
        }
    }

    /**
     * A snapshot of the global parameters.
     */
    public static Map<String, String> getGlobalParams() {
        return createQueryParamsWithGlobal();
    }

    /**
     * A new, modifiable map holding the global parameters; callers add their own to it.
     */
    public static HashMap<String, String> createQueryParamsWithGlobal() {
        synchronized (sGlobalParams) {
            return new HashMap<>(sGlobalParams);
        }
    }

    // ---- urls ----

    public static String createUrl(String path) {
        return createUrl(path, null, false);
    }

    public static String createUrl(String path, Map<String, String> params) {
        return createUrl(path, params, false);
    }

    /**
     * @param withGlobalParams also append the global parameters (params win on the same key)
     */
    public static String createUrl(String path, Map<String, String> params, boolean withGlobalParams) {
        Map<String, String> query = params;
        if (withGlobalParams) {
            HashMap<String, String> all = createQueryParamsWithGlobal();
            if (params != null) {
                all.putAll(params);
            }
            query = all;
        }
        String base = getDefaultScheme() + getDefaultHost();
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            base = path;
            path = null;
        }
        return URLCreator.createUrl(base, path, query);
    }

    public static String createUrlWithGlobalParams(String path) {
        return createUrl(path, null, true);
    }
}
