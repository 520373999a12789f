package net.fenberen.android.dokidoki.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.userprofile.PocketActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Buy coins, paid: a purchase Google Play holds for the user (placed by the test, as one bought
 * and not delivered yet) is consumed when the user taps a package in the wallet, reported to the
 * server, and its package's coins are credited: the wallet shows the new balance.
 */
@RunWith(StandInTestRunner.class)
public class PaidPurchaseTest {

    @After
    public void tearDown() {
        BillingClient.TestHooks.reset();
    }

    @Test
    public void aPlacedPurchaseIsCreditedToTheWallet() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        state.addCoinPackage("coins_100", "100 coins", "$0.99", 100);
        state.addCoinPackage("coins_600", "600 coins", "$4.99", 600);
        // The host activity that PocketActivity.start launches the wallet from.
        CommonActivity home = AppDriver.openCommonActivity();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Nao");
        // Starting balance 50. Buying coins_600 must make it 650 = 50 + 600.
        me.coins = 50;

        PocketActivity.start(home);
        PocketActivity wallet = Robolectric.buildActivity(PocketActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = wallet.findViewById(R.id.rv_gold);
        AppDriver.await("coin packages", () -> AppDriver.shownText(list).contains("600 coins"));
        // Added only after the packages show, just before the tap that is to deliver it.
        BillingClient.TestHooks.addOwnedPurchase(new Purchase(
                "{\"orderId\":\"GPA.7\",\"productId\":\"coins_600\",\"purchaseToken\":\"tok-7\"}", ""));

        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Keeps the last row whose text matches. The row stays null if none does.
            row = AppDriver.shownText(list.getChildAt(i)).contains("600 coins") ? list.getChildAt(i) : row;
        }
        AppDriver.tap(row);
        // Waits for the list's first child to show 650 (50 + 600).
        AppDriver.await("coins credited in the wallet", () -> AppDriver.shownText(list.getChildAt(0)).contains("650"));
        assertEquals(650, me.coins);
        assertEquals(650, AccountManager.getInstance().getCurrentUser().credits);
        // The credit is recorded against the purchase token, tok-7.
        assertTrue(state.creditedPurchases.contains("tok-7"));
    }
}
