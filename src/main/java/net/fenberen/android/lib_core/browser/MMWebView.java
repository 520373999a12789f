/*
 * Wraps WebView so that most framework calls run inside try/catch and fail quietly instead of
 * throwing. Getters return a fallback (false, null, 1 or 100) when the call fails, and void calls
 * simply do nothing. Each URL passed to loadUrl or postUrl first goes through
 * ApiDomainManager.replaceApi, so the host actually loaded can differ from the one given.
 * canGoBack also hides history entries for about:blank and CACHE_URL, and scroll changes are
 * passed on to an optional WebViewScrollListener.
 */
package net.fenberen.android.lib_core.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import net.fenberen.android.lib_core.network.http.updateconfig.ApiDomainManager;
import net.fenberen.android.lib_core.util.StringUtils;

public class MMWebView extends WebView {
    /**
     * canGoBack reports false when the previous history entry has exactly this URL.
     */
    public static final String CACHE_URL = "https://api.live.example/web/op/static/webview_cache";

    /**
     * Null until setWebViewScrollListener is called; onScrollChanged checks it before each
     * callback.
     */
    private WebViewScrollListener mListener;

    public MMWebView(Context context) {
        super(context);
    }

    //此构造函数被inflate()调用
    public MMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //此构造函数在AttributeSet中包含了显式的style
    public MMWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static boolean isValid(final WebView webview) {
        // Valid here means non-null and attached to a parent view.
        return webview != null && webview.getParent() != null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean canGoBack() {
        try {
            // The framework check runs first, so an empty history returns false without copying
            // the list.
            if (!super.canGoBack()) {
                return false;
            }

            WebBackForwardList webList = copyBackForwardList();
            int nIndex = webList.getCurrentIndex();
            // Reads the entry just before the current one. For example, with history [CACHE_URL,
            // page A] and current index 1, index 0 is CACHE_URL and the method returns false. A
            // null item or list throws and ends in the catch, which also returns false.
            String url = webList.getItemAtIndex(nIndex - 1).getUrl();

            if (!StringUtils.isEmpty(url)
                    && (url.equals("about:blank") || url.equals(CACHE_URL))) {
                return false;
            }
            return super.canGoBack();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        try {
            return super.canGoBackOrForward(steps);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean canGoForward() {
        try {
            return super.canGoForward();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        try {
            super.clearCache(includeDiskFiles);
        } catch (Exception e) {

        }
    }

    @Override
    public void clearFormData() {
        try {
            super.clearFormData();
        } catch (Exception e) {

        }
    }

    @Override
    public void clearHistory() {
        try {
            super.clearHistory();
        } catch (Exception e) {

        }
    }

    @Override
    public void computeScroll() {
        try {
            super.computeScroll();
        } catch (Exception e) {

        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getContentHeight() {
        try {
            return super.getContentHeight();
        } catch (Exception e) {
            // Falls back to 1, not 0, when the framework call throws.
            return 1;
        }
    }

    @Override
    public String getOriginalUrl() {
        try {
            return super.getOriginalUrl();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getProgress() {
        try {
            return super.getProgress();
        } catch (Exception e) {
            // A failed progress query reports 100.
            return 100;
        }
    }

    @Override
    public String getUrl() {
        try {
            return super.getUrl();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void goBack() {
        try {
            super.goBack();
        } catch (Exception e) {

        }
    }

    @Override
    public void goBackOrForward(int steps) {
        try {
            super.goBackOrForward(steps);
        } catch (Exception e) {

        }
    }

    @Override
    public void goForward() {
        try {
            super.goForward();
        } catch (Exception e) {

        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        try {
            super.loadData(data, mimeType, encoding);
        } catch (Exception e) {

        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String
            historyUrl) {
        try {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } catch (Exception e) {

        }
    }

    @Override
    public void loadUrl(String url) {
        try {
            // The URL is rewritten before loading. If either the rewrite or the load throws, the
            // exception is swallowed and nothing is loaded.
            super.loadUrl(ApiDomainManager.getInstance().replaceApi(url));
        } catch (Exception e) {

        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            // Same rewrite as the one-argument loadUrl; the headers are passed on unchanged.
            super.loadUrl(ApiDomainManager.getInstance().replaceApi(url), additionalHttpHeaders);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        try {
            super.onScrollChanged(l, t, oldl, oldt);
            // The listener is called after the framework handles the scroll, and exceptions thrown
            // by the listener are swallowed too.
            if (mListener != null) {
                mListener.onScroll(l, t, oldl, oldt);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        try {
            // POST targets go through the same URL rewrite as loadUrl; the body is passed on as
            // given.
            super.postUrl(ApiDomainManager.getInstance().replaceApi(url), postData);
        } catch (Exception e) {

        }
    }

    @Override
    public void reload() {
        try {
            super.reload();
        } catch (Exception e) {

        }
    }

    @Override
    public void setBackgroundColor(int color) {
        try {
            super.setBackgroundColor(color);
        } catch (Exception e) {

        }
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        try {
            super.setDownloadListener(listener);
        } catch (Exception e) {

        }
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        try {
            super.setNetworkAvailable(networkUp);
        } catch (Exception e) {

        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        try {
            super.setWebChromeClient(client);
        } catch (Exception e) {

        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        try {
            super.setWebViewClient(client);
        } catch (Exception e) {

        }
    }

    public void setWebViewScrollListener(WebViewScrollListener listener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        this.mListener = listener;
    }

    @Override
    public void stopLoading() {
        try {
            super.stopLoading();
        } catch (Exception e) {
        }
    }

    /**
     * Receives the new and old horizontal and vertical scroll offsets exactly as onScrollChanged
     * reports them.
     */
    public interface WebViewScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
