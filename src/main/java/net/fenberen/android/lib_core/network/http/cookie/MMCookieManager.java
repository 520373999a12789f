/*
 * Keeps the login cookie string in memory and in Preference, splits it into segments on ';', and
 * copies those segments into the WebView CookieManager and into the global Cookie header that HTTP
 * requests use. applyCookie stores a new cookie and persists it along with an optional cookie URL.
 * It then pushes the cookie to WebView hosts and sets the global header. clearCookie sets the
 * in-memory, persisted and header values to empty. The static refresh methods go through
 * getInstance(), whose constructor reloads the cookie saved by an earlier applyCookie, so WebView
 * cookies can be restored after a restart.
 */
package net.fenberen.android.lib_core.network.http.cookie;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import timber.log.Timber;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.network.http.header.HeaderKey;
import net.fenberen.android.lib_core.network.http.header.HttpHeader;
import net.fenberen.android.lib_core.network.url.URLHost;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * @description
 * cookie 管理类
 *
 */
public class MMCookieManager {

    /**
     * Created lazily by getInstance(). The constructor is public, so other instances can also
     * exist, each with its own copy of the cookie.
     */
    private static MMCookieManager sInstance;
    private String mCookie;
    /**
     * getCookieList returns this list as is, so callers see and can change the live list.
     */
    private final List<String> mCookieList = new ArrayList<>();

    public MMCookieManager() {
        // Restores the value saved by applyCookie. It is "" when nothing was saved or after
        // clearCookie, and the list then stays empty.
        mCookie = Preference.getString("LoginCookie", "");
        setCookieList(mCookie);
    }

    public static MMCookieManager getInstance() {

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building an instance.
        if(sInstance == null) {
            synchronized (MMCookieManager.class) {
                if(sInstance == null) {
                    sInstance = new MMCookieManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 刷新 cookie
     */
    public static void refreshCookie() {

        // Prefers the URL saved by applyCookie. Without one, only URLHost.MAIN receives the
        // cookies.
        String cookieUrl = Preference.getString("CookieUrl", "");
        if(!StringUtils.isEmpty(cookieUrl)) {
            refreshCookie(cookieUrl);
        } else {
            refreshCookieWithHost(URLHost.MAIN);
        }
    }

    /**
     * Sets every cookie segment in the WebView CookieManager for host, then writes them to
     * storage. An empty host or an empty segment list returns without touching WebView.
     */
    public static void refreshCookieWithHost(String host) {
        if(StringUtils.isEmpty(host)) {
            return;
        }
        List<String> cookieList = getInstance().getCookieList();
        if(cookieList == null || cookieList.size() == 0) {
            return;
        }
        // The pre-Lollipop branch below calls CookieSyncManager.getInstance(), which needs
        // createInstance to have run first.
        CookieSyncManager.createInstance(Framework.getApp());
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (int i=0; i<cookieList.size(); i++) {
                cookieManager.setCookie(host, cookieList.get(i));
            }
            // Before Lollipop, cookies reach storage through CookieSyncManager.sync(). From
            // Lollipop on, CookieManager.flush() does this.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                CookieSyncManager.getInstance().sync();
            }else{
                CookieManager.getInstance().flush();
            }
        } catch (Throwable e) {
            // Any failure is logged and not thrown, so callers such as applyCookie carry on.
            Timber.e(e, e.getMessage());
        }
    }

    private void setCookieList(String cookie) {
        // An empty cookie returns early and leaves the previous list untouched; clearCookie()
        // empties mCookieList itself.
        if(StringUtils.isEmpty(cookie)) {
            return;
        }
        mCookieList.clear();
        if (!StringUtils.isEmpty(cookie)) {
            // Splits on ';' only. For example, "a=1; b=2" gives "a=1" and " b=2", with the leading
            // space kept.
            String[] strings = cookie.split(";");
            for (int i=0; i<strings.length; i++) {
                mCookieList.add(strings[i]);
            }
        }
        Timber.d("cookie list size is %d", mCookieList.size());
    }

    /**
     *
     * @param cookie 需要设置的cookie 字符串
     * @param cookieUrl cookie 服务器地址，可以为空。当不为空的时候， 会刷新cookie
     */
    public void applyCookie(String cookie, String cookieUrl) {
        mCookie = cookie;
        setCookieList(mCookie);

        // Persisted so the constructor can reload it on the next start.
        Preference.putString("LoginCookie", mCookie);
        // A null or empty cookieUrl keeps the previously saved CookieUrl and skips the WebView
        // refresh.
        if(!StringUtils.isEmpty(cookieUrl)) {
            Preference.putString("CookieUrl", cookieUrl);
            refreshCookie(cookieUrl);
        }
        // Every header map built later by HttpHeader.createNewHeadersWithGlobal carries this
        // cookie.
        HttpHeader.putGlobalHeader(HeaderKey.COOKIE, mCookie);

        Timber.d("cookie is applied");
    }

    public void clearCookie() {
        mCookie = "";
        mCookieList.clear();
        Preference.putString("LoginCookie", "");
        Preference.putString("CookieUrl", "");
        HttpHeader.putGlobalHeader(HeaderKey.COOKIE, "");
    }

    public String getCookie() {
        return mCookie;
    }

    public List<String> getCookieList() {
        // Rebuilds the segments when the list is empty but a cookie string is held, for example
        // after a caller cleared the returned list.
        if(mCookieList != null && mCookieList.size() == 0 && !StringUtils.isEmpty(mCookie)) {
            setCookieList(mCookie);
        }
        return mCookieList;
    }

    /**
     * 通过 url 刷新 cookie
     * @param url url地址
     */
    private static void refreshCookie(String url) {

        if(StringUtils.isEmpty(url)) {
            return;
        }

        // Stays "" if url does not parse, in which case refreshCookieWithHost returns at once; the
        // fixed host below is still refreshed.
        String cookieDomain = "";
        try {
            URL cookieUrl = new URL(url);
            cookieDomain = cookieUrl.getHost();
        } catch (Exception e) {

        }
        // 刷新传入 url 的域名
        refreshCookieWithHost(cookieDomain);
        // 刷新 URLHost 中的域名
        if(Framework.isDebug()) {
            // Debug builds refresh URLHost.TEST2 and release builds refresh URLHost.MAIN2, in
            // addition to the host parsed above.
            refreshCookieWithHost(URLHost.TEST2);
        } else {
            refreshCookieWithHost(URLHost.MAIN2);
        }
    }
}
