package net.fenberen.android.dokidoki.page.child.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.auth.LineLoginApi;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Log in: a new device (no account used on it) asked to log in gets the login page; the LINE
 * button goes through the LINE sign-in screen, whose token the server signs in with. Leaving
 * the LINE screen without a result leaves the guest.
 */
@RunWith(StandInTestRunner.class)
public class LoginFragmentTest {

    @Test
    public void newDeviceSignsInWithLineFromTheLoginPage() {
        StandInServer server = StandInTestRunner.SERVER;
        AccountManager accounts = AccountManager.getInstance();
        CommonActivity home = AppDriver.openAsGuestDevice();

        accounts.loginFromRefer("test");
        Intent[] next = new Intent[1];
        AppDriver.await("login page", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, next[0]).setup().get();
        AppDriver.await("login fragment", () -> AppDriver.find(page.getSupportFragmentManager(), LoginFragment.class) != null
                && AppDriver.find(page.getSupportFragmentManager(), LoginFragment.class).getView() != null);
        LoginFragment login = AppDriver.find(page.getSupportFragmentManager(), LoginFragment.class);

        // The LINE screen left without a result: cancelled, still a guest.
        login.getView().findViewById(R.id.flLine).performClick();
        ShadowActivity.IntentForResult line = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(line);
        assertEquals(LineLoginApi.ACTION_LOGIN, line.intent.getAction());
        shadowOf(page).receiveResult(line.intent, Activity.RESULT_CANCELED, null);
        AppDriver.await("idle", () -> true);
        assertTrue(accounts.isLoginUseAnonymous());

        login.getView().findViewById(R.id.flLine).performClick();
        line = shadowOf(page).getNextStartedActivityForResult();
        Intent signedIn = new Intent().putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "SUCCESS")
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token-1");
        shadowOf(page).receiveResult(line.intent, Activity.RESULT_OK, signedIn);
        AppDriver.await("LINE login", accounts::isLogin);

        String uid = server.state().platformAccounts.get("3:line-token-1");
        assertNotNull(uid);
        assertEquals(uid, accounts.getCurrentUser().uid);
        assertEquals(3, accounts.getCurrentUser().platform);
        assertFalse(accounts.hasNoPlatforms());
    }
}
