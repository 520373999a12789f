package net.fenberen.android.dokidoki.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.page.child.setting.feedback.FeedbackActivity;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Web pages and deep links: a dokidoki://webview link (as pushes, banners and web pages send)
 * opens the app's web page on the given address with the app's query parameters added; a
 * dokidoki://feedback link opens the feedback page only for a signed-in user.
 */
@RunWith(StandInTestRunner.class)
public class OpenUrlHandlerTest {

    @Test
    public void webviewLinkOpensTheWebPageWithTheAppsParameters() {
        StandInServer server = StandInTestRunner.SERVER;
        CommonActivity activity = AppDriver.openCommonActivity();
        String page = server.url() + "/webdoki/help";

        // The address is encoded as a single query value; left unencoded, its slashes and any
        // query of its own would be read as part of the deep link.
        OpenUrlHandler.openUrl("dokidoki://webview?title=Help&url=" + Uri.encode(page), activity);

        AppDriver.await("web page", () -> {
            WebFragment web = AppDriver.find(activity.getSupportFragmentManager(), WebFragment.class);
            return web != null && web.webView != null && shadowOf(web.webView).getLastLoadedUrl() != null;
        });
        WebFragment web = AppDriver.find(activity.getSupportFragmentManager(), WebFragment.class);
        String loaded = shadowOf(web.webView).getLastLoadedUrl();
        // The given address has no query of its own, so the app's parameters start right after it
        // with "?".
        assertTrue(loaded, loaded.startsWith(page + "?"));
        // client_id stands for the added parameters; only its presence is checked, not its value.
        assertTrue(loaded, Uri.parse(loaded).getQueryParameter("client_id") != null);
    }

    @Test
    public void feedbackLinkOpensFeedbackOnlyForASignedInUser() {
        CommonActivity activity = AppDriver.openCommonActivity();
        AccountManager.getInstance().loginAnonymous();
        AppDriver.await("guest session", AccountManager.getInstance()::isLoginUseAnonymous);

        OpenUrlHandler.openUrl("dokidoki://feedback", activity);
        // Used here only to let any work the link queued run before the started activities are
        // read.
        AppDriver.await("idle", () -> true);
        Intent guest = shadowOf(activity).getNextStartedActivity();
        // A guest may be sent somewhere else or nowhere; only the feedback page is ruled out.
        if (guest != null) {
            assertNotEquals(FeedbackActivity.class.getName(), guest.getComponent().getClassName());
        }

        AppDriver.signIn(StandInTestRunner.SERVER, "Hana");
        // Signing in may start activities of its own. They are drained so that the next one read
        // is the one the link starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only what the link starts is looked at below
        }
        OpenUrlHandler.openUrl("dokidoki://feedback", activity);
        // For a signed-in user the start happens within openUrl, so no wait is needed before it is
        // read.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
