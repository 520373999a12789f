package net.fenberen.android.dokidoki.page.child.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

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
 * Login history: a device on which two accounts were used is shown the history page listing
 * both; tapping the recommended (last used) account signs it in by history login.
 */
@RunWith(StandInTestRunner.class)
public class LoginHistoryFragmentTest {

    @Test
    public void historyPageListsTheDevicesAccountsAndSignsOneIn() {
        StandInServer server = StandInTestRunner.SERVER;
        AccountManager accounts = AccountManager.getInstance();
        CommonActivity home = AppDriver.openAsGuestDevice();
        // The guest's server record holds this device's key. Copying it to Alice and Bob makes
        // both count as used on this device.
        ServerState.User guest = server.state().user(accounts.getCurrentUser().uid);
        ServerState.User alice = server.state().addUser("Alice", 0);
        ServerState.User bob = server.state().addUser("Bob", 0);
        alice.deviceKey = guest.deviceKey;
        bob.deviceKey = guest.deviceKey;

        // With two accounts on the device, loginFromRefer leads to the history page instead of
        // quick login.
        accounts.loginFromRefer("test");
        Intent[] next = new Intent[1];
        AppDriver.await("history page", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, next[0]).setup().get();
        AppDriver.await("history fragment", () -> AppDriver.find(page.getSupportFragmentManager(), LoginHistoryFragment.class) != null
                && AppDriver.find(page.getSupportFragmentManager(), LoginHistoryFragment.class).getView() != null);
        LinearLayout rows = AppDriver.find(page.getSupportFragmentManager(), LoginHistoryFragment.class)
                .getView().findViewById(R.id.llItem);

        // Exactly the two accounts are listed, in the order they were added: Alice, then Bob.
        assertEquals(2, rows.getChildCount());
        assertTrue(AppDriver.shownText(rows.getChildAt(0)).contains("Alice"));
        View bobRow = rows.getChildAt(1);
        assertTrue(AppDriver.shownText(bobRow).contains("Bob"));

        AppDriver.tap(bobRow);
        // Waits for Bob's uid specifically, since isLogin alone would pass for any signed-in
        // account.
        AppDriver.await("history login of Bob", () -> accounts.isLogin() && bob.uid.equals(accounts.getCurrentUser().uid));
        assertEquals("Bob", accounts.getCurrentUser().screenName);
        // The server must hold a session for Bob, not only the client's state.
        assertTrue(server.state().sessions.containsValue(bob.uid));
    }
}
