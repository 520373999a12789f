/*
 * Shows an activity web page in a transparent WebView placed inside a container frame, and passes
 * messages both ways between the page and the app. The page calls androidObj.call(url) from its
 * own thread; the call is posted to a main-thread Handler, which accepts it only while the WebView
 * still shows the host first loaded. An "activity_loaded" action reveals the view and flushes
 * socket messages queued by sendOrQueue, "activity_close" tears everything down, and any other
 * action opens as a URL. After loading, messages are serialized to JSON and passed to the page
 * function named in the info.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.ActivityWebViewInfo;
import net.fenberen.android.dokidoki.fcm.ServerNameChecker;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceAlignment;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceAlignmentDetail;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.network.url.URLCreator;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * Support Activity WebView and bidirectional communication with Js
 */
public class ActivityWebViewWidget implements Handler.Callback {

    private WebView webView;
    private ActivityWebViewInfo info;
    /**
     * Name of the page function that callJs invokes, taken from info.func; when it is empty,
     * nothing is sent to the page.
     */
    private String jsCallback;
    private FrameLayout container;

    private Handler handler;
    /**
     * Static, so it is shared by all instances: any constructor sets it true and any close sets it
     * false.
     */
    private static boolean active;
    /**
     * Becomes true only when the page reports "activity_loaded"; until then, sendOrQueue queues
     * messages instead of sending them.
     */
    private boolean pageLoaded = false;
    /**
     * Host of the URL loaded in show; isFromLoadedPage compares the WebView's current host against
     * it.
     */
    private String pageHost;
    /**
     * Guarded by synchronized(this) in sendOrQueue and in flushPendingMessages, and kept in
     * arrival order.
     */
    private List<SocketMessageData> pendingMessages = new LinkedList<>();

    public ActivityWebViewWidget(FrameLayout container) {
        this(container, null);
    }

    /**
     * Invalid info leaves info null, so show returns early until updateInfo supplies valid info.
     */
    public ActivityWebViewWidget(FrameLayout container, ActivityWebViewInfo info) {
        this.container = container;
        if (ActivityWebViewInfo.isValid(info)) {
            this.info = info;
            this.jsCallback = this.info.func;
        }

        // JavascriptInterface methods run on a WebView background thread, so bridge calls are
        // funneled through this main-looper handler before they touch views.
        handler = new Handler(Looper.getMainLooper(), this);
        active = true;
    }

    /**
     * Called only after pageLoaded is set true, so new sendOrQueue calls go straight to the page
     * while this drains the older ones in order.
     */
    private void flushPendingMessages() {
        if (pendingMessages.size() <= 0) {
            return;
        }

        synchronized (this) {
            for (SocketMessageData message : pendingMessages) {
                String json = JacksonUtils.writeValueAsString(message);
                callJs(json);
            }
        }

        pendingMessages.clear();
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Each guard returns without side effects, so repeated calls create at most one WebView until
     * close clears it.
     */
    public void show() {
        if (QuizManager.getInstance().isInQuizRoom() ) {
            return;
        }
        if (!ActivityWebViewInfo.isValid(info)) {
            return;
        }

        if (container == null) {
            return;
        }

        if (webView != null) {
            return;
        }

        container.setVisibility(View.VISIBLE);

        webView = createWebView(container.getContext());
        // Stays invisible until the page reports "activity_loaded", so it never shows
        // half-rendered content.
        webView.setVisibility(View.INVISIBLE);

        String urlWithParam = URLCreator.createUrlWithGlobalParams(info.url);
        // A null URL leaves pageHost null, which makes isFromLoadedPage reject every bridge call.
        pageHost = urlWithParam == null ? null : Uri.parse(urlWithParam).getHost();
        webView.loadUrl(urlWithParam);

        // Calculate position
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(info.size.get(0)), DisplayUtils.dpToPx(info.size.get(1)));

        ActivityEntranceAlignment alignment = info.alignment;
        if (alignment.horizontal == null || alignment.vertical == null) {
            return;
        }

        // Read at call time; if the container has not been laid out yet, both are 0 and every
        // ratio offset becomes 0.
        float containerWidth = container.getWidth();
        float containerHeight = container.getHeight();
        float bottom = 0;
        float top = 0;
        float left = 0;
        float right = 0;

        ActivityEntranceAlignmentDetail h = info.alignment.horizontal;
        // Type 1 anchors to the end edge and offsets through right; any other type offsets from
        // the start through left. With isRatio 1, the value is a fraction of the container width,
        // e.g. 1080 px times 0.1 gives 108 px; otherwise, it is in dp.
        if (h.type == 1) {
            lp.gravity = Gravity.END;
            if (h.isRatio == 1) {
                right = containerWidth * h.value;
            } else {
                right = DisplayUtils.dpToPx(h.value);
            }
            left = 0;
        } else {
            if (h.isRatio == 1) {
                left = containerWidth * h.value;
            } else {
                left = DisplayUtils.dpToPx(h.value);
            }
            right = 0;
        }

        ActivityEntranceAlignmentDetail v = info.alignment.vertical;
        // Type 1 adds BOTTOM gravity and computes the offset into top; any other type computes it
        // into bottom, using the same ratio or dp rule as the horizontal axis.
        if (v.type == 1) {
            lp.gravity |= (Gravity.BOTTOM);
            bottom = 0;
            if (v.isRatio == 1) {
                top = containerHeight * v.value;
            } else {
                top = DisplayUtils.dpToPx(v.value);
            }
        } else {
            top = 0;
            if (v.isRatio == 1) {
                bottom = containerHeight * v.value;
            } else {
                bottom = DisplayUtils.dpToPx(v.value);
            }
        }

        lp.setMargins((int) left, (int) bottom, (int) right, (int) top);
        webView.setLayoutParams(lp);
        container.addView(webView);
    }

