/*
 * Hosts the player WebView in a touch-blocking layout and drives its page: it loads the player
 * HTML, registers YTPlayerBridge as the page's "Bridge" object and tracks the iframe state in
 * state. Load errors from the WebView or the page set state 2, which posts a YTPlayerRetryEvent up
 * to three times and then resets both the page and the bridge. YTPlayerLoadEvent posts tell
 * listeners when loading starts and ends, while the bridge calls the play, pause, seek and load
 * methods.
 */
package net.fenberen.android.dokidoki.video.youtube;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.video.detail.VideoDetailManager;
import net.fenberen.android.dokidoki.video.event.YTPlayerRetryEvent;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.browser.MMWebSettings;
import net.fenberen.android.lib_core.browser.MMWebView;
import net.fenberen.android.lib_core.config.server.ServerConfig;
import net.fenberen.android.lib_core.event.EventManager;

public class YTPlayerView extends RelativeLayout {
    // IFrame state; 2 means loading failed
    public int state = -1;

    private Context context;
    private YTPlayerWebView webView;

    private YTPlayerBridge bridge;

    private long position;

    /**
     * Counts retry events posted for state 2; once it reaches three, the next failure resets the
     * player.
     */
    private int retryCount = 0;

    // Set once the current page load has reported an error
    private boolean loadErrorHandled = false;



/**
 * Returning false without dispatching keeps every touch from reaching the web player.
 */
@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //手动屏蔽点击事件
        return false;
    }

    public YTPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(){
        // Runs after the constructor inflates the layout; before that the web view is not in the
        // hierarchy.
        webView = (YTPlayerWebView) findViewById(R.id.web_view);
    }


    public void destroyWebView() {
        if (webView == null) {
            return;
        }
        if(webView.getParent() instanceof ViewGroup){
            ((ViewGroup)webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }


    public void loadIFrame() {
        timber.log.Timber.d("doLoadIFrame()", new Object[0]);
        // The loading event is posted before the HTML check, so it goes out even when no page
        // loads.
        postLoadEvent(true);
        // A new load starts a new error count; see handleReceiveError.
        loadErrorHandled = false;
        String html = VideoDetailManager.getInstance().getPlayerUrl();
        if (TextUtils.isEmpty(html)) {
            return;
        }
        // The base URL is the one onPageFinished matches before starting the iframe.
        webView.loadDataWithBaseURL("http://www.youtube.com/", html, "text/html", "UTF-8", null);
    }


    public boolean needsReload() {
        // -1 means never loaded and 2 means failed or reset, so both call for a fresh page load.
        return state == 2 || state == -1;
    }

    public void handleReceiveError() {
        timber.log.Timber.d("onReceiveError()", new Object[0]);
        // Errors after the iframe reports state 1 are ignored.
        if (state == 1) {
            return;
        }
        // Only the first error of one page load counts toward the retries.
        if (loadErrorHandled) {
            return;
        }
        loadErrorHandled = true;
        //Error Occurs, wait for retry.
        updateState(2);
    }


    private void onPrepare() {
    }

    /**
     * 经过多次重试后，IFrame 还是失败
     **/
    private void onFailed() {
    }

    public void pause() {
        webView.pause();
    }

    public void play() {
        webView.play();
    }

    public void reset() {
        // State 2 makes needsReload true, so the next setVideoInfo reloads the page; about:blank
        // unloads the player.
        state = 2;
        webView.clearHistory();
        webView.loadUrl("about:blank");
    }

    public void stop() {
        webView.pause();
    }

    public YTPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        this.context = context;
        inflate(context, R.layout.video_item_youtube, this);
        initViews();
    }

    public void initWebPlayer2(YTPlayerBridge playerBridge) {
        this.bridge = playerBridge;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of WebView content is switched off on KitKat and later, where the
            // call exists.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        this.webView.setBackgroundColor(0);
        MMWebSettings.with(this.context).apply(webView);

        // Page scripts reach the bridge's JavascriptInterface methods under the name "Bridge".
        this.webView.addJavascriptInterface(this.bridge, "Bridge");

        webView.setWebViewClient(new WebViewClient() {
            // All four error callbacks, the HTTP and SSL ones included, end in handleReceiveError
            // and the retry path.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (!MMWebView.isValid(view)) {
                    return;
                }
                handleReceiveError();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!MMWebView.isValid(view)) {
                    return;
                }
                handleReceiveError();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (!MMWebView.isValid(view)) {
                    return;
                }
                handleReceiveError();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (!MMWebView.isValid(view)) {
                    return;
                }
                handleReceiveError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!MMWebView.isValid(view)) {
                    return true;
                }
                // Every navigation is loaded inside this view and reported as handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!MMWebView.isValid(view)) {
                    return;
                }

                // Only the player page, loaded with this base URL, can start the iframe, and only
                // while a reload is needed.
                if (!"http://www.youtube.com/".equals(url)) {
                    return;
                }

                if (needsReload()) {
                    YTPlayerView.this.webView.startIFrame();
                }
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // Only error-level console messages are logged; the others return false and get
                // default handling.
                if (consoleMessage.messageLevel() != ConsoleMessage.MessageLevel.ERROR) {
                    return false;
                }
                timber.log.Timber.d("sourceId = %s, messageLevel = %s, message = %s", consoleMessage.sourceId(),
                        consoleMessage.messageLevel(), consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        timber.log.Timber.d("initWebPlayer()", new Object[0]);
        // The first iframe load runs here unless the server config turns it off; otherwise
        // setVideoInfo loads it later through playIfNeeded.
        if (!ServerConfig.forbidIframeSticky) {
            this.loadIFrame();
        }
    }


    public void updateState(int state) {
        this.state = state;
        switch (this.state) {
            // Cases 0 and 1 both call onPrepare, which is empty; only 1 also posts a loading
            // event.
            case 0:
                this.onPrepare();
                break;

            // Trace: with retryCount at 0, 1 and 2 a retry event is posted and the count rises; at
            // 3 the view posts a finished-loading event, blanks the page and resets the bridge.
            case 2:
                // retry up to three times before giving up
                if (retryCount < 3) {
                    EventManager.postDefaultEvent(new YTPlayerRetryEvent(position));
                    retryCount++;
                } else {
                    this.onFailed();
                    postLoadEvent(false);
                    this.reset();
                    bridge.resetState();
                }
                break;

            case 1:
                this.onPrepare();
                postLoadEvent(true);
                break;
        }
    }

    public void postLoadEvent(boolean isLoad) {
        EventManager.postDefaultEvent(new YTPlayerLoadEvent(isLoad, position));
    }


    public void loadVideo(String youtubeVideoId, long position) {
        // Without a web view, debug builds throw and release builds drop the call.
        if(webView == null) {
            if(Framework.isDebug()) {
                throw new RuntimeException("mWebView is null");
            } else {
                return;
            }
        }
        webView.startVideo(youtubeVideoId, position);
    }

    public void seekTo(long position) {
        this.webView.seekTo(position);
    }

    public void resetPlayback() {
        this.webView.resetPlayback();
    }
}
