/*
 * Process-wide holder of the login cookie, loaded from preferences when the lazily created
 * singleton is first used. applyCookie stores a new cookie in memory, in the global request
 * headers and in preferences, then writes it into the WebView cookie store. That WebView write
 * goes to the request's host and to a fixed host chosen by build type.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import timber.log.Timber;

import java.net.URL;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.network.http.header.HeaderKey;
import net.fenberen.android.lib_core.network.http.header.HttpHeader;
import net.fenberen.android.lib_core.network.url.URLHost;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.StringUtils;

public class DokiCookieManager {
    final public static String DOKI_COOKIE = "LoginCookie";
    /**
     * In-memory cookie read by hasCookie and refreshCookieWithHost. setCookie changes only this
     * copy, not preferences or headers.
     */
    String mCookie = null;

    // Holder
    private final static class InstanceHolder {
        /**
         * The holder class delays construction, and with it the preference read, until instance()
         * is first called. Class initialization makes this happen once.
         */
        final static DokiCookieManager INSTANCE = new DokiCookieManager();
    }

    private DokiCookieManager() {
        mCookie = getCookie();
    }

    public static DokiCookieManager instance() {
        return InstanceHolder.INSTANCE;
    }

    public String getCookie() {
        return Preference.getString("LoginCookie", "");
    }

    public boolean hasCookie() {
        return !TextUtils.isEmpty(mCookie);
    }

    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    public void applyCookie(String url, String cookie) {
        // Both url and cookie must be non-empty; otherwise nothing changes anywhere.
        if (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(url)) {
            mCookie = cookie;
            HttpHeader.putGlobalHeader(HeaderKey.COOKIE, mCookie);
            Preference.putString("LoginCookie", mCookie);

            // 刷新webview中相应的cookie
            refreshCookie(url);
        }
    }

    private void refreshCookie(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        String host = "";

        // A malformed url leaves host empty, which refreshCookieWithHost skips, but the fixed host
        // below is still refreshed.
        try {
            URL urlObj = new URL(url);
            host = urlObj.getHost();
        } catch (Exception e) {
            // do nothing
        }

        refreshCookieWithHost(host);

        if (Framework.isDebug()) {
            refreshCookieWithHost(URLHost.TEST2);
        } else {
            refreshCookieWithHost(URLHost.MAIN2);
        }
    }

    private void refreshCookieWithHost(String host) {
        // An empty host or an empty in-memory cookie skips the WebView write.
        if (StringUtils.isEmpty(host) || TextUtils.isEmpty(mCookie)) {
            return;
        }

        // Create the manager
        CookieSyncManager.createInstance(Framework.getApp());
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(host, mCookie);

            // Before API 21 the sync manager persists cookies; later versions flush CookieManager
            // directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        }
    }
}
