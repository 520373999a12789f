package net.fenberen.android.dokidoki.gift;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Send a gift: in a room, the app loads the server's gift catalogue; a gift sent the way the gift
 * panel's send button does (GiftManager) goes over the websocket (MNY GIFT), and its price moves
 * from the viewer's coins to the anchor and the room, on the server and in the app's balance.
 */
@RunWith(StandInTestRunner.class)
public class SendGiftTest {

    @Test
    public void aSentGiftPaysTheAnchor() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User anchor = state.addUser("Aki", 0);
        ServerState.Room room = state.startLive(anchor, "Evening show");
        RoomVisit.enter(room);
        ServerState.User me = state.user(AccountManager.getInstance().getCurrentUser().uid);
        long coins = me.coins;
        await("gift catalogue", () -> GiftManager.getInstance().getAvailableGifts() != null
                && GiftManager.getInstance().getAvailableGifts().size() == state.gifts.size());
        Gift heart = GiftManager.getInstance().getAvailableGifts().get(1);
        assertEquals("Heart", heart.name);

        GiftManager.getInstance().sendGift(heart, 1, 0, null);

        await("paid", () -> room.credits == 10);
        assertEquals(10, anchor.receivedCredits);
        assertEquals(coins - 10, me.coins);
        assertEquals(coins - 10, AccountManager.getInstance().getCurrentUser().credits);
    }
}
