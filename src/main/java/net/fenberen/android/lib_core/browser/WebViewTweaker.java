package net.fenberen.android.lib_core.browser;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebView housekeeping for the browser pages.
 */
public class WebViewTweaker {

    /**
     * Detaches and destroys the web view so it stops loading and releases its resources.
     */
    public static void clearWebviewOnDestroy(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.stopLoading();
            // The view is detached from its parent before destroy, as WebView requires.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        } catch (RuntimeException ignored) {
            // already destroyed
        }
    }

    /**
     * When the activity is finishing, loads a blank page so media and scripts stop at once.
     */
    public static void tweakPauseIfFinishing(Activity activity, WebView webView) {
        // This does nothing unless the activity is finishing, so an ordinary pause keeps the page.
        if (activity == null || webView == null || !activity.isFinishing()) {
            return;
        }
        try {
            webView.stopLoading();
            // A blank page replaces the current one so that audio, video and scripts stop before
            // the activity is gone.
            webView.loadUrl("about:blank");
        } catch (RuntimeException ignored) {
            // already destroyed
        }
    }
}
