package net.fenberen.android.dokidoki.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.gift.GiftDialog;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Recharging in a room: the gift panel's balance opens the recharge panel (RechargeDialog) over
 * the room with the server's coin packs; a pack chosen and bought there ends unpaid with the
 * billing stand-in, and no coins are credited.
 */
@RunWith(StandInTestRunner.class)
public class RoomRechargeTest {

    @Test
    public void aPackBoughtFromTheRoomEndsUnpaid() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        // Two packs, so the grid awaited below must end with exactly two children. The second
        // child is the one bought.
        state.addCoinPackage("coins_100", "100 coins", "$0.99", 100);
        state.addCoinPackage("coins_600", "600 coins", "$4.99", 600);
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        CommonActivity page = AppDriver.openCommonActivity();
        // Sign-in comes after the page opens and before the room is entered through that page.
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Mei");
        AudienceLiveActivity screen = RoomVisit.enterSignedIn(page, room).get();

        AppDriver.tap(screen.findViewById(2131296565));
        AppDriver.await("gift panel", () -> ShadowDialog.getLatestDialog() instanceof GiftDialog);
        TextView balance = ShadowDialog.getLatestDialog().findViewById(R.id.credits_text);
        // The balance fills in later. It is tapped only once it shows text.
        AppDriver.await("balance", () -> balance.getText().length() > 0);
        AppDriver.tap(balance);
        // The panel must be showing and no longer animating, so the grid and buttons found next
        // sit where they stay.
        AppDriver.await("recharge panel", () -> screen.rechargeController != null && screen.rechargeController.isShowing()
                && !screen.rechargeController.animating);
        ViewGroup packs = screen.rechargeController.findViewById(R.id.layout_gold_grid);
        AppDriver.await("packs", () -> packs.getChildCount() == 2);
        AppDriver.assertInWindow(screen.rechargeController.findViewById(R.id.tv_balance));

        // Choosing the second pack selects it alone; the first stays unselected.
        AppDriver.tap(packs.getChildAt(1));
        assertTrue(packs.getChildAt(1).isSelected());
        assertFalse(packs.getChildAt(0).isSelected());
        AppDriver.tap(screen.rechargeController.findViewById(R.id.tv_recharge));
        // Buying ends in an alert, not a credit. Only the message's start is compared, so text
        // after the billing error string does not matter.
        AppDriver.await("purchase failed", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(failed).getMessage());
        assertTrue(message, message.startsWith(screen.getString(R.string.Store_LoginGoogle_Dialog_BillingError)));
        // Neither the server's coins nor the app's credits change.
        assertEquals(0, me.coins);
        assertEquals(0, AccountManager.getInstance().getCurrentUser().credits);
    }
}
