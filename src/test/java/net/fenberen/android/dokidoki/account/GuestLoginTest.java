package net.fenberen.android.dokidoki.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseApplication;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Log in and out: a device without an account is signed in as a guest by the server, and clearing
 * the session drops the user at once and signs the same device in as its guest again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GuestLoginTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Framework.initContext((BaseApplication) RuntimeEnvironment.getApplication());
        server = new StandInServer().start();
        System.setProperty(HttpURLCreator.SERVER_PROPERTY, server.url());
        // The server keys guests by this id, which is checked below as android_id:device-a.
        HttpURLCreator.putGlobalParam("android_id", "device-a");
    }

    @After
    public void tearDown() throws Exception {
        HttpURLCreator.putGlobalParam("android_id", null);
        System.clearProperty(HttpURLCreator.SERVER_PROPERTY);
        server.shutdown();
    }

    /** Runs the main looper (where the API callbacks land) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second limit. Each round runs pending main-looper tasks, then sleeps 20 ms so
        // network threads can deliver.
        long deadline = System.currentTimeMillis() + 10_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20L);
        }
    }

    @Test
    public void guestLoginThenClearSessionSignsTheSameDeviceInAgain() throws Exception {
        AccountManager accounts = AccountManager.getInstance();

        accounts.loginAnonymous();
        // Login is asynchronous, so the test waits for the guest flag instead of asserting at
        // once.
        await(accounts::isLoginUseAnonymous);

        User guest = accounts.getCurrentUser();
        assertNotNull(guest);
        // A guest has platform -1 and does not count for isLogin, though isLoggedInOrAnonymous
        // includes it.
        assertEquals(-1, guest.platform);
        assertFalse(accounts.isLogin());
        assertEquals("android_id:device-a", server.state().user(guest.uid).deviceKey);

        // Logging out clears the user and the cookie before the new guest login answers.
        accounts.clearSession();
        // Checked right after clearSession with no looper run, so the clearing has to happen
        // synchronously.
        assertNull(accounts.getCurrentUser());
        assertFalse(accounts.isLoggedInOrAnonymous());

        await(accounts::isLoginUseAnonymous);
        // Same device id, so the server returns the same guest uid.
        assertEquals(guest.uid, accounts.getCurrentUser().uid);
        assertTrue(accounts.isLoggedInOrAnonymous());
    }
}
