/*
 * Shows a web page in a fragment, using a pooled MMWebView that WebViewPool hands out in bindViews
 * and takes back in releaseWebView, with a title bar, a progress bar and a retry view around it.
 * URLs the page navigates to, and strings the page passes to the androidObj bridge, go to a
 * WeakHandler as message 1; handleMsg then passes them to OpenUrlHandler, while message 0 closes
 * the fragment. An open metric for the start URL's path is logged at most once. Whichever comes
 * first sets its flag and blocks the others: a load error on that path, a matching TextEvent, or
 * the 6000 ms timeout posted in onCreate. The handler and the progress-hiding task exist only
 * between onViewCreated and releaseWebView, so each use of the handler checks it for null.
 */
package net.fenberen.android.dokidoki.web;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import net.fenberen.android.dokidoki.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.event.TextEvent;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceManager;
import net.fenberen.android.dokidoki.userprofile.UserIdEvent;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.widget.WebViewPool;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.browser.MMWebView;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.updateconfig.ApiDomainManager;
import net.fenberen.android.lib_core.network.url.URLCreator;
import net.fenberen.android.lib_core.thread.WeakHandler;
import net.fenberen.android.lib_core.util.AppUtils;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import timber.log.Timber;

public class WebFragment<P extends BrowserPresenter> extends AppFragment<P> implements BrowserView, WeakHandler.IHandler {

    /**
     * Shortest form: no content-only mode, an opaque background, not loaded from the root
     * activity, and no cookie.
     */
    public static WebFragment newInstance(String url, String title, boolean showBtn) {
        return newInstance(url, title, showBtn, false, false, false, "");
    }

    /**
     * Uses the same defaults for the last two values: not loaded from the root activity, and no
     * cookie.
     */
    public static WebFragment newInstance(String url, String title, boolean showBtn, boolean onlyContent, boolean backgroundTransparent) {
        return newInstance(url, title, showBtn, onlyContent, backgroundTransparent, false, "");
    }

    /**
     * Packs every option into the argument bundle under fixed keys. A null title becomes an empty
     * string, and a null or empty cookie string is stored as "", so neither of these is stored as
     * null.
     */
    public static WebFragment newInstance(String url, String title, boolean showBtn, boolean onlyContent, boolean backgroundTransparent, boolean load_from_root_activity, String cookieString) {
        if (title == null) {
            title = "";
        }
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        // The URL is rewritten by ApiDomainManager.replaceApi before it is stored, so the stored
        // url can differ from the one passed in.
        args.putString("url", ApiDomainManager.getInstance().replaceApi(url));
        args.putString("title", title);
        args.putBoolean("show_btn", showBtn);
        args.putBoolean("ONLY_CONTENT", onlyContent);
        args.putBoolean("BACKGROUND_TRANSPARENT", backgroundTransparent);
        args.putBoolean("load_from_root_activity", load_from_root_activity);
        args.putString("cookie_string", TextUtils.isEmpty(cookieString) ? "" : cookieString);
        fragment.setArguments(args);
        return fragment;
    }

    private ViewGroup container;
    RelativeLayout rootLayout;
    View titleBar;
    TextView backButton;
    TextView menuButton;
    TextView titleView;
    TextView closeButton;
    View emptyView;

    /**
     * Floating back button, shown in place of the title bar when setTransparentWebBg(true) is
     * called.
     */
    private ImageView backImage;

    /**
     * Borrowed from WebViewPool in bindViews and handed back in releaseWebView; releasing does not
     * null this field.
     */
    public MMWebView webView;
    ProgressBar progressBar;

    // 用于自动隐藏进度条
    WeakHandler handler;
    /**
     * Pending-hide runnable; hideDelayed removes and re-posts it, and updateProgress removes it.
     */
    HideProgressTask hideTask;
    /**
     * True from the first progress update until hideProgressBar runs; finishPage uses it to stop
     * an in-flight load before reloading.
     */
    boolean progressing = false;

    private MMWebView.WebViewScrollListener scrollListener;

