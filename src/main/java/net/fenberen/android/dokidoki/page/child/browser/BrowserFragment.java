/*
 * Hosts a configurable web page in a fragment: static factories pack the URL (after
 * ApiDomainManager.replaceApi), the title, flags and a cookie value into arguments, and the web
 * view gets its own WebViewClient, chrome client and a JavaScript bridge named androidObj.
 * Navigated URLs (except about: ones, or any when opened from the root activity) and strings
 * passed to androidObj.call are posted as message 1 to a WeakHandler. Its handleMsg posts
 * PopWindowEvent for marker substrings and hands the URL to UrlRouter, while message 0 closes the
 * fragment. Load progress drives the progress bar, and reaching 100 schedules ProgressHideTask 500
 * ms later; any new progress cancels that pending hide. The handler and task exist only from
 * onViewCreated (initState) until finish (release), and onDestroy destroys the web view and sets
 * it to null.
 */
package net.fenberen.android.dokidoki.page.child.browser;

import timber.log.Timber;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.userprofile.PopWindowEvent;
import net.fenberen.android.dokidoki.web.BrowserPresenter;
import net.fenberen.android.dokidoki.web.BrowserView;
import net.fenberen.android.dokidoki.web.FileChooserChromeClient;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.browser.MMWebSettings;
import net.fenberen.android.lib_core.browser.MMWebView;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.updateconfig.ApiDomainManager;
import net.fenberen.android.lib_core.thread.WeakHandler;
import net.fenberen.android.lib_core.util.AppUtils;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * P is the presenter type that newPresenter returns, but every use of mPresenter here casts it to
 * BrowserPresenter, so P must extend BrowserPresenter; the fragment is also the WeakHandler
 * callback target, which is how messages reach handleMsg.
 */
public class BrowserFragment<P extends BrowserPresenter> extends DokiBaseFragment implements BrowserView, WeakHandler.IHandler {

    RelativeLayout rootView;

    View titleBar;

    TextView backButton;

    TextView moreButton;

    TextView titleView;

    TextView closeAllButton;

    MMWebView webView;

    ProgressBar progressBar;

    View shadowView;

    /**
     * Carries what 1 (a URL to route) and what 0 (close the page) to handleMsg; created in
     * initState and set to null in release.
     */
    WeakHandler handler;
    /**
     * Holds the fragment only through a WeakReference, so a delayed post of this task does not
     * keep a finished fragment reachable.
     */
    ProgressHideTask hideProgressTask;

    // 用户是否正在加载网页
    boolean isProgressing = false;

    private LoadViewHelper loadViewHelper;
    /**
     * Set to true once the page navigates to a URL not starting with "local" or "dokidoki"; while
     * it is false, back leaves the page instead of stepping back through web history.
     */
    private boolean hasOverriddenUrl = false;
    /**
     * Millisecond timestamp of the last http load started through loadUrl; 0 means no timing is
     * pending, and onPageFinished reports the elapsed time and resets it.
     */
    private long pageStartTime = 0;

    @Override
    protected BasePresenter createPresenter(Bundle bundle) {
        return newPresenter(bundle);
    }

    /**
     * Gives no more button, all flags false and an empty cookie value.
     */
    public static BrowserFragment newInstance(String url, String title) {
        return newInstanceWithButton(url, title, false);
    }

    public static BrowserFragment newInstanceWithButton(String url, String title, boolean showMoreBtn) {
        return newInstanceWithCookie(url, title, showMoreBtn, false, false, false, "");
    }

    public static BrowserFragment newInstanceWithOptions(String url, String title, boolean showMoreBtn, boolean onlyContent, boolean backgroundTransparent) {
        return newInstanceWithCookie(url, title, showMoreBtn, onlyContent, backgroundTransparent, false, "");
    }

