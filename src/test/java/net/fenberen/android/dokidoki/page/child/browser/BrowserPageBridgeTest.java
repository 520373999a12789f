package net.fenberen.android.dokidoki.page.child.browser;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import java.time.Duration;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.lib_core.browser.MMWebView;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The plain browser page's JS bridge: a page from another host that the page shows opens none of
 * the app's pages through it.
 */
@RunWith(StandInTestRunner.class)
public class BrowserPageBridgeTest {

    @Test
    public void outsidePageScriptOpensNoPage() {
        CommonActivity activity = AppDriver.openCommonActivity();
        BrowserFragment browser = UrlRouter.openBrowser("https://partner.example/offer", activity);
        AppDriver.await("browser page", () -> browser.getView() != null);
        MMWebView webView = browser.getView().findViewById(R.id.mm_webview);
        BrowserFragment.JsBridge bridge = (BrowserFragment.JsBridge) shadowOf(webView).getJavascriptInterface("androidObj");

        bridge.call("dokidoki://webview?url=" + Uri.encode(StandInTestRunner.SERVER.url() + "/webdoki/help"));
        AppDriver.runFor(Duration.ofSeconds(1));
        assertNull(AppDriver.find(activity.getSupportFragmentManager(), WebFragment.class));
    }
}
