/*
 * GiftManager is a lazily created singleton that keeps the gift catalogue and decides which
 * incoming gift animation plays next. The catalogue comes from the API, from a cached file or from
 * a bundled asset, in that order of preference. processGifts stores it as rawGifts plus a copy
 * without big gifts, and the filter methods hand out per-room copies with excluded ids removed.
 * For incoming gifts, addGift sends big gifts to a FIFO queue, merges combos into the two display
 * slots or into per-priority queues, and nextGift picks what to show, highest priority first. The
 * slot and queue methods synchronize on the instance and call notify() so a thread waiting on its
 * monitor can check again.
 */
package net.fenberen.android.dokidoki.gift;

import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.GiftData;
import net.fenberen.android.dokidoki.bean.GiftInfo;
import net.fenberen.android.dokidoki.bean.GiftSticker;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.bean.Gifts;
import net.fenberen.android.dokidoki.bean.OldGift;
import net.fenberen.android.dokidoki.event.GiftStickerEvent;
import net.fenberen.android.dokidoki.gift.event.PlainEvent;
import net.fenberen.android.dokidoki.gift.store.BigGiftAnimationState;
import net.fenberen.android.dokidoki.gift.store.BigGiftManager;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.item.GiftBannerItem;
import net.fenberen.android.dokidoki.live.event.BigGiftQueuedEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.ConfigFileUtil;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.MD5Utils;
import net.fenberen.android.lib_core.util.StringUtils;

import org.apache.commons.io.IOUtils;

public class GiftManager {

    /**
     * The full processed catalogue. It is replaced whole by processGifts, and the filter methods
     * work on copies, so it keeps every gift.
     */
    private Gifts rawGifts;
    /**
     * The catalogue with big gifts removed. Only category id, name and lock are carried over, and
     * categories left with no gifts are dropped.
     */
    private Gifts normalGifts = new Gifts();
    /**
     * 大礼物队列
     */
    private final LinkedList<GiftWrapper> bigGiftQueue = new LinkedList<>();

    /**
     * Per-priority queues of waiting gifts, keyed by gift.priority. Being a TreeMap, lastEntry()
     * gives the highest priority, which nextGift serves first. Each queue is ordered by
     * GiftWrapper.compareTo, and empty queues are removed by removeFromQueue and nextGift.
     */
    private final TreeMap<Integer, PriorityQueue<GiftWrapper>> priorityQueues = new TreeMap<>();
    private Comparator<GiftWrapper> comparator = GiftWrapper::compareTo;
    protected String sessionId;
    /**
     * Static counters shared by all callers. This class only writes them in resetCounters.
     */
    public static int giftCount;
    public static int bigGiftCount;
    /**
     * The two display slots. A null slot is free, and getFreeSlotState always reports the first
     * slot before the second.
     */
    private GiftWrapper firstSlot;
    private GiftWrapper secondSlot;

    /**
     * 礼物横幅
     */
    public HashMap<String, WeakReference<GiftBannerItem>> bannerItems = new HashMap<>(4);

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GiftManager instance = null;

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating one.
     */
    public static GiftManager getInstance() {
        if (instance == null) {
            synchronized (GiftManager.class) {
                if (instance == null) {
                    instance = new GiftManager();
                }
            }
        }
        return instance;
    }

    public static void resetCounters() {
        giftCount = 0;
        bigGiftCount = 0;
    }

    /**
     * Returns 1 or 2 for the slot holding the same gift (see isSameGift), or 0 when the gift is
     * invalid or in neither slot. The first slot wins if both match.
     */
    public synchronized int findSlot(GiftWrapper gift) {
        if (GiftWrapper.isValid(gift) == false) {
            return 0;
        }

        if (isSameGift(gift, firstSlot)) {
            return 1;
        } else if (isSameGift(gift, secondSlot)) {
            return 2;
        }
        return 0;
    }


