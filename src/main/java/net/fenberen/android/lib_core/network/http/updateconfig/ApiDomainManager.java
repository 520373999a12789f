/*
 * Keeps the server-supplied API domain config in one shared instance. The constructor loads the
 * last saved copy, and requestApiDomainConfig fetches a newer one. A fetched config is applied,
 * its cookie domains are refreshed, it is written back under the same "api_domain_config" key, and
 * NewApiDomainEvent is posted. The config becomes an ordered map from regex to replacement, and
 * replaceApi rewrites a request path with the first entry that matches it.
 */
package net.fenberen.android.lib_core.network.http.updateconfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.event.event.NewApiDomainEvent;
import net.fenberen.android.lib_core.network.http.api.ApiDomainConfig;
import net.fenberen.android.lib_core.network.http.api.ApiDomainCookie;
import net.fenberen.android.lib_core.network.http.api.ApiDomainUrlPattern;
import net.fenberen.android.lib_core.network.http.api.BaseHttpAPI;
import net.fenberen.android.lib_core.network.http.cookie.MMCookieManager;
import net.fenberen.android.lib_core.util.ConfigFileUtil;
import net.fenberen.android.lib_core.util.JacksonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Desc: request api domain config from server and cache
 */
public class ApiDomainManager {

    private static final Object sLock = new Object();
    private static ApiDomainManager sInstance;

    private ApiDomainConfig mConfig;
    private Map<String, String> mPatternMap;

    private ApiDomainManager() {

        // Reads back the JSON that requestApiDomainConfig saves under this key; every reader of
        // mConfig allows for a null value.
        mConfig = JacksonUtils.readValue(ConfigFileUtil.migrateFromSP("api_domain_config"), ApiDomainConfig.class);
        // Builds the map now so that replaceApi works with the saved patterns before any fetch
        // completes.
        refreshPatternMap();
    }

    public static ApiDomainManager getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new ApiDomainManager();
                }
            }
        }
        return sInstance;
    }

    private void refreshCookie() {
        for (String domain : getCookies()) {
            MMCookieManager.refreshCookieWithHost(domain);
        }
    }

    private void refreshPatternMap() {
        // After this, mPatternMap is non-null even when there is no config.
        if (mPatternMap == null) {
            mPatternMap = new LinkedHashMap<>();
        }
        Map<String, String> newPatternMap = new LinkedHashMap<>();
        // With no config or an empty pattern list, the current map is kept as it is.
        if (mConfig != null && mConfig.urlPatterns != null && mConfig.urlPatterns.size() > 0) {
            for (ApiDomainUrlPattern pattern : mConfig.urlPatterns) {
                if (!TextUtils.isEmpty(pattern.pattern)
                        && !TextUtils.isEmpty(pattern.replacement)) {
                    newPatternMap.put(pattern.pattern, pattern.replacement);
                }
            }

            //if new patterns doesn't contain some old pattern, put old pattern and value to this group
            Set<Map.Entry<String, String>> entries = mPatternMap.entrySet();
            // Entries from the new config come first, in config order, and old ones follow. For
            // example, old {a→x, b→y} and new [b→z, c→w] give {b→z, c→w, a→x}.
            for (Map.Entry<String, String> entry : entries) {
                if (!newPatternMap.containsKey(entry.getKey())) {
                    newPatternMap.put(entry.getKey(), entry.getValue());
                }
            }

            //update map
            mPatternMap = newPatternMap;
        }
    }

    /**
     * Returns the field itself, not a copy. A later refresh assigns a new map, so a caller holding
     * this reference keeps the old entries.
     */
    public Map<String, String> getApiPatternMap() {
        if (mPatternMap == null) {
            refreshPatternMap();
        }
        return mPatternMap;
    }

    /**
     * Builds a new list on each call, skipping blank domains, and returns an empty list when there
     * is no config.
     */
    public List<String> getCookies() {
        List<String> cookies = new ArrayList<>();
        if (mConfig != null && mConfig.cookies != null) {
            for (ApiDomainCookie cookie : mConfig.cookies) {
                if (!TextUtils.isEmpty(cookie.domain)) {
                    cookies.add(cookie.domain);
                }
            }
        }
        return cookies;
    }

    /**
     * api replace
     *
     * @param path api path
     * @return new path
     */
    public String replaceApi(String path) {
        // replace api fragment specified by configured patterns
        StringBuffer finalPath = new StringBuffer();
        if (mPatternMap != null) {
            Set<Map.Entry<String, String>> patternEntries = mPatternMap.entrySet();
            for (Map.Entry<String, String> entry : patternEntries) {
                // Each key is compiled as a Java regex on every call.
                Pattern pattern = Pattern.compile(entry.getKey());
                Matcher matcher = pattern.matcher(path == null ? "" : path);
                if (matcher.find()) {
                    // Only the first match of this pattern is replaced, and appendTail keeps the
                    // rest. The value uses Matcher replacement syntax, so $n inserts a group. For
                    // example, "/v1/"→"/v2/" turns "/api/v1/user" into "/api/v2/user".
                    matcher.appendReplacement(finalPath, entry.getValue()).appendTail(finalPath);
                    // Stops at the first matching pattern, so entries earlier in map order take
                    // precedence.
                    break;
                }
            }
        }
        // If no pattern matched, the path is returned unchanged.
        if (finalPath.length() == 0) {
            finalPath.append(path);
        }
        return finalPath.toString();
    }

    public void requestApiDomainConfig(String host) {
        BaseHttpAPI.requestApiDomainConfig(host, new Callback<ApiDomainConfig>() {
            @Override
            public void onResponse(Call<ApiDomainConfig> call, Response<ApiDomainConfig> response) {
                // An invalid body leaves the current config, map and saved file untouched.
                if (!ApiDomainConfig.isVaid(response.body())) {
                    return;
                }
                mConfig = response.body();
                // The map and cookies are updated before the event is posted, so listeners see the
                // new state.
                refreshPatternMap();
                refreshCookie();
                // save config to file
                ConfigFileUtil.saveToFile("api_domain_config", JacksonUtils.writeValueAsString(response.body()));
                // notify api domain config update
                EventManager.postDefaultEvent(new NewApiDomainEvent());
            }

            // A failed request keeps the previous config and is not retried here.
            @Override
            public void onFailure(Call<ApiDomainConfig> call, Throwable t) {

            }
        });
    }
}
