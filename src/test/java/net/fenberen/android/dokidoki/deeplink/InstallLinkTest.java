package net.fenberen.android.dokidoki.deeplink;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.appsflyer.AppsFlyerLib;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.deeplink.dialog.DeeplinkUserDialog;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ScreenDump;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * An install from an ad for a user who is not live: the ad SDK reports the install's data when the
 * main screen starts, the server turns it into the link, and the dialog shows the user with its
 * follow button; its tap follows the user on the server.
 */
@RunWith(StandInTestRunner.class)
public class InstallLinkTest {

    @Test
    public void anInstallLinkForAUserShowsTheDialogWhoseButtonFollows() {
        StandInServer server = StandInTestRunner.SERVER;
        ServerState.User bob = server.state().addUser("Bob", 0);
        // af_sub1 carries Bob's uid, which is what the server's link points at.
        Map<String, String> install = new HashMap<>();
        install.put("media_source", "ad_network");
        install.put("af_sub1", bob.uid);
        // Set before MainActivity starts, because the install data is reported when the main
        // screen starts.
        AppsFlyerLib.TestHooks.setInstallConversionData(install);
        // A new device: the guest session and the device id come first, as the splash gets them.
        AppDriver.openAsGuestDevice();

        Robolectric.buildActivity(MainActivity.class).setup();
        // Signed in after the main screen is built. The dialog is awaited only after that.
        ServerState.User me = AppDriver.signIn(server, "Alice");
        AppDriver.await("the link's dialog", () -> linkDialog() != null);
        Dialog dialog = linkDialog();
        View follow = dialog.findViewById(R.id.btn_confirm);
        AppDriver.assertInWindow(dialog.findViewById(R.id.btn_close), dialog.findViewById(R.id.iv_avatar),
                dialog.findViewById(R.id.tv_title), dialog.findViewById(R.id.tv_content), follow);
        String shown = ScreenDump.describe(dialog.getWindow().getDecorView());
        // The dump covers the whole dialog's text; Bob's name must be in it.
        assertTrue(shown, shown.contains("Bob"));

        AppDriver.tap(follow);
        // Waits on the server's following list. Bob's followers are then checked to match.
        AppDriver.await("Bob followed", () -> me.following.contains(bob.uid));
        assertTrue(bob.followers.contains(me.uid));
        AppDriver.await("dialog closed", () -> !dialog.isShowing());
    }

    /**
     * The first DeeplinkUserDialog still showing, or null. Dialogs already closed are skipped.
     */
    private static Dialog linkDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DeeplinkUserDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
