package net.fenberen.android.dokidoki.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.userprofile.PocketActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Buy coins: the wallet page (the me tab's wallet row opens it) lists the server's coin packages;
 * tapping one starts a Google Play purchase, which the billing stand-in answers "not purchased": the
 * app says the purchase failed, nothing is sent for crediting, and the coins stay as they were on
 * the server and in the app.
 */
@RunWith(StandInTestRunner.class)
public class BuyCoinsTest {

    @Test
    public void aPackageTappedEndsUnpaidAndCreditsNothing() {
        // Two packages, so the row is picked by its text rather than by its position.
        ServerState state = StandInTestRunner.SERVER.state();
        state.addCoinPackage("coins_100", "100 coins", "$0.99", 100);
        state.addCoinPackage("coins_600", "600 coins", "$4.99", 600);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Nao");
        // The balance before the attempt. The server's copy and the app's copy must both still
        // equal it at the end.
        long coins = me.coins;

        // The me tab's wallet row opens the wallet.
        AppDriver.tap(home.findViewById(R.id.tab_profile_tab));
        // The wallet row exists only once the me tab has built its rows.
        AppDriver.await("me tab rows", () -> home.findViewById(R.id.pocket_bar) != null);
        AppDriver.tap(home.findViewById(R.id.pocket_bar));
        // The wallet starts through an intent. Robolectric only records that intent, so the test
        // builds the activity from it.
        AppDriver.await("wallet started", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PocketActivity.class.getName(), intent.getComponent().getClassName());
        PocketActivity wallet = Robolectric.buildActivity(PocketActivity.class, intent).setup().get();
        RecyclerView list = wallet.findViewById(R.id.rv_gold);
        AppDriver.await("coin packages", () -> AppDriver.shownText(list).contains("600 coins"));
        assertTrue(AppDriver.shownText(list).contains("$0.99"));

        // Keeps the last row whose text matches. It stays null if no package got a visible row.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.shownText(list.getChildAt(i)).contains("600 coins")) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        AppDriver.tap(row);
        AppDriver.await("purchase failed", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(failed).getMessage());
        // startsWith, because the message may continue after the billing-error text.
        assertTrue(message, message.startsWith(wallet.getString(R.string.Store_LoginGoogle_Dialog_BillingError)));

        assertEquals(coins, me.coins);
        assertEquals(coins, AccountManager.getInstance().getCurrentUser().credits);
        // Nothing was sent for crediting: no request in the log hit google_callback.
        assertFalse(StandInTestRunner.SERVER.requestLog.stream().anyMatch(r -> r.contains("/api/money/google_callback/")));
    }
}
