/*
 * Shows a web page in a dialog and lets the page drive the dialog through a JavaScript bridge
 * named androidObj. When the dialog attaches to its window, loadContent enables JavaScript, makes
 * the background transparent and loads content.open_url with global parameters added. Each
 * call(url) from the page is posted as a message to a main-thread handler. handleMessage accepts
 * it only if the scheme passes ServerNameChecker and the loaded page still has open_url's host and
 * scheme, then acts on the URL's host. closeDialog drops queued messages before dismissing.
 */
package net.fenberen.android.dokidoki.prompt;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.appcompat.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.fcm.ServerNameChecker;
import net.fenberen.android.dokidoki.prompt.bean2.PromptWebContent;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.lib_core.network.url.URLCreator;

public class PromptWebDialog extends AppCompatDialog implements Handler.Callback {

    /**
     * Bound to the main looper because JavaScript bridge calls arrive on a WebView background
     * thread, while view and dialog work must run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private PromptWebContent content;
    private WebView webView;

    /**
     * Bridge exposed to the page's JavaScript as "androidObj".
     */
    final class JsInterface {
        @JavascriptInterface
        public void call(String url) {
            postUrlMessage(url);
        }
    }

    protected PromptWebDialog(Context context) {
        super(context);
    }

    protected void loadContent() {
        if (content == null || TextUtils.isEmpty(content.open_url)) {
            return;
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(0);
        webView.addJavascriptInterface(new JsInterface(), "androidObj");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());

        String url = URLCreator.createUrlWithGlobalParams(content.open_url);
        webView.loadUrl(url);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadContent();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message code 1 carries a URL from the page; any other code is reported as unhandled.
        switch (msg.what) {
            case 1:
                String url = (String) msg.obj;
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();

                // After the scheme check, the page check rejects calls queued from a page that has
                // since left open_url's host or scheme.
                if (!ServerNameChecker.isDefaultServer(scheme)) return false;
                if (!isContentPageShown()) return false;

                // A URL without a host makes host null, and a switch on a null String throws
                // NullPointerException, so such a message is reported as unhandled.
                if (host == null) return false;
                // activity_loaded reveals the web view, activity_close dismisses the dialog, and
                // any other host is passed to UrlRouter with the top activity.
                switch (host) {
                    case "activity_loaded":
                        if (webView != null) {
                            webView.setVisibility(View.VISIBLE);
                        }
                        break;

                    case "activity_close":
                        closeDialog();
                        break;

                    default:
                        UrlRouter.open(url, DokiBaseActivity.getTopActivity());
                        break;
                }
                return true;
        }
        return false;
    }

    /**
     * Compares only host and scheme, ignoring case and path. A page on open_url's host at another
     * path still counts as shown, while navigation to a different host does not.
     */
    private boolean isContentPageShown() {
        if (webView == null || content == null || TextUtils.isEmpty(content.open_url)) {
            return false;
        }
        String pageUrl = webView.getUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri origin = Uri.parse(content.open_url);
        return origin.getHost() != null
                && origin.getHost().equalsIgnoreCase(page.getHost())
                && origin.getScheme() != null
                && origin.getScheme().equalsIgnoreCase(page.getScheme());
    }

    private void postUrlMessage(String url) {
        Message message = handler.obtainMessage(1);
        message.obj = url;
        handler.sendMessage(message);
    }

    public void closeDialog() {
        // Pending bridge messages are removed first so none is handled after the dialog closes.
        handler.removeCallbacksAndMessages(null);
        dismiss();
    }
}
