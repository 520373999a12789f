package net.fenberen.android.lib_core.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.event.common.SchemaEvent;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The core browser's JS bridge: a page from another host that it shows posts no app link (the
 * SchemaEvent that the main screen opens).
 */
@RunWith(StandInTestRunner.class)
public class BrowserBridgeTest {

    /** Takes the links posted on the default bus, as the main screen's presenter does. */
    public static class Links {
        final List<String> urls = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onSchemaEvent(SchemaEvent e) {
            urls.add(e.mOpenUrl);
        }
    }

    @Test
    public void outsidePageScriptPostsNoLink() {
        Links links = new Links();
        EventManager.registerDefaultEvent(links);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().setData(Uri.parse("https://partner.example/offer"))).setup().get();
        AppDriver.runFor(Duration.ZERO);
        BrowserFragment browser = (BrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.browser_fragment);
        BrowserFragment.JsValueCallback bridge = (BrowserFragment.JsValueCallback) shadowOf(browser.mWebview).getJavascriptInterface("androidObj");

        bridge.call("dokidoki://webview?url=" + Uri.encode(StandInTestRunner.SERVER.url() + "/webdoki/help"));
        AppDriver.runFor(Duration.ofSeconds(1));
        assertEquals(0, links.urls.size());
    }
}
