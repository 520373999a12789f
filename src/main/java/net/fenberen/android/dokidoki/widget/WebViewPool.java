/*
 * Hands out MMWebView instances around one lazily created, preloaded view held by a lazily created
 * singleton pool. That view carries a tag keyed by the hash of TAG_KEY, which recycle uses to tell
 * it apart: it is reset to a blank page and kept, while any other view is destroyed. obtain and
 * obtainForFragment reuse it when isInUse reports it free and otherwise create a new view. They
 * then detach the chosen view from any old parent and add it to the container, filling both
 * dimensions.
 */
package net.fenberen.android.dokidoki.widget;

import android.view.ViewGroup;

import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.dokidoki.userprofile.PocketActivity;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.browser.MMWebSettings;
import net.fenberen.android.lib_core.browser.MMWebView;

public class WebViewPool {

    private MMWebView cachedView = null;
    private static WebViewPool instance;
    private static String TAG_KEY = "singleWebView";

    public static WebViewPool getInstance() {
        if (instance == null) {
            synchronized (WebViewPool.class) {
                // Checked again inside the class lock, so threads that both saw null create only
                // one pool.
                if (instance == null) {
                    instance = new WebViewPool();
                }
            }
        }

        return instance;
    }

    public MMWebView createWebView() {
        MMWebView webView = new MMWebView(Framework.getApp());
        MMWebSettings.with(Framework.getApp()).apply(webView);
        return webView;
    }

    public MMWebView getCachedView() {
        // The cached view is created and starts loading on first use; later calls return that same
        // instance.
        preload();
        return cachedView;
    }

    public void preload() {
        if (cachedView == null) {
            cachedView = new MMWebView(Framework.getApp());
            cachedView.setTag(TAG_KEY.hashCode(), TAG_KEY);
            MMWebSettings.with(Framework.getApp()).apply(cachedView);
            // This preload URL is one of the two addresses that isInUse treats as free.
            cachedView.loadUrl("https://api.example/webapp/op/static/webview_cache");
        }
    }

    public void recycle(MMWebView webView) {
        if (webView != null) {
            // Clients, scroll listener and the androidObj interface are cleared before the view is
            // either reused or destroyed.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setWebViewScrollListener(null);
            webView.removeJavascriptInterface("androidObj");
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            // Only the tagged cached view survives recycling; it is blanked and its history
            // cleared so the next page starts fresh.
            if (TAG_KEY.equals(webView.getTag(TAG_KEY.hashCode()))) {
                webView.loadUrl("about:blank");
                webView.clearHistory();
            } else {
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
            }
        }
    }

    public void recycleFromGroup(ViewGroup viewGroup, MMWebView webView) {
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setWebViewScrollListener(null);
            webView.removeJavascriptInterface("androidObj");
            // Unlike recycle, only a view that is a child of the given group is detached, blanked
            // or destroyed; otherwise only its clients are cleared.
            if (viewGroup != null && viewGroup.indexOfChild(webView) >= 0) {
                viewGroup.removeView(webView);
                if (TAG_KEY.equals(webView.getTag(TAG_KEY.hashCode()))) {
                    webView.loadUrl("about:blank");
                    webView.clearHistory();
                } else {
                    webView.clearHistory();
                    webView.removeAllViews();
                    webView.destroy();
                }
            }
        }
    }

    public MMWebView obtainForFragment(WebFragment fragment, ViewGroup container) {
        MMWebView webView;
        // When the previous fragment is a WebFragment or the host is PocketActivity, a new view is
        // created and the cached view is left where it is.
        if (fragment.getPreFragment() != null && fragment.getPreFragment() instanceof WebFragment ||
                fragment.getActivity() != null && fragment.getActivity() instanceof PocketActivity) {
            webView = this.createWebView();
        } else {
            webView = this.getCachedView();
            if (isInUse(webView, container)) {
                webView = this.createWebView();
            }
        }
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // History is cleared so back navigation does not reach pages from an earlier user of the
        // view; obtain does not do this.
        webView.clearHistory();
        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return webView;
    }

    /**
     * The pooled view is reused only when it is blank or still on its preload page and not
     * attached to another container; otherwise it is in use elsewhere.
     */
    private static boolean isInUse(MMWebView webView, ViewGroup container) {
        // && binds tighter than ||: a view on about:blank still counts as in use when it sits in
        // another container. A null URL also counts as in use, since neither equals call matches
        // it.
        return !"about:blank".equals(webView.getUrl()) && !"https://api.example/webapp/op/static/webview_cache".equals(webView.getUrl())
                || webView.getParent() != null && webView.getParent() != container;
    }

    public MMWebView obtain(ViewGroup container) {
        MMWebView webView = this.getCachedView();
        if (isInUse(webView, container)) {
            webView = this.createWebView();
        }
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }

        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return webView;
    }
}
