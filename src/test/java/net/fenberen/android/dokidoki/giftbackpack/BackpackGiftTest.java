package net.fenberen.android.dokidoki.giftbackpack;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.gift.GiftManager;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Backpack gifts: the app loads the viewer's bag from the server (BackpackManager); a bag gift is
 * sent over the websocket (BAG GIFT) without coins, leaves the bag on both sides and pays the
 * anchor; asking for more than the bag holds sends nothing.
 */
@RunWith(StandInTestRunner.class)
public class BackpackGiftTest {

    @Test
    public void aBagGiftLeavesTheBagAndPaysTheAnchor() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.User anchor = state.addUser("Aki", 0);
        ServerState.Room room = state.startLive(anchor, "Evening show");
        RoomVisit.enter(room);
        ServerState.User me = state.user(AccountManager.getInstance().getCurrentUser().uid);
        long coins = me.coins;
        synchronized (state) {
            me.bagGifts.put("2", 2);
        }
        BackpackManager bag = BackpackManager.getInstance();
        bag.fetchAllBags();
        await("bag loaded", () -> bag.getGiftCount() == 2);
        BackpackGiftData heart = bag.getGiftItems().get(0);
        assertEquals("Heart", heart.gift.name);

        GiftManager.getInstance().sendBackpackGift(heart, 3, 0, null);
        GiftManager.getInstance().sendBackpackGift(heart, 1, 0, null);

        await("paid", () -> room.credits == 10);
        assertEquals(10, anchor.receivedCredits);
        assertEquals(Integer.valueOf(1), me.bagGifts.get("2"));
        assertEquals(coins, me.coins);
        assertEquals(1, bag.getGiftCount());
    }
}
