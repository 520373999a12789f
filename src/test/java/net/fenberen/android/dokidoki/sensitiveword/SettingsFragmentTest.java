package net.fenberen.android.dokidoki.sensitiveword;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.dialog.AccountBindDialog;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Log out from settings, which the me tab's settings row opens with its titled rows: an account
 * with no sign-in account bound is asked to bind one instead of logging out; once one is bound,
 * log out asks for confirmation, ends the session on the server, leaves a guest and closes the
 * settings page.
 */
@RunWith(StandInTestRunner.class)
public class SettingsFragmentTest {

    /**
     * The settings row opens the settings page, and the fragment's own view is read below, so both
     * the fragment and its view must exist before anything is tapped.
     */
    @Test
    public void logoutFromSettingsEndsTheSession() {
        StandInServer server = StandInTestRunner.SERVER;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(server, "Alice");
        AccountManager accounts = AccountManager.getInstance();

        // The me tab lists its rows under the profile card; its settings row opens the settings page.
        AppDriver.tap(activity.findViewById(R.id.tab_profile_tab));
        AppDriver.await("me tab rows", () -> activity.findViewById(R.id.followed_bar) != null);
        AppDriver.tap(activity.findViewById(R.id.followed_bar));
        // The fragment is looked up twice because it may be attached before its view is inflated,
        // and btn_logout is read from that view.
        AppDriver.await("settings", () -> AppDriver.find(activity.getSupportFragmentManager(), SettingsFragment.class) != null
                && AppDriver.find(activity.getSupportFragmentManager(), SettingsFragment.class).getView() != null);
        SettingsFragment settings = AppDriver.find(activity.getSupportFragmentManager(), SettingsFragment.class);
        String rows = AppDriver.shownText(settings.getView());
        assertTrue(rows, rows.contains(activity.getString(R.string.settings_title_block))
                && rows.contains(activity.getString(R.string.settings_title_notification)));

        // No sign-in account bound: the bind prompt, no logout.
        AppDriver.tap(settings.getView().findViewById(R.id.btn_logout));
        // A condition that is true from the start is used here only to let the work queued by the
        // tap run before the latest dialog is checked.
        AppDriver.await("idle", () -> true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccountBindDialog);
        Dialog bind = ShadowDialog.getLatestDialog();
        AppDriver.tap(bind.findViewById(R.id.ivClose));
        assertFalse(bind.isShowing());
        // Closing the bind prompt must not end the session; only the confirm dialog below does
        // that.
        assertTrue(accounts.isLogin());

        // A LINE account bound on the server, as the app learns on its next account refresh.
        server.state().platformAccounts.put("3:line-token-alice", me.uid);
        accounts.refreshUserInfo();
        AppDriver.await("platforms known", () -> !accounts.hasNoPlatforms());

        AppDriver.tap(settings.getView().findViewById(R.id.btn_logout));
        AppDriver.await("confirm", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        // Logout leaves an anonymous session rather than none, so the wait is on
        // isLoginUseAnonymous.
        AppDriver.await("guest again", accounts::isLoginUseAnonymous);
        // The uid must be gone from every session the server holds, whatever its token.
        assertFalse(server.state().sessions.containsValue(me.uid));
        AppDriver.await("settings closed", () -> AppDriver.find(activity.getSupportFragmentManager(), SettingsFragment.class) == null);
        assertNull(AppDriver.find(activity.getSupportFragmentManager(), SettingsFragment.class));
    }
}
