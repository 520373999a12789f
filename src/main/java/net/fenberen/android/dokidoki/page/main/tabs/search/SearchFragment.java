/*
 * Runs an in-app search. On the keyboard's search action, it builds a search-page URL from the
 * keyword and global query parameters, configures the WebView and loads the URL. The page cannot
 * navigate on its own; result links reach the app only through a JavaScript bridge that passes
 * them to OpenUrlHandler. The load time is logged once per search, and any load, HTTP or SSL error
 * sets hasError. The window's soft input mode is adjust-pan while the fragment is shown, and the
 * saved mode is restored in onStop.
 */
package net.fenberen.android.dokidoki.page.main.tabs.search;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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

import timber.log.Timber;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.browser.MMWebSettings;
import net.fenberen.android.lib_core.browser.MMWebView;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.util.AppUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;

public class SearchFragment extends AppFragment<SearchPresenter> implements SearchView, TextView.OnEditorActionListener {

    private ImageView clearButton;

    private TextView cancelButton;

    private EditText searchInput;

    private MMWebView webView;
    /**
     * URL of the most recent search load.
     */
    String searchUrl;
    /**
     * Window soft input mode captured in initViews and put back in onStop.
     */
    private int originalSoftInputMode;

    /**
     * Becomes true once any page finishes loading.
     */
    private boolean pageLoaded;
    /**
     * Cleared just before each search load and set by every error callback.
     */
    private boolean hasError = false;
    /**
     * Start time of a timed load in milliseconds; 0 means no load is being timed.
     */
    private long startTime = 0;

    /**
     * The keyword goes into search_term alongside the global parameters, and the path is fixed.
     */
    private String buildSearchUrl(String keyword) {
        HashMap<String, String> query = HttpURLCreator.createQueryParamsWithGlobal();
        query.put("search_term", keyword);
        return HttpURLCreator.createUrl("/webdoki/mobile/search/", query);
    }

    /**
     * Called on every search action, so the settings, both clients and the androidObj bridge are
     * applied to the same WebView again each time.
     */
    private void setupWebView() {
        MMWebSettings.with(getActivity()).apply(webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21, and there it blocks http
            // resources on an https page.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Resetting startTime to 0 means only the first finished page after a search is
                // logged, with its elapsed time.
                if (startTime != 0) {
                    EventTracker2.logWebviewLoad(url, System.currentTimeMillis() - startTime);
                    startTime = 0;
                }

                // Logs only whether a cookie exists for the URL, not its value.
                Timber.d("current cookie is set: %s", CookieManager.getInstance().getCookie(url) != null);

                pageLoaded = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hasError = true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // Each getter log is guarded for API 21, the level at which these request and
                // response getters exist.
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
                hasError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient behaviour cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
                hasError = true;
            }

            // This is the older error callback, so errors are also flagged on API levels before
            // WebResourceError existed.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasError = true;
            }

            // Returning true from both overrides stops every in-page navigation on all API levels;
            // links inside the results only reach the app through the JsInterface bridge.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        // A plain WebChromeClient with default behaviour for dialogs and progress.
        webView.setWebChromeClient(new WebChromeClient());

        // Makes JsInterface reachable from page scripts as androidObj; only its
        // @JavascriptInterface method can be called.
        webView.addJavascriptInterface(new JsInterface(), "androidObj");
    }

    /**
     * Skips setSoftInputMode when the window already has the requested mode.
     */
    private void setSoftInputModeIfChanged(int mode) {
        if (getActivity().getWindow().getAttributes().softInputMode != mode) {
            getActivity().getWindow().setSoftInputMode(mode);
        }
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected SearchPresenter createPresenter(Bundle savedInstanceState) {
        return new SearchPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_search;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText also fires afterTextChanged, which sets the same invisibility through
                // the length check.
                searchInput.setText("");
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        searchInput.setOnEditorActionListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the input holds text.
                clearButton.setVisibility(editable.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        clearButton = (ImageView) findViewById(R.id.iv_clear_input);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        searchInput = (EditText) findViewById(R.id.et_search_input);
        webView = (MMWebView) findViewById(R.id.webView);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The current mode is saved before the switch to adjust-pan so that onStop can restore it.
        originalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        showKeyboard();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press after the keyboard is hidden and the fragment is
        // finished.
        InputManagerUtils.hideSoftInput(searchInput.getWindowToken());
        finish();
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                InputManagerUtils.hideSoftInput(_mActivity, v);
                searchUrl = buildSearchUrl(v.getText().toString());
                setupWebView();
                // Reset right before loadUrl so that hasError reflects only this search's load.
                hasError = false;
                webView.loadUrl(searchUrl);
                // Timing starts only for URLs that AppUtils.isHttpUrl accepts, so other loads are
                // never logged.
                if (AppUtils.isHttpUrl(searchUrl)) {
                    startTime = System.currentTimeMillis();
                }
                break;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        hideSoftInput();
        setSoftInputModeIfChanged(originalSoftInputMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void showKeyboard() {
        searchInput.requestFocus();
        showSoftInput(searchInput);
    }

    /**
     * Bridge called from page scripts on the WebView's JavaBridge thread, not the main thread. The
     * params string is handed to OpenUrlHandler with the top activity after the keyboard is
     * hidden.
     */
    final class JsInterface {
        @JavascriptInterface
        public void call(String params) {
            InputManagerUtils.hideSoftInput(_mActivity, searchInput);
            OpenUrlHandler.openUrl(params, DokiBaseActivity.getTopActivity());
        }
    }
}
