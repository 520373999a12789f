package net.fenberen.android.dokidoki.page.child.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Log in and out: a guest asked to log in (loginFromRefer) gets the quick login page for the
 * account last used on the device, signs it in with its name, and logging out leaves a guest.
 */
@RunWith(StandInTestRunner.class)
public class QuickLoginTest {

    @Test
    public void quickLoginSignsTheDevicesAccountInAndLogoutLeavesAGuest() {
        StandInServer server = StandInTestRunner.SERVER;
        AccountManager accounts = AccountManager.getInstance();
        CommonActivity home = AppDriver.openAsGuestDevice();
        ServerState.User guest = server.state().user(accounts.getCurrentUser().uid);
        ServerState.User alice = server.state().addUser("Alice", 0);
        // Sharing the guest's device key makes Alice the one account used on this device, which
        // leads to the quick login page.
        alice.deviceKey = guest.deviceKey;

        accounts.loginFromRefer("test");
        Intent[] next = new Intent[1];
        AppDriver.await("login page", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, next[0]).setup().get();
        AppDriver.await("quick login", () -> AppDriver.find(page.getSupportFragmentManager(), LoginEntryFragment.class) != null
                && AppDriver.find(page.getSupportFragmentManager(), LoginEntryFragment.class).getView() != null);
        LoginEntryFragment login = AppDriver.find(page.getSupportFragmentManager(), LoginEntryFragment.class);
        EditText name = login.getView().findViewById(R.id.etInput);

        // A blank name is refused before any request.
        name.setText("  ");
        AppDriver.tap(login.getView().findViewById(R.id.tvLogin));
        // A refused name gives nothing to wait for. An already-true wait lets any pending work run
        // before checking that the user is still a guest.
        AppDriver.await("idle", () -> true);
        assertTrue(accounts.isLoginUseAnonymous());

        name.setText("Alice");
        AppDriver.tap(login.getView().findViewById(R.id.tvLogin));
        // Waits for Alice's uid, not just isLogin, so a sign-in of another account would not pass.
        AppDriver.await("login of Alice", () -> accounts.isLogin() && alice.uid.equals(accounts.getCurrentUser().uid));
        assertEquals("Alice", accounts.getCurrentUser().screenName);

        // Logging out must return to the original guest uid, not create a new guest.
        accounts.logout(page);
        AppDriver.await("guest again", accounts::isLoginUseAnonymous);
        assertFalse(accounts.isLogin());
        assertNotNull(accounts.getCurrentUser());
        assertEquals(guest.uid, accounts.getCurrentUser().uid);
    }
}