    /**
     * 尝试将礼物放到 slot 中   1， 2 为 slot 值
     *
     * @param gift
     * @return 0, 没有修改成功， 1，2 修改成功
     */
    public synchronized int tryOccupySlot(GiftWrapper gift) {
        // When both slots are full, the slot with the lower priority is the candidate, with ties
        // going to the first slot. It is evicted only if the new gift's priority is strictly
        // higher. Example: first 3, second 5, new 4 evicts first and returns 1; new 2 returns 0
        // and changes nothing. When a slot is free, its number is returned without storing gift
        // there, so the field stays null until setFirstSlot or setSecondSlot is called.
        if (GiftWrapper.isValid(gift) == false) {
            return 0;
        }

        int isRemove = 0;

        if (GiftWrapper.isValid(this.firstSlot)) {
            if (GiftWrapper.isValid(this.secondSlot)) {
                if (this.firstSlot.gift.priority <= this.secondSlot.gift.priority) {
                    if (this.firstSlot.gift.priority < gift.gift.priority) {
                        // The evicted wrapper goes back into its priority queue, reset to new and
                        // not animating, so it can regain a slot later. Monitors are reentrant, so
                        // calling back into the singleton while holding the lock does not block.
                        GiftManager.getInstance().addToPriorityQueue(this.firstSlot);
                        this.firstSlot.isNew = true;
                        this.firstSlot.isInAnimation = false;
                        this.firstSlot.slotNum = 0;

                        this.firstSlot = gift;
                        gift.slotNum = 1;
                        gift.isGrab = true;
                        isRemove = 1;
                    }
                } else if (this.secondSlot.gift.priority < gift.gift.priority) {
                    GiftManager.getInstance().addToPriorityQueue(this.secondSlot);
                    this.secondSlot.isNew = true;
                    this.secondSlot.isInAnimation = false;
                    this.secondSlot.slotNum = 0;

                    gift.slotNum = 2;
                    gift.isGrab = true;
                    this.secondSlot = gift;
                    isRemove = 2;
                }
            } else {
                isRemove = 2;
            }
        } else {
            isRemove = 1;
        }

        // Whenever a slot number is returned, the gift is taken out of its queue so it is not both
        // in a slot and waiting.
        if (isRemove != 0) {
            removeFromQueue(gift);
        }

        return isRemove;
    }

