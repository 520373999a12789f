package net.fenberen.android.dokidoki.gift;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Gift turntable: in a room, the turntable button opens the wheel, which shows the server's nine
 * prizes and the viewer's draws; with no draws left, a spin is paid with coins (the ticket gift's
 * price) from the "no draws" dialog.
 * The server takes the coins, picks the slot the draw lands on and puts the prize in the
 * backpack; when the wheel stops, the result dialog shows that prize.
 */
@RunWith(StandInTestRunner.class)
public class TurnTableDrawTest {

    @Test
    public void aSpinPaidWithCoinsWinsTheServersPrize() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        // With type 4 this gift is the ticket. Its price of 20 is what the wheel shows and what a
        // paid spin costs.
        ServerState.GiftItem ticket = new ServerState.GiftItem("9", "Ticket", 20);
        ticket.type = 4;
        state.gifts.put(ticket.id, ticket);
        // Slot s holds gift 1 + s % 3, s + 1 of them. For slots 0 to 8 that gives gifts
        // 1,2,3,1,2,3,1,2,3 with counts 1 to 9.
        for (int slot = 0; slot < 9; slot++) {
            state.addWheelPrize(String.valueOf(1 + slot % 3), slot + 1);
        }
        // The draw lands on slot 4: gift "2" (Heart), since 4 % 3 = 1, with a count of 5.
        state.nextWheelSlot = 4;
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        AudienceLiveActivity screen = RoomVisit.enter(room).get();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Yui");
        // The coins are set on the server. The refresh below is what makes the app's account see
        // them.
        me.coins = 100;
        AccountManager.getInstance().refreshUserInfo();
        // This also waits until the app holds the whole catalogue, ticket included, since the
        // wheel shows the ticket's price.
        await("balance", () -> AccountManager.getInstance().getCurrentUser().credits == 100
                && GiftManager.getInstance().getAvailableGifts() != null
                && GiftManager.getInstance().getAvailableGifts().size() == state.gifts.size());

        AppDriver.tap(screen.ivTurnTable);
        await("wheel shown", () -> screen.turnTableDialog != null && screen.turnTableDialog.isShowing());
        TurnTableDialog wheel = screen.turnTableDialog;
        TextView draws = wheel.findViewById(R.id.tvSurplusLotteryNum);
        TextView ticketPrice = wheel.findViewById(R.id.tvGetLotteryChance);
        // ": 0" means no draws are left, so the centre tap below offers a paid spin instead of
        // spinning.
        await("wheel", () -> draws.getText().toString().endsWith(": 0") && ticketPrice.getText().toString().endsWith(" 20"));
        // This runs work posted to the main looper before the views are checked in the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        AppDriver.assertInWindow(draws, ticketPrice, wheel.findViewById(R.id.ivGift1), wheel.findViewById(R.id.ivGift9));
        AppDriver.tap(wheel.findViewById(R.id.centerClick));
        Dialog lack = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(lack), lack instanceof LotteryLackDialog);
        AppDriver.tap(lack.findViewById(R.id.tvGetLotteryChance));

        await("drawn", () -> state.wheelDraws.size() == 1);
        // 100 coins less the ticket's 20.
        assertEquals(80, me.coins);
        assertEquals(Integer.valueOf(5), me.bagGifts.get("2"));
        // The wheel turns for 6.4 s before it shows what the server picked.
        long deadline = System.currentTimeMillis() + 20_000L;
        while (!(ShadowDialog.getLatestDialog() instanceof ObtainTurnTableGiftDialog) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10L);
        }
        Dialog result = ShadowDialog.getLatestDialog();
        // On timeout the message shows whichever dialog was last.
        assertTrue(String.valueOf(result), result instanceof ObtainTurnTableGiftDialog && result.isShowing());
        String shown = AppDriver.shownText(result.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Heart") && shown.contains("x 5"));
    }
}
