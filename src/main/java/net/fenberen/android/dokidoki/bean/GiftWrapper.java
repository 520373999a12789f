package net.fenberen.android.dokidoki.bean;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One received gift (or one combo of it) on its way through GiftManager's slots and queues.
 * Counting: a combo numbered from startCount over count gifts ends at totalCount; currentCount is
 * the number on screen.
 */
public class GiftWrapper implements Comparable<GiftWrapper> {

    /**
     * Shared by every wrapper in the process. incrementAndGet makes the first index 1 and gives
     * each wrapper its own index, even when created on different threads.
     */
    private static final AtomicInteger sIndex = new AtomicInteger();

    /** Arrival number of this wrapper in the process, used in logs and to keep arrival order. */
    public final int giftIndex = sIndex.incrementAndGet();

    public Gift gift;
    public GiftSticker giftSticker;
    public User user;
    public String roomId;
    /** Identifies one combo: gifts of the same combo share the item id. */
    public String itemId;

    /**
     * Example: a combo with startCount 5 and count 3 shows 5, 6 and 7, so totalCount is startCount
     * + count - 1 = 7. With count 0, totalCount is startCount - 1.
     */
    public int count;
    public int comboCount;
    public int startCount;
    public int currentCount;
    public int totalCount;

    /** 0 = not in a slot, 1 or 2 = the slot showing it. */
    public int slotNum;
    /** Fresh (or re-queued) gift that has not been shown yet. */
    public boolean isNew = true;
    /** Took a slot from a lower priority gift. */
    public boolean isGrab;
    /** A single gift, not a combo continuation: shown once as "x1". */
    public boolean isOnShot;
    public boolean isInAnimation;
    /** The slot holding it may be freed. */
    public boolean isOkToSetNull;

    public GiftWrapper() {
    }

    /**
     * itemId must be non-empty because it is what ties the gifts of one combo together.
     */
    public static boolean isValid(GiftWrapper wrapper) {
        return wrapper != null && wrapper.gift != null && wrapper.user != null && !TextUtils.isEmpty(wrapper.itemId);
    }

    /** Negative counts from the server become 0, and a combo starts at 1 at least. */
    public void ensureCountValid() {
        if (count < 0) {
            count = 0;
        }
        // totalCount and currentCount are left as they are, so isCountValid can still fail after
        // this.
        if (startCount < 1) {
            startCount = 1;
        }
    }

    public boolean isCountValid() {
        // totalCount may be startCount - 1, which is what a count of 0 gives. currentCount may
        // never pass totalCount.
        return startCount > 0 && count >= 0 && totalCount >= startCount - 1 && currentCount <= totalCount;
    }

    public String getUserName() {
        return user == null ? "" : user.getScreenName();
    }

    /** Earlier arrivals first. */
    @Override
    public int compareTo(GiftWrapper another) {
        // A null argument sorts after this wrapper.
        if (another == null) {
            return -1;
        }
        // Integer.compare rather than subtraction, so indexes far apart cannot overflow the
        // result.
        return Integer.compare(giftIndex, another.giftIndex);
    }

    @Override
    public String toString() {
        return "GiftWrapper{giftIndex=" + giftIndex
                + ", giftId=" + (gift == null ? null : gift.id)
                + ", itemId=" + itemId
                + ", uid=" + (user == null ? null : user.uid)
                + ", count=" + count
                + ", startCount=" + startCount
                + ", currentCount=" + currentCount
                + ", totalCount=" + totalCount
                + ", slotNum=" + slotNum + '}';
    }
}
