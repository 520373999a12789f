package net.fenberen.android.dokidoki.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.dialog.live.WebViewBottomSheetDialog;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.applog.db.LogDBAPI;
import net.fenberen.android.lib_core.applog.db.LogEvent;
import net.fenberen.android.lib_core.applog.db.LogQueue;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Web pages and the JS bridge: an http(s) address opens the app's web page; the page's script
 * calls the app through its `androidObj` bridge with an app link: "pageloaded" makes the app log
 * the page's open as a success; a link the app knows opens its screen (a user's profile), a link
 * it doesn't know opens nothing and the page stays. A page from another host, full or as a
 * pop-up, opens nothing.
 */
@RunWith(StandInTestRunner.class)
public class WebPageBridgeTest {

    @Test
    public void pageScriptOpensTheAppsScreenForAKnownLinkOnly() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        AppDriver.signIn(server, "Mia");
        ServerState.User kai = server.state().addUser("Kai", 0);

        WebFragment web = OpenUrlHandler.openUrl(server.url() + "/web/events", activity);
        assertNotNull(web);
        AppDriver.await("web page", () -> web.webView != null && shadowOf(web.webView).getLastLoadedUrl() != null);
        WebFragment.JsBridge bridge = (WebFragment.JsBridge) shadowOf(web.webView).getJavascriptInterface("androidObj");
        assertNotNull(bridge);

        // The page says it has loaded: the app logs the page's open with its path as a success.
        bridge.call("dokidoki://pageloaded");
        AppDriver.await("page open logged", () -> logged("\"path\":\"/web/events\"", "\"result\":\"1\""));

        bridge.call("dokidoki://no_such_page?uid=" + kai.uid);
        AppDriver.await("idle", () -> true);
        assertNull(AppDriver.find(activity.getSupportFragmentManager(), BaseProfileFragment.class));
        assertNotNull(AppDriver.find(activity.getSupportFragmentManager(), WebFragment.class));

        bridge.call("dokidoki://profile?uid=" + kai.uid);
        AppDriver.await("profile of Kai", () -> AppDriver.find(activity.getSupportFragmentManager(), BaseProfileFragment.class) != null);
        BaseProfileFragment profile = AppDriver.find(activity.getSupportFragmentManager(), BaseProfileFragment.class);
        assertEquals(kai.uid, profile.getArguments().getString("USER_ID"));
    }

    @Test
    public void outsidePageScriptOpensNoPage() {
        CommonActivity activity = AppDriver.openCommonActivity();
        WebFragment web = OpenUrlHandler.openUrl("https://partner.example/offer", activity);
        AppDriver.await("web page", () -> web.webView != null && shadowOf(web.webView).getLastLoadedUrl() != null);
        WebFragment.JsBridge bridge = (WebFragment.JsBridge) shadowOf(web.webView).getJavascriptInterface("androidObj");

        bridge.call("dokidoki://webview?url=" + Uri.encode(StandInTestRunner.SERVER.url() + "/webdoki/help"));
        AppDriver.runFor(Duration.ofSeconds(1));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(WebFragment.class::isInstance).count());
    }

    @Test
    public void outsidePopUpPageScriptOpensNoPage() {
        CommonActivity activity = AppDriver.openCommonActivity();
        OpenUrlHandler.openUrl("https://partner.example/offer?pop_height=1", activity);
        AppDriver.await("pop-up page", () -> ShadowDialog.getLatestDialog() instanceof WebViewBottomSheetDialog);
        WebViewBottomSheetDialog dialog = (WebViewBottomSheetDialog) ShadowDialog.getLatestDialog();
        View webView = ((ViewGroup) dialog.findViewById(R.id.flWebViewContent)).getChildAt(0);
        WebViewBottomSheetDialog.JsValueCallback bridge = (WebViewBottomSheetDialog.JsValueCallback) shadowOf((WebView) webView).getJavascriptInterface("androidObj");

        bridge.call("dokidoki://webview?url=" + Uri.encode(StandInTestRunner.SERVER.url() + "/webdoki/help"));
        AppDriver.runFor(Duration.ofSeconds(1));
        assertTrue(dialog.isShowing());
    }

    /** Whether an app-log event holding all the parts is stored (as an event or in a batch). */
    private static boolean logged(String... parts) {
        List<String> stored = new ArrayList<>();
        for (LogEvent event : LogDBAPI.getDB().selectFromLogEvent().toList()) {
            stored.add(event.extra_str);
        }
        for (LogQueue batch : LogDBAPI.getDB().selectFromLogQueue().toList()) {
            stored.add(batch.data);
        }
        return stored.stream().anyMatch(s -> s != null && Arrays.stream(parts).allMatch(s::contains));
    }
}
