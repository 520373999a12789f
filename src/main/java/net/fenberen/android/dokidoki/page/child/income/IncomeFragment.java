/*
 * Hosts a WebView that loads the "/api/money/withdraw/" page and shows loading, fail or success
 * states through LoadViewHelper. Back presses go first to the page's JavaScript go_back(), but
 * only once the page has loaded with no error. The page answers through the "androidObj" bridge,
 * and a false canGoback result is passed through the WeakHandler to handleMsg, which posts
 * IncomeFinishEvent and finishes. The WebViewClient error callbacks set two flags: hasError turns
 * off the JavaScript back path, and loadFailed makes onPageFinished show the fail view instead of
 * the success view.
 */
package net.fenberen.android.dokidoki.page.child.income;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.event.IncomeFinishEvent;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.browser.MMWebSettings;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.thread.WeakHandler;
import net.fenberen.android.lib_core.util.AppUtils;
import logging.log.Logger2;

/**
 * Implements WeakHandler.IHandler so the bridge can hand the finish request to handleMsg instead
 * of finishing inside the bridge call, which the WebView runs on a background thread.
 */
public class IncomeFragment extends DokiBaseFragment implements IncomeView, WeakHandler.IHandler {

    private WebView webView;
    private LoadViewHelper loadViewHelper;
    private String url;
    /**
     * Set on the first onPageFinished and never cleared; handleBackInWebView needs it before it
     * calls into page scripts.
     */
    private boolean pageLoaded = false;
    /**
     * Set by every error callback, including subresource, HTTP and SSL errors, and never cleared,
     * not even by a retry. Once it is true, back presses finish the fragment directly.
     */
    private boolean hasError = false;
    /**
     * Set when the main page itself fails to load, and cleared on retry; decides between the
     * fail view and the success view once loading finishes.
     */
    private boolean loadFailed = false;


    private TextView titleView;
    private ImageButton backButton;

    private WeakHandler handler;

    /**
     * Holds the load start time in milliseconds, and 0 means no measurement is pending.
     * onPageFinished reports the load time once and resets it, so retries and later page finishes
     * are not timed.
     */
    private long startTime = 0;
    private TextView mailButton;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // Builds the presenter through newPresenter, which returns the concrete IncomePresenter
        // type that the listeners cast mPresenter to.
        return newPresenter(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle	savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler must exist before the page can call canGoback, which sends its message
        // through it.
        handler = new WeakHandler(this);
    }

    protected IncomePresenter newPresenter(Bundle savedInstanceState) {
        return new IncomePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_income;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageButton) findViewById(R.id.back);

        webView = (WebView) findViewById(R.id.webView);
        // The show* methods on this helper switch the state shown for the webView.
        loadViewHelper = LoadViewHelper.bind(webView);
        mailButton = (TextView) findViewById(R.id.btn_mail);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((IncomePresenter) mPresenter).onClickBack();
            }
        });

        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((IncomePresenter) mPresenter).onClickMail();
            }
        });

        // A click on the empty view does nothing; only the fail view offers a retry.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickEmptyView() {

            }

            @Override
            public void onClickLoadFailView() {
                // loadFailed is cleared before reloading so that onPageFinished shows the success
                // view unless this reload fails again. Without this line the fail view would come
                // back after every retry.
                loadFailed = false;
                webView.loadUrl(url);
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The URL is built once here and reused by the retry listener.
        url = HttpURLCreator.createUrl("/api/money/withdraw/", null, false);
        setupWebView();
    }

    @Override
    public boolean onBackPressedSupport() {
        // If the page cannot handle back, the fragment closes. The method always returns true, so
        // the back press is always consumed.
        if (!handleBackInWebView()) {
            finish();
        }
        return true;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // The bridge sends only message 0, when the page reports it has nothing to go back to.
            // The event is posted before finish().
            case 0:
                EventManager.postDefaultEvent(new IncomeFinishEvent());
                finish();
                break;
        }
    }

    @Override
    public boolean handleBackInWebView() {
        // Calls into the page only when the page has loaded and no error has ever been seen, since
        // a failed or partly loaded page may not define go_back(). The page's reply arrives
        // through BackJsBridge.canGoback.
        if (webView != null && pageLoaded && !hasError) {
            webView.loadUrl("javascript:go_back()");
            Logger2.debug("onBackPressedSupport() : js -> go_back()");
            return true;
        }
        return false;
    }

    @Override
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    private void setupWebView() {
        MMWebSettings.with(getActivity()).apply(webView);

        // WebView的WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            // Returning true for every request on API 24+ means links never navigate inside this
            // WebView; only the loadUrl calls in this class load pages.
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {

                // 返回true，拦截跳转，不加载新的URL
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Tracks the load time from setupWebView's timestamp; for example, a start at 1000
                // ms and a finish at 1800 ms reports 800.
                if (startTime != 0) {
                    EventTracker.trackWebLoadTime(url, System.currentTimeMillis() - startTime);
                    startTime = 0;
                }

                if (loadFailed) {
                    loadViewHelper.showLoadFailView();
                } else {
                    loadViewHelper.showLoadSuccessView();
                }
                Logger2.debug("current cookie is set : %s", CookieManager.getInstance().getCookie(url) != null);
                // Set even when the load failed, but in that case hasError still keeps back
                // presses away from the page's JavaScript.
                pageLoaded = true;
            }

            // Any resource error sets hasError, but only a main-frame error marks the whole load
            // as failed. A failed image, for example, still ends in the success view.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                hasError = true;
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }

            // Logs the failing request's URL, status code, reason and headers. An HTTP error
            // status sets only hasError, not loadFailed, so the page still ends in the success
            // view.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Logger2.tag("IncomeWebView").d("onReceivedHttpError-getUrl : %s", request.getUrl());
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Logger2.tag("IncomeWebView").d("onReceivedHttpError-getStatusCode : %s", errorResponse.getStatusCode());
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Logger2.tag("IncomeWebView").d("onReceivedHttpError-getReasonPhrase : %s", errorResponse.getReasonPhrase());
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Logger2.tag("IncomeWebView").d("onReceivedHttpError-getResponseHeaders : %s", errorResponse.getResponseHeaders());
                }
                hasError = true;
            }

            // This older overload has no frame information, so every error it reports is treated
            // as a main-page failure.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasError = true;
                loadFailed = true;
            }


            // The default WebViewClient behaviour cancels the load on an SSL error; the flag then
            // keeps back presses from going to page scripts.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
                hasError = true;
            }
        });

        // WebView的WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // The bridge is added before loadUrl because a JavaScript interface only becomes visible
        // to pages loaded after it is added.
        webView.addJavascriptInterface(new BackJsBridge(), "androidObj");
        // 加载网页
        webView.loadUrl(url);

        // Only http(s) URLs are timed. loadUrl returns before the page finishes, so startTime is
        // set before onPageFinished can read it.
        if (AppUtils.isHttpUrl(url)) {
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Called from page JavaScript as androidObj.canGoback(bool). If bool is true the page handles
     * back itself and nothing happens here.
     */
    final class BackJsBridge {
        @JavascriptInterface
        public void canGoback(boolean bool) {
            if (!bool) {
                //页面栈唯一页面时，直接退出主界面
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * The IncomeView callbacks below pass the presenter's requested state straight to
     * loadViewHelper.
     */
    @Override
    public void showEmpty() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void showLoading() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showLoadFail() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccess() {
        loadViewHelper.showLoadSuccessView();
    }
}
