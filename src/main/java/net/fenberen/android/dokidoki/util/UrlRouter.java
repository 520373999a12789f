package net.fenberen.android.dokidoki.util;

import android.app.Activity;
import android.text.TextUtils;

import net.fenberen.android.dokidoki.page.child.browser.BrowserFragment;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.util.ToastUtils;

/**
 * Entry point for opening an open_url (a dokidoki:// or local:// scheme, or a web page) from a
 * screen. The dispatch itself is OpenUrlHandler's.
 */
public class UrlRouter {

    /**
     * open, openUrl and route(url, activity) all do the same dispatch.
     */
    public static WebFragment open(String url, Activity activity) {
        return OpenUrlHandler.openUrl(url, activity);
    }

    public static WebFragment openUrl(String url, Activity activity) {
        return OpenUrlHandler.openUrl(url, activity);
    }

    public static WebFragment route(String url, Activity activity) {
        return OpenUrlHandler.openUrl(url, activity);
    }

    /**
     * The caller is told about the page's events (close, loaded...) when it is a WebFragment.
     */
    public static WebFragment route(String url, Activity activity, Object caller) {
        // A caller that is not a WebFragment is dropped, and the page opens with no listener.
        WebFragment listener = caller instanceof WebFragment ? (WebFragment) caller : null;
        return OpenUrlHandler.openUrlWithListener(url, activity, listener);
    }

    /**
     * Opens the url in a plain browser page on top of the activity's root.
     */
    public static BrowserFragment openBrowser(String url, BaseActivity activity) {
        // A null activity or empty url opens nothing and returns null.
        if (activity == null || TextUtils.isEmpty(url)) {
            return null;
        }
        BrowserFragment fragment = BrowserFragment.newInstance(url, "");
        activity.startFromRoot(fragment);
        return fragment;
    }

    /**
     * A text that is an open_url is opened; any other text is shown as a toast.
     */
    public static void handle(String text, BaseActivity activity) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Only texts that pass one of these checks are opened; any other text, a link included,
        // shows as a toast.
        if (isSchemeUrl(text) || isWebUrl(text)) {
            OpenUrlHandler.openUrl(text, activity);
        } else {
            ToastUtils.showToast(text);
        }
    }

    public static boolean isSchemeUrl(String url) {
        return OpenUrlHandler.isDokiScheme(url);
    }

    /**
     * Same check as isSchemeUrl.
     */
    public static boolean isInternalLink(String url) {
        return isSchemeUrl(url);
    }

    public static boolean isWebUrl(String url) {
        return OpenUrlHandler.isHttpScheme(url);
    }

    /**
     * Same check as isWebUrl.
     */
    public static boolean isWebLink(String url) {
        return isWebUrl(url);
    }

    /**
     * The app's own pages that show the user's data (feedback, purchase, profile, bag...) need a
     * logged-in user.
     */
    public static boolean requiresLogin(String url) {
        // True only for a scheme url whose host OpenUrlHandler knows.
        return isSchemeUrl(url) && OpenUrlHandler.isKnownHost(url);
    }

    /**
     * Same as requiresLogin.
     */
    public static boolean isLoginRequired(String url) {
        return requiresLogin(url);
    }

    /**
     * Same as requiresLogin.
     */
    public static boolean needsLogin(String url) {
        return requiresLogin(url);
    }
}
