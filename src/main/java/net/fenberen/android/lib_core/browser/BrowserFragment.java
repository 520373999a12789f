/*
 * Hosts a WebView in a fragment: onCreateView inflates the layout and finds the progress bar and
 * web view, then onActivityCreated reads the argument bundle, configures settings, clients, user
 * agent and cache mode, loads the first URL and registers the "androidObj" JavaScript interface.
 * MyWebChromeClient drives the progress bar through updateProgress and hideDelayed, which share
 * mIsLoading with refreshWeb. mHandler and mHideCallback are created only in onActivityCreated, so
 * the progress and hide methods rely on it having run. Full-screen video views are attached to the
 * window's decor view and removed again by the chrome client.
 */
package net.fenberen.android.lib_core.browser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.compat.HoneyCombV11Compat;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.event.common.SchemaEvent;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.thread.WeakHandler;
import net.fenberen.android.lib_core.util.AppUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class BrowserFragment extends AbsFragment implements WeakHandler.IHandler {

    static final String TAG = "BrowserFragment";
    private static final boolean USE_ANIMATION = false;

    public static final String BUNDLE_NO_HW_ACCELERATION = "bundle_no_hw_acceleration";
    public static final String BUNDLE_USE_WEBVIEW_TITLE = "bundle_user_webview_title";
    public static final String BUNDLE_URL = "bundle_url";
    public static final String BUNDLE_ENABLE_APP_CACHE = "bundle_enable_app_cache";

    public static final String BUNDLE_WEBVIEW_TRACK_KEY = "webview_track_key";

    protected String mUrl;
    Context mContext;
    WebChromeClient.CustomViewCallback mCustomViewCallback;
    Handler mHandler;
    /**
     * Starts false and is set true by MyWebViewClient each time the web view records a
     * visited-history entry.
     */
    boolean mHasVisitedHistory;
    View mCustomView;
    MyWebChromeClient mWebChromeClient;
    ProgressBar mProgressBar;

    Runnable mHideCallback;
    protected JSBridge mJsObject;
    private Resources mRes;
    boolean mUseReceivedTitle = false;
    /**
     * Set true by updateProgress and false by hideProgressBar; refreshWeb uses it to choose
     * between stopping and reloading.
     */
    public boolean mIsLoading = false;
    private boolean mEnableAppCache = false;

    public WebView mWebview;

    public BrowserFragment() {
        mHasVisitedHistory = false;
    }

    public void clearWebviewHistory() {
        if (mWebview != null) {
            mWebview.clearHistory();
        }
    }

    /**
     * Takes the web view's default user agent and maps null to an empty string; the builder copy
     * returns the same text, so for example a null default yields "" and setCustomUserAgent then
     * leaves the settings untouched.
     */
    public String getCustomUserAgent(Context ctx, WebView webview) {
        String ua = AppUtils.getWebViewDefaultUserAgent(ctx, webview);

        if (ua == null) {
            ua = "";
        }

        if (StringUtils.isEmpty(ua)) {
            return ua;
        }


        StringBuilder sb = new StringBuilder(ua);

        ua = sb.toString();
        return ua;
    }

    /**
     * Removing any pending hide first keeps at most one queued, so repeated calls restart the 500
     * ms delay instead of stacking hides.
     */
    public void hideDelayed() {
        mHandler.removeCallbacks(mHideCallback);
        mHandler.postDelayed(mHideCallback, 500);
    }

    public void hideProgressBar() {
        mIsLoading = false;
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void loadUrl(final String url) {
        loadUrl(url, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Wraps the fragment as the handler's target; handleMsg does nothing, so the handler is
        // used only to post runnables.
        mHandler = new WeakHandler(this);

        mHideCallback = new Runnable() {
            @Override
            public void run() {
                hideProgressBar();
            }
        };

        mContext = getActivity();
        mRes = mContext.getResources();

        // Built only if not already set, so a subclass may supply its own bridge first; mWebview
        // is already available because onCreateView runs before this method.
        if (mJsObject == null) {
            mJsObject = new JSBridge(Framework.getApp());
            mJsObject.setWebView(mWebview);
        }

        boolean disHadAcceleration = false;
        String url = "";
        String bundleReferer = null;

        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            disHadAcceleration = bundle.getBoolean(BUNDLE_NO_HW_ACCELERATION, false);
            mEnableAppCache = bundle.getBoolean(BUNDLE_ENABLE_APP_CACHE, false);

            String targetUrl = bundle.getString(BUNDLE_URL);
            if (targetUrl != null) {
                // Without a URL argument the page loads the empty string.
                url = targetUrl ;
            }
            // The referer uses a literal key rather than one of the BUNDLE_ constants and is
            // passed only to this first load.
            bundleReferer = bundle.getString("referer");
            mUseReceivedTitle = bundle.getBoolean(BUNDLE_USE_WEBVIEW_TITLE, false);
        }

        CookieManager.getInstance().setAcceptCookie(true);

        MMWebSettings.with(getActivity())
                .enableHardwareAcceleration(!disHadAcceleration)
                .apply(mWebview);
        // Applied after MMWebSettings so the custom user agent is set on the configured settings.
        setCustomUserAgent(mWebview);
        mWebview.setWebViewClient(new MyWebViewClient());
        mWebChromeClient = new MyWebChromeClient();
        mWebview.setWebChromeClient(mWebChromeClient);
        // With the app-cache flag, cached content is used whenever present, even if stale, and the
        // network is hit only on a miss.
        mWebview.getSettings().setCacheMode(
                mEnableAppCache ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);

        mUrl = url;
        AppUtils.loadWebViewUrl(url, mWebview, bundleReferer, true);


        // Pages reach JsValueCallback.call through the global name androidObj.
        mWebview.addJavascriptInterface(new JsValueCallback(), "androidObj");
    }

    /**
     * Returns true when the back press was used to step back in web history, false when the caller
     * should handle it.
     */
    public boolean onBackPressed() {
        if (mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.browser_fragment, container, false);
        mProgressBar = v.findViewById(R.id.mm_htmlprogessbar);
        mWebview = v.findViewById(R.id.mm_webview);
        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mJsObject != null) {
            mJsObject.onDestroy();
        }

        // The bridge is torn down before the web view is cleared.
        WebViewTweaker.clearWebviewOnDestroy(mWebview);
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity();
        HoneyCombV11Compat.pauseWebView(mWebview);
        WebViewTweaker.tweakPauseIfFinishing(getActivity(), mWebview);
    }

    @Override
    public void onResume() {
        if (mWebview != null) {
            // Network loads are allowed again on every resume, before the web view itself is
            // resumed.
            mWebview.getSettings().setBlockNetworkLoads(false);
        }
        super.onResume();
        HoneyCombV11Compat.resumeWebView(mWebview);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void refreshWeb() {
        // Acts as a toggle: while a page is loading the refresh action stops it, otherwise it
        // reloads the current page.
        if (mIsLoading) {
            mWebview.stopLoading();
        } else {
            mWebview.reload();
        }
    }

    public void setCustomUserAgent(WebView wv) {
        if (wv == null) {
            return;
        }
        String ua = getCustomUserAgent(wv.getContext(), wv);
        if (!StringUtils.isEmpty(ua)) {
            wv.getSettings().setUserAgentString(ua);
        }
    }

    /**
     * Cancelling the pending hide keeps a hide queued by the previous page from closing the bar
     * during a new load.
     */
    public void updateProgress(int progress) {
        mIsLoading = true;
        if (mProgressBar == null) {
            return;
        }

        mProgressBar.setProgress(progress);
        mHandler.removeCallbacks(mHideCallback);
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void loadUrl(String url, boolean isClearHistory) {
        if (mWebview != null) {
            AppUtils.loadWebViewUrl(url, mWebview);

            if (isClearHistory) {
                // History is cleared 1000 ms later on the web view's queue rather than at once, so
                // it runs after the new load has been started.
                mWebview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearWebviewHistory();
                    }
                }, 1000);
            }
        }
    }

    /**
     * No messages are handled here.
     */
    @Override
    public void handleMsg(Message msg) {

    }

    final class JsValueCallback {
        /** Acts only while the web view shows a page of the app's own web host (read on the main thread). */
        @JavascriptInterface
        public void call(final String json) {
            // JavaScript interface calls arrive off the main thread, so the work is posted to
            // mHandler, where the web view's URL can be read.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (HttpURLCreator.isWebViewPage(mWebview != null ? mWebview.getUrl() : null)) {
                        EventManager.postDefaultEvent(new SchemaEvent(json));
                    }
                }
            });
        }
    }

    protected void handleUri(final Uri uri, WebView wv) {

    }

    class MyWebChromeClient extends WebChromeClient {

        public MyWebChromeClient() {
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        }

        @Override
        public void onHideCustomView() {

            // With no custom view shown, only the stored callback is dropped.
            if (mCustomView == null) {
                mCustomViewCallback = null;
                return;
            }


            if (getActivity() != null && getActivity() instanceof BrowserActivity) {
                ((BrowserActivity) getActivity()).showTitleBar();
            }

            // The view is detached from whatever parent onShowCustomView attached it to, normally
            // the decor view.
            if (mCustomView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
            }
            mCustomView = null;
            // The callback is told the view is hidden only after the fragment has cleared its own
            // reference.
            mCustomViewCallback.onCustomViewHidden();
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            updateProgress(progress);
            // At 100 % the bar is hidden after the 500 ms delay, letting the full bar show
            // briefly.
            if (progress >= 100) {
                hideDelayed();
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String newTitle) {
            super.onReceivedTitle(webView, newTitle);

            // The activity title follows the page only when BUNDLE_USE_WEBVIEW_TITLE was set;
            // empty titles are skipped so a blank one never replaces the current title.
            if (mUseReceivedTitle &&
                    getActivity() != null) {
                if (StringUtils.isEmpty(newTitle)) {
                    return;
                }
                getActivity().setTitle(newTitle);
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second full-screen request while one is shown is refused at once by reporting the
            // new view as hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            if (getActivity() != null && getActivity() instanceof BrowserActivity) {
                ((BrowserActivity) getActivity()).hideTitleBar();
            }

            // The callback and view are stored before attaching, so onHideCustomView can undo the
            // change later.
            mCustomViewCallback = callback;
            mCustomView = view;
            // The view is added over the whole window at full size; if the activity is gone, the
            // view is still recorded but not shown.
            if (getActivity() != null) {
                ((ViewGroup) getActivity().getWindow().getDecorView()).addView(view,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView webview, String url, boolean isReload) {
            super.doUpdateVisitedHistory(webview, url, isReload);
            mHasVisitedHistory = true;
        }

        /**
         * Every loaded resource URL is passed to the bridge for its schema check; exceptions are
         * swallowed so a failing check does not interrupt page loading.
         */
        @Override
        public void onLoadResource(WebView webview, String url) {
            if (mJsObject != null) {
                try {
                    mJsObject.checkBridgeSchema(url);
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            super.onPageFinished(webview, url);

        }

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
            super.onPageStarted(webview, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
            // A load error hides the progress bar with the same 500 ms delay as a finished load.
            hideDelayed();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {

            // Returning false leaves http URLs to the web view to load itself.
            if (AppUtils.isHttpUrl(url)) {
                return false;
            }

            // Every path through this method returns false, so the web view loads all URLs itself;
            // a URL with no scheme makes getScheme return null, and the resulting exception is
            // caught.
            try {
                String scheme = Uri.parse(url).getScheme().toLowerCase();
                if (TextUtils.isEmpty(scheme)) {
                    return false;
                }

                "about".equals(scheme);
            } catch (Exception e) {

            }

            return false;
        }
    }
}