    private static final int MESSAGE_JS = 1;

    /**
     * Returns true only for a default-server scheme action that comes from the loaded page;
     * everything else reports the message as unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_JS:
                // Rejects calls after close, or after the WebView has navigated to a different
                // host.
                if (!isFromLoadedPage()) {
                    return false;
                }
                String url = (String) msg.obj;
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String name = uri.getHost();

                // The URL's host part names the action, e.g. a URL with host "activity_close"
                // under the default scheme closes the widget.
                if (ServerNameChecker.isDefaultServer(scheme)) {
                    switch (name) {
                        case "activity_loaded":
                            pageLoaded = true;
                            if (webView != null) {
                                webView.setVisibility(View.VISIBLE);
                            }
                            flushPendingMessages();
                            break;
                        case "activity_close":
                            close();
                            break;
                        default:
                            // Unknown actions are handed to the general URL opener with the top
                            // activity.
                            OpenUrlHandler.openUrl(url, DokiBaseActivity.getTopActivity());
                            break;
                    }
                } else {
                    return false;
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Host comparison ignores case; there is no match when there is no WebView, no recorded host,
     * or no current URL.
     */
    private boolean isFromLoadedPage() {
        if (webView == null || TextUtils.isEmpty(pageHost)) {
            return false;
        }
        String currentUrl = webView.getUrl();
        if (currentUrl == null) {
            return false;
        }
        return pageHost.equalsIgnoreCase(Uri.parse(currentUrl).getHost());
    }

    /**
     * Invalid info is ignored and the previous info is kept; an already shown WebView is not
     * reloaded.
     */
    public void updateInfo(ActivityWebViewInfo info) {
        if (ActivityWebViewInfo.isValid(info)) {
            this.info = info;
            this.jsCallback = this.info.func;
        }
    }

    /**
     * The check and the enqueue happen under one lock, so a message cannot slip into the queue
     * after it has been flushed.
     */
    public void sendOrQueue(SocketMessageData data) {
        synchronized (this) {
            if (!pageLoaded) {
                pendingMessages.add(data);
            } else {
                String json = JacksonUtils.writeValueAsString(data);
                callJs(json);
            }
        }
    }

    /**
     * Enables JavaScript, makes the background fully transparent and exposes JsBridge as
     * "androidObj", which is the only path for page-to-app calls.
     */
    public WebView createWebView(Context context) {
        WebView webView = new WebView(context);

        // Allow to execute js
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Setup transparent
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        // Enable bidirectional communication by JsBridge
        JsBridge jsBridge = new JsBridge();
        webView.addJavascriptInterface(jsBridge, "androidObj");

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        return webView;
    }


    /**
     * Runs on a WebView thread, so it only posts the URL to the handler.
     */
    final class JsBridge {
        @JavascriptInterface
        public void call(String url) {
            postJsMessage(url);
        }
    }

    /**
     * Nulling container makes any later show on this instance return early. Removing the handler
     * messages drops bridge calls that have not run yet.
     */
    public void close() {
        active = false;
        if (container != null && webView != null) {
            container.removeView(webView);
            container = null;
        }

        if (webView != null) {
            webView = null;
        }

        handler.removeCallbacksAndMessages(null);

        pendingMessages.clear();
        pageLoaded = false;
    }

    private void postJsMessage(String message) {
        Message msg = handler.obtainMessage(MESSAGE_JS);
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * Builds a javascript: URL, e.g. function "onMsg" with JSON {"a":1} loads
     * javascript:onMsg({"a":1}); nothing is sent without a WebView or a function name.
     */
    private void callJs(String right) {
        if (webView != null && !TextUtils.isEmpty(jsCallback)) {
            webView.loadUrl("javascript:" + jsCallback + "(" + right + ")");
        }
    }
}
