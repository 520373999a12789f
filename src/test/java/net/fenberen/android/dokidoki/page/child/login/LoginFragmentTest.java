package net.fenberen.android.dokidoki.page.child.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.linecorp.linesdk.auth.LineLoginApi;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.dialog.loading.LoadingDialog;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInServer;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in: a new device (no account used on it) asked to log in gets the login page; the LINE
 * button goes through the LINE sign-in screen, whose token the server signs in with. Leaving
 * the LINE screen without a result leaves the guest. Facebook and Google end in the page's
 * failure message.
 */
@RunWith(StandInTestRunner.class)
public class LoginFragmentTest {

    /** The login page that a new device asked to log in gets. */
    private static CommonActivity openLoginPage() {
        // No account has been used on this device yet, so loginFromRefer leads to the plain login
        // page rather than quick or history login.
        CommonActivity home = AppDriver.openAsGuestDevice();
        AccountManager.getInstance().loginFromRefer("test");
        // A one-element array lets the await lambda keep the intent it finds, since a captured
        // local must be effectively final.
        Intent[] next = new Intent[1];
        AppDriver.await("login page", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        // The recorded intent is not launched by itself; the login page is built from it and set
        // up by hand.
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, next[0]).setup().get();
        AppDriver.await("login fragment", () -> AppDriver.find(page.getSupportFragmentManager(), LoginFragment.class) != null
                && AppDriver.find(page.getSupportFragmentManager(), LoginFragment.class).getView() != null);
        return page;
    }

    /** Runs the sign-in library's activity that the page started for a result, and hands the page its result. */
    private static void runStartedActivity(CommonActivity page) throws ClassNotFoundException {
        // The page started the library activity for a result. Its intent names the class that is
        // built and run here.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(started);
        Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> library = Robolectric.buildActivity(type, started.intent);
        // The caller is set before setup, so it is in place when the library activity starts.
        shadowOf(library.get()).setCallingActivity(page.getComponentName());
        library.setup();
        // The result code and intent are read only once the library activity is finishing.
        AppDriver.await(type.getSimpleName() + " result", library.get()::isFinishing);
        shadowOf(page).receiveResult(started.intent, shadowOf(library.get()).getResultCode(), shadowOf(library.get()).getResultIntent());
        // An already-true wait, used to let the page handle the result before the caller checks
        // the toast.
        AppDriver.await("idle", () -> true);
    }

    /**
     * True while any LoadingDialog is still showing. A failed sign-in must not leave one up.
     */
    private static boolean loggingInShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newDeviceSignsInWithLineFromTheLoginPage() {
        StandInServer server = StandInTestRunner.SERVER;
        AccountManager accounts = AccountManager.getInstance();
        CommonActivity page = openLoginPage();
        LoginFragment login = AppDriver.find(page.getSupportFragmentManager(), LoginFragment.class);

        // The LINE screen left without a result: cancelled, still a guest.
        AppDriver.tap(login.getView().findViewById(R.id.flLine));
        // First tap: the page must have started LINE's login action for a result.
        ShadowActivity.IntentForResult line = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(line);
        assertEquals(LineLoginApi.ACTION_LOGIN, line.intent.getAction());
        // RESULT_CANCELED with no data stands for leaving the LINE screen. The user must still be
        // the guest afterwards.
        shadowOf(page).receiveResult(line.intent, Activity.RESULT_CANCELED, null);
        AppDriver.await("idle", () -> true);
        assertTrue(accounts.isLoginUseAnonymous());

        AppDriver.tap(login.getView().findViewById(R.id.flLine));
        line = shadowOf(page).getNextStartedActivityForResult();
        // A fresh tap starts a new request. Its result carries the extras LineLoginApi reads:
        // response code SUCCESS and the access token.
        Intent signedIn = new Intent().putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "SUCCESS")
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token-1");
        shadowOf(page).receiveResult(line.intent, Activity.RESULT_OK, signedIn);
        AppDriver.await("LINE login", accounts::isLogin);

        // The server keys platform accounts as platform, colon, token, e.g. "3:line-token-1". The
        // same 3 is expected as the signed-in user's platform.
        String uid = server.state().platformAccounts.get("3:line-token-1");
        assertNotNull(uid);
        assertEquals(uid, accounts.getCurrentUser().uid);
        assertEquals(3, accounts.getCurrentUser().platform);
        assertFalse(accounts.hasNoPlatforms());
    }

    /**
     * Facebook and Google run their served SDKs, which can't sign in here: Facebook's web login
     * fails (the host grants no INTERNET permission) and Google's sign-in activity finds no Play
     * services app. Either way the page shows its failure message, and the guest stays.
     */
    @Test
    public void facebookAndGoogleSignInEndInTheAppsFailureMessage() throws ClassNotFoundException {
        CommonActivity page = openLoginPage();
        View login = AppDriver.find(page.getSupportFragmentManager(), LoginFragment.class).getView();

        AppDriver.tap(login.findViewById(R.id.flFacebook));
        runStartedActivity(page);
        // Facebook's failure ends in its own error toast, and no loading dialog is left behind.
        assertEquals(page.getString(R.string.Tip_LogInByFaceBookError), ShadowToast.getTextOfLatestToast());
        assertFalse(loggingInShown());

        // No Play services app: activities that are not installed can't be started, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities is turned on only after the Facebook step and stays on for the rest of
        // the test.
        AppDriver.tap(login.findViewById(R.id.flGoogle));
        runStartedActivity(page);
        assertEquals(page.getString(R.string.Tip_LogInByGoogleError), ShadowToast.getTextOfLatestToast());
        assertFalse(loggingInShown());
        // Checked once at the end: neither failure signed the guest out.
        assertTrue(AccountManager.getInstance().isLoginUseAnonymous());
    }
}