    /**
     * Marks the wrapper new and adds it to the queue for its priority, creating that queue on
     * first use. Exceptions are printed and swallowed.
     */
    public synchronized void addToPriorityQueue(GiftWrapper giftWrapper) {
        if (GiftWrapper.isValid(giftWrapper) == false) {
            return;
        }

        try {
            giftWrapper.isNew = true;
            PriorityQueue<GiftWrapper> priorityQueue = priorityQueues.get(giftWrapper.gift.priority);
            if (priorityQueue == null) {
                priorityQueue = new PriorityQueue<>(2, comparator);
                priorityQueues.put(giftWrapper.gift.priority, priorityQueue);
            }
            priorityQueue.add(giftWrapper);
            notify();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the oldest queued big gift, or null when the queue is empty, and reports either
     * outcome to the event tracker.
     */
    public synchronized GiftWrapper pollBigGift() {
        GiftWrapper bigGiftWrapper = bigGiftQueue.pollFirst();
        if (GiftWrapper.isValid(bigGiftWrapper)) {
            //report event
            EventTracker2 tracker2 = EventTracker2.getInstance();
            tracker2.putParam("giftIndex", bigGiftWrapper.giftIndex);
            tracker2.putParam("giftId", bigGiftWrapper.gift.id);
            tracker2.reportEvent("event_big_gift", "getBigGift", "1, giftWrapper is valid");
        } else {
            //report event
            EventTracker2.getInstance().reportEvent("event_big_gift", "getBigGift", "bigGiftWrapper is not valid, (bigGiftWrapper == null) ? " + (bigGiftWrapper == null));
        }
        return bigGiftWrapper;
    }

    /**
     * Only clearing the slot calls notify, since a freed slot is what a waiting thread can use.
     */
    public synchronized void setFirstSlot(GiftWrapper firstSlot) {
        this.firstSlot = firstSlot;
        if (this.firstSlot == null) {
            notify();
        }
    }

    public synchronized GiftWrapper getFirstSlot() {
        return firstSlot;
    }

    /**
     * A slot is cleared only when its isOkToSetNull flag allows it. addGift clears that flag when
     * more combos with count above zero arrive, so a slot still receiving a combo is kept. Returns
     * whether a slot was freed.
     */
    public synchronized boolean removeFromSlots(GiftWrapper gift) {
        if (GiftWrapper.isValid(gift) == false) {
            return false;
        }

        if (firstSlot != null && isSameGift(gift, firstSlot) && firstSlot.isOkToSetNull) {
            firstSlot = null;
            notify();
            return true;
        } else if (secondSlot != null && isSameGift(gift, secondSlot) && secondSlot.isOkToSetNull) {
            secondSlot = null;
            notify();
            return true;
        }
        return false;
    }

    public GiftWrapper getSecondSlot() {
        return secondSlot;
    }

    /**
     * True when at least one slot is null.
     */
    public boolean hasEmptySlot() {
        return getFreeSlotState() != 0;
    }

    /**
     * Wakes one thread waiting on this instance's monitor, for example after outside state
     * changed.
     */
    public synchronized void wakeWaiters() {
        try {
            notify();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties only the priority queues. The slots and the big-gift queue are kept.
     */
    public void clearPriorityQueues() {
        priorityQueues.clear();
    }

    /**
     * Replaces the session id sent with every gift. The send methods create one themselves only
     * when it is null.
     */
    public void initSessionId() {
        this.sessionId = MD5Utils.uuid();
    }

    public synchronized void setSecondSlot(GiftWrapper secondSlot) {
        this.secondSlot = secondSlot;
        if (this.secondSlot == null) {
            notify();
        }
    }

    /**
     * Resets all scheduling state and marks the big-gift animation as not playing. No waiter is
     * notified here.
     */
    public synchronized void clearGifts() {
        EventTracker2.getInstance().logEvent("event_big_gift", "clearGiftList");
        bigGiftQueue.clear();
        priorityQueues.clear();
        this.firstSlot = null;
        this.secondSlot = null;
        this.sessionId = "";
        BigGiftAnimationState.getInstance().setPlaying(false);
    }

    /**
     * Returns 1 when the first slot is free (even if both are free), 2 when only the second is
     * free, and 0 when both are taken.
     */
    public synchronized int getFreeSlotState() {
        if (this.firstSlot == null) {
            return 1;
        } else if (secondSlot == null) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Returns the catalogue without the room's excluded gift ids and without categories left
     * empty. It filters a copy, so rawGifts keeps every gift for the next room.
     */
    Gifts getFilteredRawGifts() {
        if (Gifts.isValid(rawGifts) == false) {
            return null;
        }

        // With no joined room there is no exclusion list, so the shared catalogue is returned as
        // is.
        if (LiveManager.getInstance().liveJoin == null) {
            return rawGifts;
        }

        List<String> filterIds = LiveManager.getInstance().liveJoin.exclude_gift_ids;
        if (CollectionUtils.isEmpty(filterIds)) {
            return rawGifts;
        }
        Gifts filtered = new Gifts();
        // Copying the outer list and then each category via copyCategory lets removals leave
        // rawGifts untouched. Example: a category [a, b] with b excluded yields [a]; with a and b
        // both excluded, the category is dropped.
        filtered.gifts = new ArrayList<>(rawGifts.gifts);
        ListIterator<GiftInfo> it = filtered.gifts.listIterator();
        while (it.hasNext()) {
            GiftInfo info = it.next();
            // Invalid categories are kept unchanged in the copy.
            if (GiftInfo.isValid(info) == false) {
                continue;
            }
            info = copyCategory(info);
            it.set(info);
            Iterator<Gift> itr = info.gifts.iterator();
            while (itr.hasNext()) {
                Gift gift = itr.next();
                if (filterIds.contains(gift.id)) {
                    itr.remove();
                }
            }
            if (info.gifts.size() == 0) {
                it.remove();
            }
        }

        return filtered;
    }

    /**
     * Removes every entry matching gift (same itemId and equal gift) from the queue for its
     * priority. That queue's map entry is dropped once it is empty, so nextGift does not meet it.
     */
    public synchronized void removeFromQueue(GiftWrapper gift) {
        if (GiftWrapper.isValid(gift) == false) {
            return;
        }

        PriorityQueue<GiftWrapper> pq = priorityQueues.get(gift.gift.priority);
        if (CollectionUtils.isEmpty(pq) == false) {
            Iterator<GiftWrapper> it = pq.iterator();
            while (it.hasNext()) {
                GiftWrapper giftWrapper = it.next();
                if (isSameGift(giftWrapper, gift)) {
                    it.remove();
                }
            }
        }

        if (CollectionUtils.isEmpty(pq)) {
            priorityQueues.remove(gift.gift.priority);
        }
    }

    public synchronized void addGift(GiftWrapper wrapper) {
        if (GiftWrapper.isValid(wrapper) && wrapper.gift.isBigGift()) {
            //report event
            EventTracker2 tracker2 = EventTracker2.getInstance();
            tracker2.putParam("giftIndex", wrapper.giftIndex);
            tracker2.putParam("giftId", wrapper.gift.id);
            tracker2.reportEvent("event_big_gift", "addGift", "1, addGift begin");
        }

        // A startCount of 0 marks a one-shot send: the combo number becomes the start and a single
        // step is counted. Example: comboCount 10 gives startCount 10 and count 1.
        if (wrapper.startCount == 0) {
            wrapper.startCount = wrapper.comboCount;
            wrapper.count = 1;
            wrapper.isOnShot = true;
        }

        wrapper.ensureCountValid();

        // Big gifts never use the slots. They are appended to the FIFO queue, a BigGiftQueuedEvent
        // is posted, and the method returns.
        if (wrapper.gift.isBigGift()) {
            //report event
            EventTracker2 tracker2 = EventTracker2.getInstance();
            tracker2.putParam("giftIndex", wrapper.giftIndex);
            tracker2.putParam("giftId", wrapper.gift.id);
            tracker2.reportEvent("event_big_gift", "addGift", "2");

            bigGiftQueue.add(wrapper);
            EventManager.postLiveEvent(new BigGiftQueuedEvent());
            return;
        }

        // Snow gifts post a sticker whose duration is scaled by count. Example: duration 3 and
        // count 4 give 12, and a count of 0 or less gives 3. The gift then still goes through the
        // slot logic below.
        if (wrapper.gift.isSnowGift()) {
            GiftSticker sticker = findSticker(wrapper.gift.id);
            if (sticker == null) {
                Logger2.debug("no sticker object for snow gift");
                //report event
                EventTracker2 tracker2 = EventTracker2.getInstance();
                tracker2.putParam("giftIndex", wrapper.giftIndex);
                tracker2.putParam("giftId", wrapper.gift.id);
                tracker2.reportEvent("event_snow_gift", "addGift", "fail no json");
            } else {
                GiftSticker sticker2 = new GiftSticker();
                sticker2.duration = sticker.duration * (wrapper.count > 0 ? wrapper.count : 1);
                sticker2.id = sticker.id;
                EventManager.postLiveEvent(new GiftStickerEvent(sticker2));
                //report event
                EventTracker2 tracker2 = EventTracker2.getInstance();
                tracker2.putParam("giftIndex", wrapper.giftIndex);
                tracker2.putParam("giftId", wrapper.gift.id);
                tracker2.reportEvent("event_snow_gift", "addGift", "event posted");
            }
        }

        if (GiftWrapper.isValid(wrapper) == false) {
            return;
        }

        boolean isAdded = false;
        // A combo of a gift already in a slot is merged: its total grows by count and count is
        // overwritten. A positive count also stops removeFromSlots from freeing the slot.
        if (isSameGift(firstSlot, wrapper)) {
            firstSlot.totalCount += wrapper.count;
            firstSlot.count = wrapper.count;
            isAdded = true;
            if (wrapper.count > 0) {
                firstSlot.isOkToSetNull = false;
            }
        } else if (isSameGift(secondSlot, wrapper)) {
            secondSlot.totalCount += wrapper.count;
            secondSlot.count = wrapper.count;
            isAdded = true;
            if (wrapper.count > 0) {
                secondSlot.isOkToSetNull = false;
            }
        } else if (priorityQueues.containsKey(wrapper.gift.priority)) {
            PriorityQueue<GiftWrapper> pq = priorityQueues.get(wrapper.gift.priority);
            GiftWrapper item2 = null;

            if (CollectionUtils.isEmpty(pq) == false) {
                Iterator<GiftWrapper> it = pq.iterator();
                while (it.hasNext()) {
                    GiftWrapper item = it.next();
                    if (GiftWrapper.isValid(item) && item.itemId.equals(wrapper.itemId)) {
                        item2 = item;
                        break;
                    }
                }
            }
            if (item2 == null) {
                // A new entry starts at startCount and ends at startCount + count - 1. Example:
                // startCount 5 and count 3 give current 5 and total 7. For a one-shot, current
                // equals total, and isNew stops nextGift from discarding it as finished.
                wrapper.currentCount = wrapper.startCount;
                wrapper.totalCount = wrapper.count + wrapper.startCount - 1;
                wrapper.isNew = true;
                pq.add(wrapper);
            } else {
                item2.totalCount = item2.totalCount + wrapper.count;
                item2.count = wrapper.count;
            }

            isAdded  = true;
        }

        // When no slot or queue for this priority exists, a new queue with the same initial counts
        // is created.
        if (isAdded == false) {
            PriorityQueue<GiftWrapper> pq = new PriorityQueue<>(2, comparator);
            pq.add(wrapper);
            wrapper.isNew = true;
            wrapper.currentCount = wrapper.startCount;
            wrapper.totalCount = wrapper.count + wrapper.startCount - 1;
            priorityQueues.put(wrapper.gift.priority, pq);
        }
        // Wakes a waiting thread after any non-big gift is merged or queued.
        notify();
    }

    /**
     * Same filtering of a copy as getFilteredRawGifts, applied to the catalogue without big gifts.
     */
    Gifts getFilteredNormalGifts() {
        if (Gifts.isValid(normalGifts) == false) {
            return null;
        }

        if (LiveManager.getInstance().liveJoin == null) {
            return normalGifts;
        }

        List<String> filterIds = LiveManager.getInstance().liveJoin.exclude_gift_ids;
        if (CollectionUtils.isEmpty(filterIds)) {
            return normalGifts;
        }
        Gifts filtered = new Gifts();
        filtered.gifts = new ArrayList<>(normalGifts.gifts);
        ListIterator<GiftInfo> it = filtered.gifts.listIterator();
        while (it.hasNext()) {
            GiftInfo info = it.next();
            if (GiftInfo.isValid(info) == false) {
                continue;
            }
            info = copyCategory(info);
            it.set(info);
            Iterator<Gift> itr = info.gifts.iterator();
            while (itr.hasNext()) {
                Gift gift = itr.next();
                if (filterIds.contains(gift.id)) {
                    itr.remove();
                }
            }
            if (info.gifts.size() == 0) {
                it.remove();
            }
        }

        return filtered;
    }

    /**
     * A category with the same fields as info and its own copy of info's gift list.
     */
    private static GiftInfo copyCategory(GiftInfo info) {
        GiftInfo copy = new GiftInfo();
        copy.categoryId = info.categoryId;
        copy.categoryName = info.categoryName;
        copy.categoryLock = info.categoryLock;
        copy.category_banner = info.category_banner;
        copy.folder = info.folder;
        // Only the list is new. The Gift objects in it are shared with info, so changing a Gift
        // affects both.
        copy.gifts = new ArrayList<>(info.gifts);
        return copy;
    }

    public synchronized GiftWrapper nextGift() {
        // Slots whose counts fail isCountValid are freed first, so they stop being shown.
        if (firstSlot != null && firstSlot.isCountValid() == false) {
            firstSlot = null;
        }

        if (secondSlot != null && secondSlot.isCountValid() == false) {
            secondSlot = null;
        }

        // A slot still has steps to show when currentCount is below totalCount and it is not
        // animating. The first slot is checked before the second.
        if (this.firstSlot != null && this.firstSlot.currentCount < this.firstSlot.totalCount && this.firstSlot.isInAnimation == false) {
            return this.firstSlot;
        }

        if (this.secondSlot != null && this.secondSlot.currentCount < this.secondSlot.totalCount && this.secondSlot.isInAnimation == false) {
            return this.secondSlot;
        }

        // Without a slot to continue, the head of the highest-priority queue is taken. Example:
        // queues {1: [A], 5: [B]} offer B first.
        if (priorityQueues.isEmpty()) {
            return null;
        }

        Map.Entry<Integer, PriorityQueue<GiftWrapper>> entry = priorityQueues.lastEntry();
        if (entry == null) {
            priorityQueues.pollLastEntry();
            return nextGift();
        }
        PriorityQueue<GiftWrapper> pq = entry.getValue();
        // Empty queues and heads that are invalid, or finished and not new, are removed, and the
        // method calls itself again until a usable head is found or the map is empty.
        if (CollectionUtils.isEmpty(pq)) {
            priorityQueues.remove(entry.getKey());
            return nextGift();
        }
        GiftWrapper ret = null;
        try {
            ret = pq.peek();
            if (GiftWrapper.isValid(ret) == false) {
                pq.remove(ret);
                return nextGift();
            } else if (ret.currentCount >= ret.totalCount && ret.isNew == false) {
                pq.remove(ret);
                return nextGift();
            }
        } catch (Exception e) {
            Logger2.error(e.toString(), new Object[0]);
        }
        // With a free slot, the head leaves its queue and is returned for the caller to place.
        // Otherwise it must evict a lower-priority slot through tryOccupySlot, or null is returned
        // and it stays queued.
        if (hasEmptySlot()) {
            removeFromQueue(ret);
        } else {
            if (tryOccupySlot(ret) == 0) {
                ret = null;
            }
        }
        return ret;
    }

    /**
     * The cached catalogue is loaded first, so gifts are available before the network replies. A
     * successful reply is processed and saved as object.toString(). A null reply or a failure
     * loads the cache again.
     */
    public void fetchGifts() {
        AppLog.onEvent("gift_store", "GetGiftData");
        loadCachedGifts();

        DokiApi.getGifts("", "", new ApiCallback<Gifts>() {
            @Override
            public void onSuccess(Gifts object) {
                if (object != null) {
                    AppLog.onEvent("gift_store", "GetGiftDataSuccess");
                    processGifts(object, false);

                    ConfigFileUtil.saveToFileAsync("GIFT_V2_INFO", object.toString());
                    AppLog.onEvent("gift_store", "SaveGiftDataToFile");
                } else {
                    loadCachedGifts();
                }
            }

            @Override
            public void onFail(Throwable e) {
                loadCachedGifts();
            }
        });
    }

    /**
     * Each call runs on a newly created single-thread executor. Categories are sorted by their
     * natural order, and each gift is stamped with its category id, name and lock. rawGifts is
     * then replaced, and normalGifts is built from it. Null or empty input leaves both unchanged,
     * but the PlainEvent is still posted when requested.
     */
    private void processGifts(Gifts object, boolean isNeedPostEvent) {
        Executors.newSingleThreadExecutor().execute(() -> {
            if (object != null && object.gifts != null && object.gifts.size() > 0) {
                Collections.sort(object.gifts);
                for (int i = 0; i < object.gifts.size(); i++) {
                    GiftInfo info = object.gifts.get(i);
                    if (info == null || info.gifts == null) {
                        continue;
                    }
                    for (int j = 0; j < info.gifts.size(); j++) {
                        Gift one = info.gifts.get(j);
                        if (one == null) {
                            continue;
                        }
                        one.categoryId = info.categoryId;
                        one.categoryName = info.categoryName;
                        one.isLock = info.categoryLock;
                    }
                }

                rawGifts = object;

                Gifts normal = new Gifts();
                normal.gifts = new ArrayList<>();
                for (GiftInfo info : object.gifts) {
                    GiftInfo info2 = new GiftInfo();

                    info2.categoryId = info.categoryId;
                    info2.categoryName = info.categoryName;
                    info2.categoryLock = info.categoryLock;

                    List<Gift> result = info.gifts;
                    List<Gift> filterd = new ArrayList<>();
                    if (result != null) {
                        for (Gift g : result) {
                            if (g == null) {
                                continue;
                            }
                            if (g.isBigGift() == false) {
                                filterd.add(g);
                            }
                        }
                    }
                    info2.gifts = filterd;
                    if (info2.gifts.size() > 0) {
                        if (normal.gifts == null) {
                            normal.gifts = new ArrayList<GiftInfo>();
                        }
                        normal.gifts.add(info2);
                    }
                }
                normalGifts = normal;
            }

            if (isNeedPostEvent) {
                EventManager.postLiveEvent(new PlainEvent());
            }
        });
    }

    /**
     * Logs GetGiftDataFailure on every call, including the preload fetchGifts does before its
     * request. It uses the saved file when it is not empty and otherwise falls back to the bundled
     * asset.
     */
    private void loadCachedGifts() {
        Executors.newSingleThreadExecutor().execute(() -> {
            AppLog.onEvent("gift_store", "GetGiftDataFailure");
            String config = ConfigFileUtil.getFromFile("GIFT_V2_INFO");
            if (StringUtils.isEmpty(config) == false) {
                Gifts gifts = JacksonUtils.readValue(config, Gifts.class);
                AppLog.onEvent("gift_store", "GetGiftDataFromFile");
                processGifts(gifts, false);
            } else {
                loadDefaultGifts();
            }
        });
    }

    /**
     * Reads the bundled default_gift.json, whose catalogue sits under the data field of GiftData.
     * Any exception is ignored, leaving the current catalogue in place.
     */
    private void loadDefaultGifts() {
        try {
            String content = IOUtils.toString(new InputStreamReader(Framework.getApp().getApplicationContext().getAssets().open("default_gift.json")));
            if (StringUtils.isEmpty(content)) {
                return;
            }
            GiftData data2 = JacksonUtils.readValue(content, GiftData.class);
            if (data2 != null && data2.data != null) {
                Gifts gifts = data2.data;
                if (gifts != null && CollectionUtils.isEmpty(gifts.gifts) == false) {
                    processGifts(gifts, false);
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * A flat list of all gifts minus the room's excluded ids, or null when no valid catalogue is
     * loaded.
     */
    public List<Gift> getAvailableGifts() {
        if (Gifts.isValid(rawGifts) == false) {
            return null;
        }

        if (LiveManager.getInstance().liveJoin == null) {
            return flattenGifts();
        }

        List<Gift> res = new ArrayList<>();
        List<String> filterIds = LiveManager.getInstance().liveJoin.exclude_gift_ids;
        if (CollectionUtils.isEmpty(filterIds)) {
            return flattenGifts();
        }
        for (Gift gift : flattenGifts()) {
            if (filterIds.contains(gift.id)) {
                continue;
            }
            res.add(gift);
        }
        return res;
    }

    /**
     * Concatenates each valid category's gifts in category order. Returns an empty list rather
     * than null.
     */
    private List<Gift> flattenGifts() {
        List<Gift> flattenGifts = new ArrayList<>();
        if (Gifts.isValid(rawGifts) == false) {
            return flattenGifts;
        }
        List<GiftInfo> categories = rawGifts.gifts;
        for (int i = 0; i < categories.size(); i++) {
            GiftInfo category = categories.get(i);
            if (GiftInfo.isValid(category) == false) {
                continue;
            }
            flattenGifts.addAll(categories.get(i).gifts);
        }
        return flattenGifts;
    }

    /**
     * Returns the sticker of the first matching gift in BigGiftManager's list that has one, or
     * null.
     */
    private GiftSticker findSticker(String giftId) {
        List<Gift> gifts = BigGiftManager.getInstance().getGifts();
        for (Gift gift : gifts) {
            if (gift.sticker != null && gift.id.equals(giftId)) {
                return gift.sticker;
            }
        }
        return null;
    }

    /**
     * Affordable means the balance after paying price times count is not negative. Example:
     * credits 100, price 30: count 3 leaves 10 (true), count 4 leaves -20 (false).
     */
    public boolean canAffordGift(int count, Gift gift) {

        return AccountManager.getInstance().getCurrentUser() != null &&
               gift != null &&
               AccountManager.getInstance().getCurrentUser().credits - gift.credits * count >= 0;
    }

    public boolean canAffordOldGift(int count, OldGift oldGift) {

        return AccountManager.getInstance().getCurrentUser() != null && oldGift != null && AccountManager.getInstance().getCurrentUser().credits - oldGift.credits * count >= 0;
    }

    /**
     * Deducts price times comboCount from the local balance, then sends the numeric id as a string
     * with the session id.
     */
    public void sendOldGift(OldGift oldGift, int comboCount, int slotNum, String slotId) {
        if (OldGift.isValid(oldGift) == false) {
            return;
        }

        AccountManager.getInstance().getCurrentUser().credits -= oldGift.credits * comboCount;
        if (this.sessionId == null) {
            this.sessionId = MD5Utils.uuid();
        }
        LiveManager.getInstance().sendGift(oldGift.id + "", this.sessionId, slotNum, comboCount, slotId);
    }

    /**
     * Invalid gifts and sends the balance cannot cover are dropped, with a report for big gifts.
     * Otherwise credits are deducted locally before LiveManager sends the gift.
     */
    public void sendGift(Gift gift, int comboCount, int slotNum, String slotId) {
        if (Gift.isValid(gift) == false) {
            if (gift != null && gift.isBigGift()) {
                //report event
                EventTracker2.getInstance().reportEvent("event_big_gift", "doSendGift", "1, gift is not valid");
            }
            return;
        }

        if (AccountManager.getInstance().getCurrentUser().credits - gift.credits * comboCount < 0) {
            if (gift.isBigGift()) {
                //report event
                EventTracker2 tracker2 = EventTracker2.getInstance();
                tracker2.putParam("giftInfo", gift);
                tracker2.reportEvent("event_big_gift", "doSendGift", "2, money is not enough");
            }
            return;
        }
        AccountManager.getInstance().getCurrentUser().credits -= gift.credits * comboCount;
        if (this.sessionId == null) {
            this.sessionId = MD5Utils.uuid();
        }

        if (gift.isBigGift()) {
            //report event
            EventTracker2 tracker2 = EventTracker2.getInstance();
            tracker2.putParam("giftInfo", gift);
            tracker2.putParam("giftId", gift.id);
            tracker2.reportEvent("event_big_gift", "doSendGift", "3, do send big gift and charge money really");
            EventTracker2.logBigGiftClick(gift);
        }
        LiveManager.getInstance().sendGift(gift.id, this.sessionId, slotNum, comboCount, slotId);
    }

    /**
     * Checks the backpack stock instead of credits. The items are consumed through
     * BackpackManager, then sent with the backpack entry's mid.
     */
    public void sendBackpackGift(BackpackGiftData backpackGift, int count, int slotNum, String slotId) {
        if (BackpackGiftData.isValid(backpackGift) == false || Gift.isValid(backpackGift.gift) == false) {
            if (backpackGift != null && backpackGift.gift != null && backpackGift.gift.isBigGift()) {
                //report event
                EventTracker2.getInstance().reportEvent("event_big_gift", "doSendGift", "1, gift is not valid");
            }
            return;
        }

        if (backpackGift.count - count < 0) {
            if (backpackGift.gift != null && backpackGift.gift.isBigGift()) {
                //report event
                EventTracker2 tracker2 = EventTracker2.getInstance();
                tracker2.putParam("giftInfo", backpackGift.gift);
                tracker2.reportEvent("event_big_gift", "doSendGift", "2, money is not enough");
            }
            return;
        }

        if (this.sessionId == null) {
            this.sessionId = MD5Utils.uuid();
        }

        BackpackManager.getInstance().consumeGift(backpackGift, count);
        String giftId = backpackGift.gift == null ? "" : backpackGift.gift.id;
        LiveManager.getInstance().sendBagGift(backpackGift.mid, giftId, this.sessionId, slotNum, count, slotId);
    }

    /**
     * Two wrappers match only when both are valid, share itemId and have equal gifts, so a null
     * wrapper never matches.
     */
    public static boolean isSameGift(GiftWrapper a, GiftWrapper b) {
        return (GiftWrapper.isValid(a) && GiftWrapper.isValid(b) && a.itemId.equals(b.itemId) && a.gift.equals(b.gift));
    }

    /**
     * Fetches a region-specific catalogue. Unlike fetchGifts, it neither saves nor falls back on
     * failure, and it can post a PlainEvent once processing finishes.
     */
    public void fetchGiftsForUser(String areaId, String countryName, boolean isNeedPostEvent) {
        AppLog.onEvent("gift_store", "GetGiftData");
        DokiApi.getGifts(areaId, countryName, new ApiCallback<Gifts>() {
            @Override
            public void onSuccess(Gifts object) {
                if (object != null) {
                    AppLog.onEvent("gift_store", "GetGiftDataSuccess");
                    processGifts(object, isNeedPostEvent);
                }
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    /**
     * Items are held weakly, so an unused banner can be garbage-collected. A null item is ignored,
     * and registering the same mid replaces the entry.
     */
    public void registerBannerItem(String mid, GiftBannerItem item) {
        if (item == null) {
            return;
        }
        bannerItems.put(mid, new WeakReference<GiftBannerItem>(item));
    }

    /**
     * Returns null both for an unknown key and for an item already collected.
     */
    public GiftBannerItem getBannerItem(String key) {
        WeakReference<GiftBannerItem> bannerItem = bannerItems.get(key);
        if (bannerItem == null || bannerItem.get() == null) {
            return null;
        }
        return bannerItem.get();
    }
}
