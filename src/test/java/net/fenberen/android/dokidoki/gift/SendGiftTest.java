package net.fenberen.android.dokidoki.gift;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Send a gift: in a room, the room's gift button opens the gift panel with the server's gift
 * catalogue and the viewer's balance; a gift chosen there and sent with the panel's send button
 * goes over the websocket (MNY GIFT), and its price moves from the viewer's coins to the anchor and
 * the room, on the server and in the panel's balance. The send button comes back when the 3 s
 * combo window has run out.
 */
@RunWith(StandInTestRunner.class)
public class SendGiftTest {

    @Test
    public void aGiftSentFromThePanelPaysTheAnchor() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User anchor = state.addUser("Aki", 0);
        ServerState.Room room = state.startLive(anchor, "Evening show");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third argument is the starting balance: 100 coins, which the panel shows below.
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Bea", 100);
        AudienceLiveActivity screen = RoomVisit.enterSignedIn(main, room).get();

        // The room's gift button, looked up by its numeric id.
        AppDriver.tap(screen.findViewById(2131296565));
        await("gift panel", () -> ShadowDialog.getLatestDialog() instanceof GiftDialog);
        Dialog panel = ShadowDialog.getLatestDialog();
        // The count is compared with the whole catalogue, so every gift has to be a laid-out row
        // before rows are read by index.
        await("gifts shown", () -> panel.findViewById(R.id.list) != null
                && ((RecyclerView) panel.findViewById(R.id.list)).getChildCount() == state.gifts.size());
        // Row 1 is Heart at 10 coins. Row 0, Rose, is the gift chosen when the panel opens.
        View heart = ((RecyclerView) panel.findViewById(R.id.list)).getChildAt(1);
        assertEquals("Heart", ((TextView) heart.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("10", ((TextView) heart.findViewById(R.id.txt_price)).getText().toString());
        TextView balance = panel.findViewById(R.id.credits_text);
        View send = panel.findViewById(R.id.send_button);
        AppDriver.assertInWindow(heart, balance, send);
        // Only the end of the balance text is checked, because the number follows a label.
        assertTrue(balance.getText().toString(), balance.getText().toString().endsWith(" 100"));

        TextView chosen = panel.findViewById(R.id.name_text);
        await("the first gift chosen", () -> "Rose".contentEquals(chosen.getText()));

        // Choosing a gift redraws the list's rows: the heart is tapped in the row that shows now.
        AppDriver.tap(((RecyclerView) panel.findViewById(R.id.list)).getChildAt(1));
        // The choice shows at once, without waiting.
        assertEquals("Heart", chosen.getText().toString());
        AppDriver.tap(send);
        // The send button hides as soon as it is tapped, and stays hidden through the combo
        // window.
        assertFalse(send.isShown());

        // One Heart at 10: the room and the anchor each gain 10, and the viewer goes from 100 to
        // 90 on the server, in the account and in the panel.
        await("paid", () -> room.credits == 10);
        assertEquals(10, anchor.receivedCredits);
        assertEquals(90, me.coins);
        assertEquals(90, AccountManager.getInstance().getCurrentUser().credits);
        assertTrue(balance.getText().toString(), balance.getText().toString().endsWith(" 90"));
        // This waits out the 3 s combo window.
        await("send button back after the combo window", send::isShown);
    }
}