    //超时计时task
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Logs a failed open only if nothing has been reported yet; see reportTimeout.
            reportTimeout();
        }
    };

    /**
     * At most one of these three flags is ever set. Each reporting path checks all three first and
     * then sets its own, so the open metric for the start URL is logged at most once.
     */
    boolean timeoutReported = false;
    boolean loadedReported = false;
    boolean openReported = false;

    /**
     * Set when the page navigates to a URL that does not start with "local" or "dokidoki"; back
     * presses walk web history only while this is true.
     */
    private boolean navigated = false;
    /**
     * Time of the last loadUrl call with a URL that AppUtils.isHttpUrl accepts. It stays zero
     * until then, and zero skips the load-time log in onPageFinished.
     */
    private long loadStartTime = 0;

    private LoadViewHelper loadViewHelper;

    /**
     * Only a listener set before bindListeners runs is attached to the web view; calling this
     * later just updates the field.
     */
    public void setScrollListener(MMWebView.WebViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.web_fragment_layout;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        rootLayout = findViewById(R.id.root_view);
        titleBar = findViewById(R.id.title_bar);
        backButton = titleBar.findViewById(R.id.backButton);
        menuButton = titleBar.findViewById(R.id.menuButton);
        titleView = titleBar.findViewById(R.id.title);
        closeButton = findViewById(R.id.closeButton);
        container = findViewById(R.id.fl_web_container);
        // Takes a web view from the pool and places it in the container; LoadViewHelper.bind and
        // every later web view call depend on it.
        webView = WebViewPool.getInstance().obtainForFragment(this, container);
        progressBar = findViewById(R.id.webview_progress_bar);
        emptyView = findViewById(R.id.empty_title_holder);
        backImage = findViewById(R.id.ivBackToAnchor);
        // Ties the content/fail view switching to the web view; initLoadState and the retry
        // listener both drive this helper.
        loadViewHelper = LoadViewHelper.bind(webView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(v -> onBackPressedSupport());
        backImage.setOnClickListener(v -> onBackPressedSupport());
        // The popup is built afresh from browser_custom_menu on each tap.
        menuButton.setOnClickListener(v -> {
            try {
                PopupMenu popupMenu = new PopupMenu(_mActivity, menuButton);
                popupMenu.inflate(R.menu.browser_custom_menu);
                popupMenu.setOnMenuItemClickListener(item -> {
                    // With no web view every item is ignored; returning true marks the click as
                    // handled either way.
                    if (webView == null) {
                        return true;
                    }
                    int action = item.getItemId();
                    if (action == R.id.action_open_on_other) {
                        mPresenter.copyUrl();
                    } else if (action == R.id.action_reload) {
                        // The reload item goes through finishPage, which stops a running load
                        // first.
                        finishPage();
                    }
                    return true;
                });
                popupMenu.show();
            } catch (Throwable throwable) {
                // failures while showing the menu are ignored
            }
        });
        closeButton.setOnClickListener(v -> {
            finish();
        });
        if (webView != null && scrollListener != null) {
            webView.setWebViewScrollListener(scrollListener);
        }
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                // Retry does nothing while offline. When connected, it shows the content view and
                // reloads the presenter URL, passing the stored cookie when there is one.
                if (NetworkUtils.isConnected()) {
                    if (loadViewHelper != null) {
                        loadViewHelper.showLoadSuccessView();
                    }
                    if (mPresenter != null) {
                        if (TextUtils.isEmpty(mPresenter.getCookieString())) {
                            loadUrl(mPresenter.getUrl());
                        } else {
                            loadUrlWithCookie(mPresenter.getUrl(), mPresenter.getCookieString());
                        }
                    }
                }
            }

            @Override
            public void onClickEmptyView() {

            }
        });
    }

    @Override
    protected P createPresenter(Bundle savedInstanceState) {
        // Always a plain BrowserPresenter, cast to P without a check.
        return (P) new BrowserPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setupWebView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoadState();
    }

    /**
     * Creates the handler and the hide task, then shows the content view when online or the fail
     * view when offline.
     */
    private void initLoadState() {
        handler = new WeakHandler(this);
        hideTask = new HideProgressTask(this);
        if (NetworkUtils.isConnected()) {
            loadViewHelper.showLoadSuccessView();
        } else {
            loadViewHelper.showLoadFailView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that onWebLoadedEvent receives TextEvent posts; unregistered in
        // onDestroyView.
        EventManager.registerDefaultEvent(this);
        // The timeout starts when the fragment is created, not at loadUrl, so view setup time also
        // counts toward the 6000 ms.
        Framework.getMainHandler().postDelayed(timeoutTask, 6000);
    }

    @Override
    public void onDestroyView() {
        // Hands the web view back to the pool and clears the handler; the timeout is then
        // cancelled so reportTimeout cannot fire after the view is gone.
        releaseWebView();
        EventManager.unregisterDefaultEvent(this);
        Framework.getMainHandler().removeCallbacks(timeoutTask);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // webView is used here without a null check, so it must be bound before the fragment first
        // pauses or resumes.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    private void setupWebView() {
        // Both clients are set before any load, so navigation, errors, progress, titles and JS
        // dialogs all pass through the inner handler classes.
        webView.setWebViewClient(new WebViewClientHandler());
        webView.setWebChromeClient(new WebChromeHandler());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may not load plain HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Remote web debugging is turned on only for debuggable builds on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getActivity() != null
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Exposes JsBridge to page scripts under the name androidObj. Its methods are called off
        // the main thread, which is why call posts to the main handler.
        webView.addJavascriptInterface(new JsBridge(), "androidObj");
    }

    /**
     * Hook that runs on every load, HTTP or SSL error, after the progress hide is scheduled; it is
     * empty here so subclasses can react.
     */
    protected void onLoadFailed() {
    }

    private void releaseWebView() {
        // The task's weak reference is cleared and all pending handler messages are dropped before
        // the view is pooled, so no queued hide or URL message runs after release.
        if (hideTask != null) {
            hideTask.clearReference();
            hideTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The field still points at the pooled web view after this call.
        WebViewPool.getInstance().recycleFromGroup(container, webView);
    }

    public void hideProgressBar() {
        // Clearing progressing here means a later finishPage reloads without stopping first.
        progressing = false;
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishPage() {
        // Stops a load that is still running so the reload starts fresh.
        if (progressing) {
            webView.stopLoading();
        }
        webView.reload();
    }

    public void openUrl(String url) {
        loadUrl(url);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setShowButton(boolean show) {
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
        menuButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setTransparentBackground() {
        // Both the web view and the root layout must be cleared for whatever is behind the
        // fragment to show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void hideToolbar() {
        // Content-only mode removes the title bar, the progress bar and the empty title
        // placeholder from the layout.
        titleBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void setTransparentWebBg(boolean visibility) {
        // true swaps the title bar for the floating back image over the page; false restores the
        // title bar.
        if (visibility) {
            titleBar.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Empty URLs are ignored. Only URLs that AppUtils.isHttpUrl accepts restart the load
        // timer; others load without touching it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (AppUtils.isHttpUrl(url)) {
            loadStartTime = System.currentTimeMillis();
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onBackPressedSupport() {
        // The previous fragment is told about the back press first, even when the press only steps
        // back in web history. If that fragment is a WebFragment, this leads to
        // mPresenter.onReappear.
        me.yokeyword.fragmentation.ISupportFragment result = getPreFragment();
        if (result != null) {
            result.onFragmentResult(-1, -1, null);
        }
        if (webView != null) {
            // Web history is walked only after an in-page navigation has set navigated. If
            // canGoBack reports false right after goBack, navigated is cleared, so the next press
            // leaves the page.
            if (webView.canGoBack() && navigated) {
                webView.goBack();
                if (!webView.canGoBack()) {
                    navigated = false;
                }
                return true;
            }
        }

        // When opened from the root activity, the web view goes back to the pool and the base
        // class decides; otherwise the fragment finishes itself.
        if (mPresenter.isLoadFromRootActivity()) {
            releaseWebView();
            return super.onBackPressedSupport();
        }
        finish();
        // Inside a parent fragment, the press counts as handled only if there is no web view or it
        // can still go back; standalone, it is always handled.
        if (getParentFragment() != null) {
            return webView == null || webView.canGoBack();
        } else {
            return true;
        }
    }

    /**
     * Logs a failed open for the start URL's path, at most once. If ActivityEntranceManager holds
     * a click time for that path, the duration runs from that click, is logged as activity_open,
     * and the entry is removed; otherwise it runs from loadStartTime and is logged as open.
     * Durations are seconds as float text: 2350 ms gives "2.35".
     */
    protected void reportLoadError() {
        if (!loadedReported && !openReported && !timeoutReported && mPresenter != null && !TextUtils.isEmpty(mPresenter.getUrl())) {
            {
                openReported = true;
                Uri uri = Uri.parse(mPresenter.getUrl());
                String path = uri.getPath();
                if (ActivityEntranceManager.getInstance().pathClickTimes.containsKey(path)) {
                    long duration = System.currentTimeMillis() - ActivityEntranceManager.getInstance().pathClickTimes.get(uri.getPath());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("path", path);
                    params.put("result", "0");
                    params.put("duration", "" + duration / 1000.0f);
                    AppLog.onEvent("browser", "activity_open", params);
                    ActivityEntranceManager.getInstance().pathClickTimes.remove(path);
                } else {
                    long duration = System.currentTimeMillis() - loadStartTime;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("path", path);
                    params.put("result", "0");
                    params.put("duration", "" + duration / 1000.0f);
                    AppLog.onEvent("browser", "open", params);
                }
            }
        }
    }

    /**
     * Logs the open as failed, with no duration, when the timeout fires and nothing has been
     * reported; it sets timeoutReported so the other paths stay silent.
     */
    protected void reportTimeout() {
        if (!loadedReported && !openReported && !timeoutReported && mPresenter != null && !TextUtils.isEmpty(mPresenter.getUrl())) {
            {
                timeoutReported = true;
                Uri uri = Uri.parse(mPresenter.getUrl());
                String path = uri.getPath();
                HashMap<String, String> params = new HashMap<>();
                params.put("path", path);
                params.put("result", "0");
                AppLog.onEvent("browser", "open", params);
            }
        }
    }

    class WebViewClientHandler extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Load time is logged for every finished page, including later in-page navigations,
            // measured from the last timed loadUrl; nothing is logged if no timed load has
            // happened.
            if (loadStartTime != 0) {
                EventTracker2.logWebviewLoad(url, System.currentTimeMillis() - loadStartTime);
            }
            // only whether a cookie exists is logged, never its value
            String cookie = CookieManager.getInstance().getCookie(url);
            Timber.d("current cookie is %s", TextUtils.isEmpty(cookie) ? "empty" : "set");
            // A title supplied by the presenter wins. The page title is used only when that title
            // is empty, and URL-like page titles become an empty string.
            if (TextUtils.isEmpty(mPresenter != null ? mPresenter.getTitle() : "")) {
                String title = isTitleText(view.getTitle()) ? view.getTitle() : "";
                setTitle(title);
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The API 24+ overload delegates to the string version, so both paths behave the same.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs starting with "local" or "dokidoki" do not count as navigation for the back
            // button.
            if (url != null && !url.startsWith("local") && !url.startsWith("dokidoki")) {
                navigated = true;
            }
            try {
                // A URL without a scheme makes getScheme return null, so toLowerCase throws and
                // the catch below falls through to return false.
                String scheme = Uri.parse(url).getScheme().toLowerCase();
                if (TextUtils.isEmpty(scheme)) {
                    return false;
                }
                // about: pages, such as about:blank, are not forwarded.
                if ("about".equals(scheme)) {
                    return false;
                }
                // In root-activity mode, URLs are never forwarded to handleMsg.
                if (mPresenter != null && mPresenter.isLoadFromRootActivity()) {
                    return false;
                }
                // Hands the URL to handleMsg as message 1; the method still returns false, so the
                // web view also loads it.
                sendUrlMessage(url);
            } catch (Exception e) {
                // do nothing
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Every error, including subresource ones, schedules the progress hide and calls
            // onLoadFailed. Only an error whose path equals the start URL's path is reported, so a
            // failing image or script on another path does not mark the open as failed.
            super.onReceivedError(view, request, error);
            hideDelayed();
            onLoadFailed();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mPresenter != null
                        && !TextUtils.isEmpty(mPresenter.getUrl())
                        && request.getUrl() != null
                        && TextUtils.equals(Uri.parse(mPresenter.getUrl()).getPath(), request.getUrl().getPath())) {

                    reportLoadError();
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Logs the HTTP error details under the IncomeWebView tag; the rest matches
            // onReceivedError, including the path check before reporting.
            super.onReceivedHttpError(view, request, errorResponse);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Timber.tag("IncomeWebView").d("onReceivedHttpError-getUrl : %s", request.getUrl());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Timber.tag("IncomeWebView").d("onReceivedHttpError-getStatusCode : %s", errorResponse.getStatusCode());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Timber.tag("IncomeWebView").d("onReceivedHttpError-getReasonPhrase : %s", errorResponse.getReasonPhrase());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Timber.tag("IncomeWebView").d("onReceivedHttpError-getResponseHeaders : %s", errorResponse.getResponseHeaders());
            }
            hideDelayed();
            onLoadFailed();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mPresenter != null
                        && !TextUtils.isEmpty(mPresenter.getUrl())
                        && request.getUrl() != null
                        && TextUtils.equals(Uri.parse(mPresenter.getUrl()).getPath(), request.getUrl().getPath())) {

                    reportLoadError();
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base WebViewClient cancels the request, so certificate errors stop the load; no
            // open failure is reported for them.
            super.onReceivedSslError(view, handler, error);
            hideDelayed();
            onLoadFailed();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Legacy callback with the same handling; the path to compare comes from failingUrl
            // instead of a request object.
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideDelayed();
            onLoadFailed();
            if (mPresenter != null
                    && !TextUtils.isEmpty(mPresenter.getUrl())
                    && !TextUtils.isEmpty(failingUrl)
                    && TextUtils.equals(Uri.parse(mPresenter.getUrl()).getPath(), Uri.parse(failingUrl).getPath())) {

                reportLoadError();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }
    }

    class WebChromeHandler extends FileChooserChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
            // Outside a BaseActivity, the default WebView dialog is used.
            if (!(_mActivity instanceof BaseActivity)) {
                return super.onJsAlert(view, url, message, result);
            }

            // Returning true tells the web view that the alert is handled; the script waits until
            // the OK callback confirms the result.
            DialogHelper.showActionChargeDialog((BaseActivity) _mActivity, message, ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_OK), (dialog, which) -> {
                result.confirm();
                dialog.dismiss();
            });
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
            if (!(_mActivity instanceof BaseActivity)) {
                return super.onJsConfirm(view, url, message, result);
            }

            // The one-argument callback cancels, so confirm() returns false in the page; the
            // two-argument callback confirms, so it returns true.
            DialogHelper.showChargeDialogWithCancel((BaseActivity) _mActivity, message, ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_Cancel),
                    ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_OK),
                    dialog -> {
                        result.cancel();
                        dialog.dismiss();
                    }, (dialog, which) -> {
                        result.confirm();
                        dialog.dismiss();
                    });
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Every update cancels a pending hide; reaching 100 schedules a new one 500 ms later,
            // so the full bar stays visible briefly.
            updateProgress(newProgress);
            if (newProgress >= 100) {
                hideDelayed();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Unlike onPageFinished, this does not check the presenter title, so a usable page
            // title replaces it.
            if (getActivity() != null && isTitleText(title)) {
                setTitle(title);
            }
        }
    }

    private boolean isTitleText(String title) {
        return getActivity() != null && !StringUtils.isEmpty(title) && !title.startsWith("https://") && !title.startsWith("http://") && !title.contains(".com/");
    }

    /**
     * URLs arriving after the handler is released are dropped; otherwise the URL is queued as what
     * 1 with the URL in obj.
     */
    private void sendUrlMessage(String url) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(1);
        msg.obj = url;
        handler.sendMessage(msg);
    }

    @Override
    public void handleMsg(Message msg) {
        // what 1 carries a page URL, and what 0 comes from canGoback(false); other codes do
        // nothing.
        switch (msg.what) {
            case 1:
                if (msg.obj instanceof String) {
                    String url = (String) msg.obj;
                    // The marker substrings are checked independently, so one URL can turn on
                    // reappear handling, post a UserIdEvent and still be opened.
                    if (url.contains("need_re_appear_action")) {
                        setReappearEnabled(true);
                    }
                    if (url.contains("pop_gift_window") || url.contains("pop_task_window") || url.contains("notice_task_types")) {
                        EventManager.postDefaultEvent(new UserIdEvent(url));
                    }
                    // Opening needs a BaseActivity host; without one, only the marker side effects
                    // above happen.
                    if (_mActivity instanceof BaseActivity) {
                        // Load-complete URLs get the start page's path added as path_for_local. If
                        // building that throws, for example with no presenter, the URL is opened
                        // unchanged.
                        if (url.contains("pageloaded")
                                || url.contains("activity_loaded")) {
                            try {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("path_for_local", Uri.parse(mPresenter.getUrl()).getPath());
                                url = URLCreator.createUrlWithParams(url, params);
                            } catch (Exception e) {
                            }
                        }
                        OpenUrlHandler.openUrlWithListener(url, _mActivity, this);
                    }
                }
                break;
            case 0:
                finish();
                break;
        }
    }

    /**
     * 延迟 0.5 秒隐藏进度条
     */
    public void hideDelayed() {
        // Removing before posting restarts the 500 ms window, so repeated calls hide the bar once,
        // 500 ms after the last call.
        if (handler != null) {
            handler.removeCallbacks(hideTask);
            handler.postDelayed(hideTask, 500);
        }
    }

    /**
     * 隐藏进度条的 task
     */
    private static class HideProgressTask implements Runnable {
        /**
         * Weak, so a queued task does not keep the fragment alive; clearReference makes any later
         * run do nothing.
         */
        WeakReference<WebFragment> ref;

        public HideProgressTask(WebFragment webFragment) {
            ref = new WeakReference<>(webFragment);
        }

        public void clearReference() {
            ref.clear();
        }

        @Override
        public void run() {
            WebFragment fragment = ref.get();
            if (fragment != null) {
                fragment.hideProgressBar();
            }
        }
    }

    /**
     * Methods that page scripts call through the androidObj name.
     */
    final class JsBridge {

        /** Acts only while the web view shows a page of the app's own web host (read on the main thread). */
        @JavascriptInterface
        public void call(String content) {
            // The host check uses the web view URL at the moment the post runs, not when the
            // script called. A string that passes goes through sendUrlMessage, just like a
            // navigated URL.
            Framework.getMainHandler().post(() -> {
                if (HttpURLCreator.isWebViewPage(webView.getUrl())) {
                    sendUrlMessage(content);
                }
            });
        }

        @JavascriptInterface
        public void canGoback(boolean goBack) {
            // Only false has an effect: message 0 makes handleMsg close the fragment.
            if (!goBack) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    public void updateProgress(int progress) {
        // Marks a load as in progress even when the bar is missing.
        progressing = true;
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        if (handler != null) {
            // Cancels a pending hide, so a task scheduled at the end of the previous load does not
            // hide the bar of a new one.
            handler.removeCallbacks(hideTask);
        }
    }

    /**
     * No menu button, and every other option left at its default.
     */
    public static WebFragment newInstanceSimple(String url, String title) {
        return WebFragment.newInstance(url, title, false);
    }

    public int getScrollY() {
        // Returns 0 when no web view is bound.
        return webView == null ? 0 : webView.getScrollY();
    }

    public void setReappearEnabled(boolean enabled) {
        // Ignored before the presenter exists; message URLs containing need_re_appear_action turn
        // this on.
        if (mPresenter == null) {
            return;
        }
        mPresenter.setReappearEnabled(enabled);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Runs when a fragment above this one returns, including a WebFragment above that handles
        // a back press; the presenter then handles the reappearance.
        mPresenter.onReappear();
    }

    /**
     * Receives the page-loaded signal: a valid TextEvent whose text equals the start URL's path
     * while this fragment is visible. It cancels the timeout and logs a successful open with its
     * duration, but only if nothing was reported before.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onWebLoadedEvent(TextEvent event) {
        // 校验有效性
        if (event == null || !event.isValid()) {
            return;
        }
        if (loadedReported || openReported || timeoutReported) {
            return;
        }
        if (TextUtils.isEmpty(mPresenter.getUrl())) {
            return;
        }

        {
            Uri uri = Uri.parse(mPresenter.getUrl());
            String path = uri.getPath();
            // The visibility check keeps a hidden WebFragment with the same path from claiming the
            // event.
            if (isSupportVisible() && TextUtils.equals(path, event.text)) {
                loadedReported = true;
                Framework.getMainHandler().removeCallbacks(timeoutTask);

                long duration = System.currentTimeMillis() - loadStartTime;
                HashMap<String, String> params = new HashMap<>();
                params.put("path", path);
                params.put("result", "1");
                params.put("duration", "" + duration / 1000.0f);
                AppLog.onEvent("browser", "open", params);

            }
        }
    }

    @Override
    public void loadUrlWithCookie(String domain, String mCookies) {
        // Needs a host activity, a non-empty domain and cookie, and a web view; if any is missing,
        // nothing loads.
        if (_mActivity != null && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(mCookies) && webView != null) {

            // The cookie is stored for the domain URL and written out so it is present when the
            // presenter URL loads: flush on API 21+, CookieSyncManager.sync below that. This path
            // does not reset loadStartTime.
            CookieSyncManager.createInstance(_mActivity);
            CookieManager manager = CookieManager.getInstance();
            manager.setCookie(domain, mCookies);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                manager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            webView.loadUrl(mPresenter.getUrl());
        }
    }
}
