package net.fenberen.android.lib_core.network.http;

import java.util.HashMap;

/**
 * Per-url retry counts for the retry interceptor (url -> max retries); urls not listed use the
 * interceptor's default.
 */
public class HttpRetrySet {

    private static final HttpRetrySet INSTANCE = new HttpRetrySet();

    /**
     * The getter returns this map itself, so callers fill and change this one map directly.
     */
    private final HashMap<String, Integer> mRetryTimesSet = new HashMap<>();

    public static HttpRetrySet getInstance() {
        return INSTANCE;
    }

    public HashMap<String, Integer> getRetryTimesSet() {
        return mRetryTimesSet;
    }
}
