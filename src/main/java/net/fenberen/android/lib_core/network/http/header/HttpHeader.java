/*
 * Holds one process-wide static map of headers meant for every request; MMCookieManager puts the
 * Cookie header here.
 */
package net.fenberen.android.lib_core.network.http.header;

import java.util.HashMap;

public class HttpHeader {

    private static final HashMap<String, String> GLOBAL_HEADERS = new HashMap<>();

    public static void clearGlobalHeader() {
        GLOBAL_HEADERS.clear();
    }

    public static HashMap<String, String> createNewHeadersWithGlobal() {
        // Returns a copy, so callers can add per-request headers without touching the shared map.
        return new HashMap<String, String>(GLOBAL_HEADERS);
    }

    public static HashMap<String, String> getGlobalHeaders() {
        // Returns the live shared map, not a copy, so changes made through it show up in every
        // later copy.
        return GLOBAL_HEADERS;
    }

    public static void putGlobalHeader(String key, String value) {
        GLOBAL_HEADERS.put(key, value);
    }

    public static void putGlobalHeaders(HashMap<String, String> map) {
        GLOBAL_HEADERS.putAll(map);
    }

    public static void removeGlobalHeader(String key) {
        GLOBAL_HEADERS.remove(key);
    }
}
