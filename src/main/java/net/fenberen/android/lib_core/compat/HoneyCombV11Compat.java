package net.fenberen.android.lib_core.compat;

import android.webkit.WebView;

public class HoneyCombV11Compat {

    public static void pauseWebView(WebView webView) {
        if (webView != null) {
            // This pauses what the web view can pause, such as animations; resumeWebView undoes
            // it.
            webView.onPause();
        }
    }

    public static void resumeWebView(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }
}
