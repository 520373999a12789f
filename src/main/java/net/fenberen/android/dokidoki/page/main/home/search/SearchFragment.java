/*
 * Shows a search box whose search key loads a server-built results page into an embedded web view,
 * and lets that page hand URLs back to the app for in-app routing. The editor action builds the
 * URL, configures the web view and starts the load. The web view client callbacks then read and
 * update the fields that editor action set: searchStartTime for a load-time log and loadFailed for
 * errors. initViews saves the window's soft-input mode and switches it to pan, onStart applies pan
 * again, and onStop restores the saved mode. initViews needs bindViews to have run first, because
 * showInput uses inputEdit.
 */
package net.fenberen.android.dokidoki.page.main.home.search;

import timber.log.Timber;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.browser.MMWebSettings;
import net.fenberen.android.lib_core.browser.MMWebView;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.util.AppUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;

public class SearchFragment extends DokiBaseFragment implements TextView.OnEditorActionListener, SearchContract.View {

    private ImageView cancelImage;
    private TextView cancelText;
    private EditText inputEdit;
    private MMWebView webView;

    /**
     * The window's soft-input mode from before this screen changed it. It is captured once in
     * initViews and written back in onStop.
     */
    private int savedSoftInputMode;

    private boolean pageLoaded = false;
    /**
     * Cleared just before each search load and set by any of the four error callbacks, so it
     * reflects only the current search.
     */
    private boolean loadFailed = false;
    /**
     * Start of the current search load in milliseconds. A value of 0 means no measurement is
     * pending.
     */
    private long searchStartTime = 0;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();

        return fragment;
    }

    /**
     * Protected so a subclass can supply another presenter. savedInstanceState is not used here.
     */
    protected SearchPresenter newPresenter(Bundle savedInstanceState) {
        return new SearchPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_search;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The current mode must be read before it is overwritten, or onStop would have nothing to
        // restore.
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        showInput();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        cancelImage = (ImageView) findViewById(R.id.image_cancel);
        cancelText = (TextView) findViewById(R.id.text_cancel);
        inputEdit = (EditText) findViewById(R.id.edit_input);
        webView = (MMWebView) findViewById(R.id.web_view_search);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the fragment finishes.
                hideSoftInput();
                finish();
            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged with length 0, which hides the
                // icon as well.
                inputEdit.setText("");
                cancelImage.setVisibility(View.INVISIBLE);
            }
        });
        inputEdit.setOnEditorActionListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "a" gives length 1 and shows the clear icon, and deleting it
                // gives 0 and hides it again.
                cancelImage.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    public void showInput() {
        inputEdit.requestFocus();
        showSoftInput(inputEdit);
    }

    @Override
    public boolean onBackPressedSupport() {
        InputManagerUtils.hideSoftInput(inputEdit.getWindowToken());
        finish();
        // Returning true consumes the back press after closing the keyboard and the screen.
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action starts a load, and every other action is ignored. Returning false
        // in all cases still leaves the event to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 收起键盘
            InputManagerUtils.hideSoftInput(_mActivity, v);

            searchUrl = buildSearchUrl(v.getText().toString());
            // The web view is configured again on every search: settings, both clients and the
            // bridge are set each time.
            setupWebView();

            // Reset before loading so an error from an earlier search does not mark this one
            // failed.
            loadFailed = false;
            webView.loadUrl(searchUrl);

            // A non-http URL leaves searchStartTime as it was, so no new timing starts.
            if (AppUtils.isHttpUrl(searchUrl)) {
                searchStartTime = System.currentTimeMillis();
            }
        }
        return false;
    }

    String searchUrl;

    private String buildSearchUrl(String info) {
        // The typed text is put after the global parameters, so it replaces any global parameter
        // that is also named search_term.
        HashMap<String, String> params = HttpURLCreator.createQueryParamsWithGlobal();
        params.put("search_term", info);
        return HttpURLCreator.createUrl("/webdoki/mobile/search/", params);
    }

    private void setupWebView() {
        MMWebSettings.with(getActivity())
                .apply(webView);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Returning true tells the WebView the app handled the navigation, so links
                // clicked in the page do not load in this view.
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // For example, a start of 1000 and a finish at 1850 logs 850 ms. Resetting to 0
                // makes later onPageFinished calls skip logging until the next search.
                if (searchStartTime != 0) {
                    EventTracker.logPageLoadTime(url, System.currentTimeMillis() - searchStartTime);
                    searchStartTime = 0;
                }

                // Only whether a cookie exists for the URL is logged, not its value.
                Timber.d("current cookie present: %s", CookieManager.getInstance().getCookie(url) != null);

                if (!loadFailed) {
                }

                pageLoaded = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This and the other three error callbacks all set the same flag.
                loadFailed = true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // The request URL and response getters are read only on API 21 and above.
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
                loadFailed = true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default implementation cancels the load, so the page does not continue past
                // the SSL error.
                super.onReceivedSslError(view, handler, error);
                loadFailed = true;
            }
        });
        // A plain WebChromeClient is set.
        webView.setWebChromeClient(new WebChromeClient());
        // Page JavaScript can reach SearchJsBridge as the global androidObj, and only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(new SearchJsBridge(), "androidObj");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The pan mode is applied again on each start, because onStop puts the saved mode back.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onStop() {
        super.onStop();
        hideSoftInput();
        restoreSoftInputMode(savedSoftInputMode);
    }

    private void restoreSoftInputMode(int softInputMode) {
        // The window is written only when its mode differs from the saved one.
        if (getActivity().getWindow().getAttributes().softInputMode != softInputMode) {
            getActivity().getWindow().setSoftInputMode(softInputMode);
        }
    }

    /**
     * Inner class so that its call method can reach inputEdit and the fragment's activity.
     */
    final class SearchJsBridge {

        @JavascriptInterface
        public void call(String url) {
            //收起键盘
            InputManagerUtils.hideSoftInput(_mActivity, inputEdit);

            UrlRouter.route(url, DokiBaseActivity.getTopActivity());

        }
    }
}
