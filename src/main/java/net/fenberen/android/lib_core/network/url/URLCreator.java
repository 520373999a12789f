package net.fenberen.android.lib_core.network.url;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import net.fenberen.android.lib_core.network.http.HttpURLCreator;

/**
 * Builds a URL from a base url, an optional path and query parameters. Parameters are
 * URL-encoded and appended with '?' or '&' depending on whether the url already has a query;
 * entries with a null key or value are skipped.
 */
public class URLCreator {

    public static String createUrl(String url, String path, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url == null ? "" : url);
        if (!TextUtils.isEmpty(path)) {
            // Joins with exactly one slash: "a/" + "/b", "a" + "b" and "a/" + "b" all give "a/b".
            // An empty base takes the path as is.
            boolean baseSlash = builder.length() > 0 && builder.charAt(builder.length() - 1) == '/';
            boolean pathSlash = path.startsWith("/");
            if (baseSlash && pathSlash) {
                builder.append(path, 1, path.length());
            } else if (!baseSlash && !pathSlash && builder.length() > 0) {
                builder.append('/').append(path);
            } else {
                builder.append(path);
            }
        }
        appendQuery(builder, params);
        return builder.toString();
    }

    public static String createUrlWithParams(String url, Map<String, String> params) {
        return createUrl(url, null, params);
    }

    public static String createUrlWithGlobalParams(String url) {
        return createUrl(url, null, HttpURLCreator.createQueryParamsWithGlobal());
    }

    static void appendQuery(StringBuilder builder, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // The fragment is cut off and put back at the end, so parameters go before "#": "p#x" with
        // a=1 becomes "p?a=1#x".
        int hash = builder.indexOf("#");
        String fragment = null;
        if (hash >= 0) {
            fragment = builder.substring(hash);
            builder.setLength(hash);
        }
        boolean hasQuery = builder.indexOf("?") >= 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (!hasQuery) {
                builder.append('?');
                hasQuery = true;
            } else {
                // A url ending in "?" or "&" already has its separator, so none is added.
                char last = builder.charAt(builder.length() - 1);
                if (last != '?' && last != '&') {
                    builder.append('&');
                }
            }
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        if (fragment != null) {
            builder.append(fragment);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not reached; the raw value is the fallback.
            return value;
        }
    }
}
