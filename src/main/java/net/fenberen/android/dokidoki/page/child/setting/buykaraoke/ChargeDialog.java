package net.fenberen.android.dokidoki.page.child.setting.buykaraoke;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.fenberen.android.dokidoki.util.OpenUrlHandler;

/**
 * Dialog showing the purchase page of a karaoke song (its charge link) in a web view. Links to
 * app pages (dokidoki://) inside it are opened by the app.
 */
public class ChargeDialog extends Dialog {

    private final Activity activity;
    private final WebView webView;

    public ChargeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // A window feature must be requested before any content is set, so this has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (OpenUrlHandler.isDokiScheme(url)) {
                    OpenUrlHandler.openUrl(url, ChargeDialog.this.activity);
                    dismiss();
                    // Returning true stops the web view from loading the app link itself. The
                    // dialog is then dismissed, which also destroys the web view.
                    return true;
                }
                // Any other URL, including further pages of the purchase flow, loads inside the
                // dialog as usual.
                return false;
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // After a dismiss the web view is destroyed, so a dismissed dialog must not be shown or
        // given a link again. Create a new one instead.
        setOnDismissListener(dialog -> webView.destroy());
    }

    public void loadLink(String url) {
        // A null or empty link is ignored and the dialog stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
