package net.fenberen.android.dokidoki.gift;

import static org.junit.Assert.assertSame;

import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The gift rows' queue: gifts come in as the room's socket hands them to GiftManager, and the gift
 * rows' loop takes the next one to show with nextGift.
 */
@RunWith(StandInTestRunner.class)
public class GiftQueueTest {

    private static GiftWrapper received(String giftId, String itemId) {
        Gift gift = new Gift();
        gift.id = giftId;
        gift.priority = 1;
        GiftWrapper wrapper = new GiftWrapper();
        wrapper.itemId = itemId;
        wrapper.comboCount = 1;
        wrapper.count = 1;
        wrapper.user = new User();
        wrapper.gift = gift;
        return wrapper;
    }

    @Test
    public void aQueuedGiftWhoseComboHasPlayedGivesWayToTheNext() {
        GiftManager manager = GiftManager.getInstance();
        GiftWrapper rose = received("1", "rose-1");
        GiftWrapper heart = received("2", "heart-1");
        manager.addGift(rose);
        manager.addGift(heart);
        // The rose's row has counted its whole combo, as a row leaves a gift it played.
        rose.currentCount = rose.totalCount;
        rose.isNew = false;

        synchronized (manager) {
            assertSame(heart, manager.nextGift());
        }
    }
}