    /**
     * A null title becomes "" and a null or empty domain becomes ""; the domain argument is stored
     * under the "cookie_string" key, and the URL is stored only after ApiDomainManager.replaceApi
     * has rewritten it.
     */
    public static BrowserFragment newInstanceWithCookie(String url, String title, boolean showMoreBtn, boolean onlyContent, boolean backgroundTransparent, boolean loadFromRootActivity, String domain) {
        if (title == null) {
            title = "";
        }
        BrowserFragment fragment = new BrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", ApiDomainManager.getInstance().replaceApi(url));
        bundle.putString("title", title);
        bundle.putBoolean("show_btn", showMoreBtn);
        bundle.putBoolean("ONLY_CONTENT", onlyContent);
        bundle.putBoolean("BACKGROUND_TRANSPARENT", backgroundTransparent);
        bundle.putBoolean("load_from_root_activity", loadFromRootActivity);
        if (TextUtils.isEmpty(domain)) {
            domain = "";
        }
        bundle.putString("cookie_string", domain);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * createPresenter delegates here, so subclasses override this to supply their own presenter;
     * the default always builds a plain BrowserPresenter.
     */
    protected P newPresenter(Bundle bundle) {
        //noinspection unchecked
        return (P) new BrowserPresenter();
    }

    /**
     * Only read in bindListeners, so it must be set before listeners are bound; setting it
     * afterwards never reaches the web view.
     */
    private MMWebView.WebViewScrollListener scrollListener;

    public void setScrollListener(MMWebView.WebViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected int createContentView(Bundle bundle) {
        return R.layout.fragment_browser;
    }

    @Override
    protected void bindViews(Bundle bundle) {
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        titleBar = findViewById(R.id.title_bar);
        backButton = (TextView) titleBar.findViewById(R.id.left_image_view);
        moreButton = (TextView) titleBar.findViewById(R.id.img_right);
        titleView = (TextView) titleBar.findViewById(R.id.title);
        closeAllButton = (TextView) findViewById(R.id.close_all);
        webView = (MMWebView) findViewById(R.id.mm_webview);
        progressBar = (ProgressBar) findViewById(R.id.mm_htmlprogessbar);
        shadowView = findViewById(R.id.shadow);
        loadViewHelper = LoadViewHelper.bind(webView);
    }

    @Override
    protected void bindListeners(Bundle bundle) {
        // The title-bar back button runs the same logic as the system back press, including
        // reporting a result to the previous fragment.
        backButton.setOnClickListener(view -> onBackPressedSupport());

        moreButton.setOnClickListener(view -> {
            try {
                PopupMenu popup = new PopupMenu(_mActivity, moreButton);
                popup.inflate(R.menu.browser_more);
                // Any item returns true, so the menu consumes it; "refresh" goes through
                // finishPage, which reloads the current page and stops an in-progress load first.
                popup.setOnMenuItemClickListener(item -> {
                    if (webView != null) {
                        switch (item.getItemId()) {
                            case R.id.copylink:
                                ((BrowserPresenter) mPresenter).copyUrl();
                                break;
                            case R.id.refresh:
                                finishPage();
                                break;
                            default:
                                break;
                        }
                    }
                    return true;
                });
                popup.show();
            } catch (Throwable ex) {
            }
        });
        // Skips the web history entirely; finish releases the handler and web clients before
        // leaving.
        closeAllButton.setOnClickListener(view -> {
            finish();
        });
        if (webView != null && scrollListener != null) {
            webView.setWebViewScrollListener(scrollListener);
        }

        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {

            }

            @Override
            public void onClickLoadFailView() {
                // Retrying does nothing while offline, so the fail view stays; when online, a
                // non-empty cookie string on the presenter sends the load through
                // loadUrlWithCookie, with the presenter URL in the domain slot.
                if (NetworkUtils.isConnected()) {

                    if (loadViewHelper != null) {
                        loadViewHelper.showLoadSuccessView();
                    }
                    if (mPresenter != null) {
                        if (TextUtils.isEmpty(((BrowserPresenter) mPresenter).getCookieString())) {
                            loadUrl(((BrowserPresenter) mPresenter).getUrl());
                        } else {
                            loadUrlWithCookie(((BrowserPresenter) mPresenter).getUrl(), ((BrowserPresenter) mPresenter).getCookieString());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initViews(Bundle bundle) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        initWebView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done here rather than in bindViews because it needs loadViewHelper already bound; it
        // creates the handler and progress task and picks the success or fail view from current
        // connectivity.
        initState();
    }

    @Override
    public boolean onBackPressedSupport() {

        // Every back press, even one that only steps back in web history, first delivers a result
        // to the previous fragment.
        me.yokeyword.fragmentation.ISupportFragment preFragment = getPreFragment();
        if (preFragment != null) {
            preFragment.onFragmentResult(Activity.RESULT_OK, -1, null);
        }

        // 如果webview可以回退，则回退;第一次进入直接退出
        if (webView != null && webView.canGoBack() && hasOverriddenUrl) {
            webView.goBack();
            // Once the web history is exhausted, the flag is cleared so the next back press leaves
            // the page.
            if (!webView.canGoBack()) {
                hasOverriddenUrl = false;
            }
            return true;
        } else if (((BrowserPresenter) mPresenter).isLoadFromRootActivity()) {
            return super.onBackPressedSupport();
        } else {
            finish();
            // Reports the press as handled when there is no parent fragment, the web view is gone,
            // or it still has history.
            return getParentFragment() == null || webView == null || webView.canGoBack();
        }
    }

    /**
     * Returns 0 once onDestroy has set the web view to null.
     */
    public int getScrollY() {
        if (webView == null) {
            return 0;
        } else {
            return webView.getScrollY();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Both what codes are produced only inside this class: 1 comes from postUrlMessage and 0
        // from JsBridge.canGoback(false).
        switch (msg.what) {
            case 1:

                if (msg.obj instanceof String) {
                    String url = (String) msg.obj;
                    // These are plain substring checks over the whole URL, query included, and
                    // each one is independent of the others; the URL is routed afterwards in every
                    // case where the activity is a BaseActivity.
                    if (url.contains("need_re_appear_action")) {
                        notifyReappear(true);
                    }
                    // 弹出礼物窗口、任务窗口或通知任务类型
                    if (url.contains("pop_gift_window")
                            || url.contains("pop_task_window")
                            || url.contains("notice_task_types")
                            ) {
                        EventManager.postDefaultEvent(new PopWindowEvent(url));
                    }
                    // When the host activity is not a BaseActivity, the URL is dropped after the
                    // event checks.
                    if (_mActivity instanceof BaseActivity) {
                        UrlRouter.route(url, (BaseActivity) _mActivity, this);
                    }
                }
                break;
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setShowButton(boolean show) {
        // INVISIBLE rather than GONE keeps the button's space in the title bar layout.
        moreButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void hideToolbar() {
        titleBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are ignored; only URLs accepted by AppUtils.isHttpUrl start the load
        // timer that onPageFinished reports.
        if (!TextUtils.isEmpty(url)) {
            if (AppUtils.isHttpUrl(url)) {
                pageStartTime = System.currentTimeMillis();
            }
            webView.loadUrl(url);
        }
    }

    @Override
    public void loadUrlWithCookie(String domain, String cookie) {
        // Silently does nothing unless the activity exists and both the domain and the cookie are
        // non-empty.
        if (_mActivity == null || TextUtils.isEmpty(domain) || TextUtils.isEmpty(cookie)) {
            return;
        }
        if (webView != null) {
            // CookieSyncManager must exist before sync() on older platforms; LOLLIPOP and later
            // persist the cookie with flush() instead.
            CookieSyncManager.createInstance(_mActivity);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(domain, cookie);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            // Loads the presenter's URL, not the domain argument, so the domain only scopes the
            // cookie.
            webView.loadUrl(((BrowserPresenter) mPresenter).getUrl());
        }
    }

    @Override
    public void setTransparentBackground() {
        // The web view and the root layout are both cleared, so whatever lies behind the fragment
        // shows through.
        webView.setBackgroundColor(0x00000000);
        rootView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * A page that asks for its own background ("webBg=1") draws under no title bar; close_all still
     * leaves it.
     */
    @Override
    public void setTransparentWebBg(boolean isTransparent) {
        titleBar.setVisibility(isTransparent ? View.GONE : View.VISIBLE);
    }

    private void initState() {
        // The handler is null until this runs, which is why postHideProgress checks it.
        handler = new WeakHandler(this);
        hideProgressTask = new ProgressHideTask(this);
        if (NetworkUtils.isConnected()) {
            loadViewHelper.showLoadSuccessView();
        } else {
            loadViewHelper.showLoadFailView();
        }
    }

    private void initWebView() {
        // The settings below are applied after MMWebSettings, so for the same options their values
        // are the ones that remain.
        MMWebSettings.with(getActivity())
                .apply(webView);
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new BrowserChromeClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With this mode, an https page never loads http subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Remote WebView debugging is switched on only for debuggable builds of the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getActivity() != null
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Page scripts reach JsBridge as window.androidObj; WebView calls these methods on a
        // background thread, so JsBridge forwards work to the handler.
        webView.addJavascriptInterface(new JsBridge(), "androidObj");
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true);

        // 缩放至屏幕的大小
        webSetting.setLoadWithOverviewMode(true);

        // 设置访问地理定位权限
        webSetting.setGeolocationEnabled(true);
        webSetting.setDomStorageEnabled(true);

    }

    private boolean isValidTitle(String title) {
        if (getActivity() == null) {
            return false;
        }
        return !StringUtils.isEmpty(title) && !title.startsWith("https://") && !title.startsWith("http://") && !title.contains(".com/");
    }

    /**
     * Message what=1 with the URL as obj; handleMsg then runs on the handler's thread.
     */
    private void postUrlMessage(String url) {
        Message message = handler.obtainMessage(1);
        message.obj = url;
        handler.sendMessage(message);
    }

    /**
     * Cancelling the pending hide means a new load that starts within 500 ms of reaching 100 keeps
     * its bar. For example, if page A hits 100 and page B reports 10 about 200 ms later, A's hide
     * never runs.
     */
    public void onProgressChanged2(int newProgress) {

        isProgressing = true;

        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            handler.removeCallbacks(hideProgressTask);
        }

    }

    /**
     * Clearing the flag tells finishPage there is no load to stop.
     */
    public void hideProgress() {
        isProgressing = false;

        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishPage() {
        if (isProgressing) {
            webView.stopLoading();
        }
        webView.reload();
    }

    /**
     * Removing the task first leaves at most one pending hide, so repeated calls just push the
     * hide back to 500 ms after the latest one.
     */
    public void postHideProgress() {
        if (handler != null) {
            handler.removeCallbacks(hideProgressTask);
            handler.postDelayed(hideProgressTask, 500);
        }
    }

    /**
     * Hook for subclasses, called after the progress hide is scheduled by every error callback of
     * BrowserWebViewClient.
     */
    protected void onLoadError() {

    }

    protected WebView getWebView() {
        return webView;
    }

    /**
     * Clearing the task's reference makes an already-queued hide a no-op, and detaching the
     * clients stops later page callbacks from reaching this fragment; the web view itself is
     * destroyed only in onDestroy.
     */
    private void release() {

        if (hideProgressTask != null) {
            hideProgressTask.clear();
            hideProgressTask = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
        }
    }

    class BrowserWebViewClient extends WebViewClient {

        /**
         * The request-based variant forwards to the string variant, so both platform paths share
         * the same routing and flag logic.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Elapsed time runs from loadUrl to the first finished page: a start at 1000 and a
            // finish at 1850 reports 850 ms, and resetting to 0 keeps later pages from being
            // timed.
            if (pageStartTime != 0) {
                EventTracker.trackPageLoad(url, System.currentTimeMillis() - pageStartTime);
                pageStartTime = 0;
            }
            Timber.d("current cookie is %s", CookieManager.getInstance().getCookie(url));
            // The page's own title is used only when the presenter has no title (or the presenter
            // is null); an invalid page title clears the title view to "".
            if (TextUtils.isEmpty(mPresenter != null ? ((BrowserPresenter) mPresenter).getTitle() : "")) {
                String title = isValidTitle(view.getTitle()) ? view.getTitle() : "";
                setTitle(title);
            }
        }

        /**
         * Every error callback here does the same two things: it schedules the progress hide and
         * calls onLoadError.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            postHideProgress();
            onLoadError();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Each response field is logged separately, and only on LOLLIPOP and later.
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

            postHideProgress();
            onLoadError();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            postHideProgress();
            onLoadError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The SslErrorHandler decision is left to the default WebViewClient handling; this
            // method only hides the progress bar and reports the error.
            super.onReceivedSslError(view, handler, error);
            postHideProgress();
            onLoadError();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // 过滤掉一些内容
            if (url != null && !url.startsWith("local") && !url.startsWith("dokidoki")) {
                hasOverriddenUrl = true;
            }

            try {
                String scheme = Uri.parse(url).getScheme().toLowerCase();
                if (!TextUtils.isEmpty(scheme)) {
                    if ("about".equals(scheme)) {
                        return false;
                    }
                    if (mPresenter != null && ((BrowserPresenter) mPresenter).isLoadFromRootActivity()) {
                        return false;
                    }
                    postUrlMessage(url);
                }
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    class BrowserChromeClient extends FileChooserChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            onProgressChanged2(newProgress);
            if (newProgress >= 100) {
                postHideProgress();
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // Unlike onPageFinished, this ignores the presenter's title, so any valid page title
            // replaces whatever the title view shows; an invalid one leaves the view unchanged.
            super.onReceivedTitle(webView, title);
            if (getActivity() != null && isValidTitle(title)) {
                setTitle(title);
            }
        }
    }

    final class JsBridge {

        @JavascriptInterface
        public void canGoback(boolean canBack) {
            if (!canBack) {
                handler.sendEmptyMessage(0);
            }
        }

        /** Acts only while the web view shows a page of the app's own web host (read on the main thread). */
        @JavascriptInterface
        public void call(String s) {
            handler.post(() -> {
                if (HttpURLCreator.isWebViewPage(webView != null ? webView.getUrl() : null)) {
                    postUrlMessage(s);
                }
            });
        }

    }

    /**
     * A static nested class holds no implicit reference to the fragment; its only link to it is
     * fragmentRef.
     */
    private static class ProgressHideTask implements Runnable {

        WeakReference<BrowserFragment> fragmentRef;

        public ProgressHideTask(BrowserFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clear() {
            fragmentRef.clear();
        }

        @Override
        public void run() {
            BrowserFragment f = fragmentRef.get();
            if (f != null) {
                f.hideProgress();
            }
        }
    }

    /**
     * Behaves exactly like loadUrl, including the load timer for http URLs.
     */
    public void loadUrlFromScript(String url) {
        loadUrl(url);
    }

    /**
     * handleMsg calls this with true when a routed URL contains need_re_appear_action.
     */
    public void notifyReappear(boolean fromJsBridge) {
        if (mPresenter != null) {
            ((BrowserPresenter) mPresenter).setReappearEnabled(fromJsBridge);
        }
    }

    @Override
    public void finish() {
        // release runs before the base finish, so the handler messages and web clients are gone
        // before the page leaves.
        release();
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The web view is paused and resumed together with the fragment, so its timers and media
        // follow the fragment's visibility.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The web view is removed from its parent before it is destroyed; setting the field to
        // null makes getScrollY and the null checks in back handling see it as gone.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Any result from a child fragment, whatever its codes, triggers the presenter's
        // onReappear.
        super.onFragmentResult(requestCode, resultCode, data);
        ((BrowserPresenter) mPresenter).onReappear();
    }
}
