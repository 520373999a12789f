/*
 * Keeps one process-wide store of backpack contents by bag type ("gift", "decoration",
 * "consumables"), plus a cached total of sendable gifts and flags for new items. Contents come
 * from a cache file (refreshAsync), from the server through the DokiApi fetch methods, or from
 * updateGiftList. Gift lists from these sources go through setGiftItems, which drops gifts
 * excluded by the joined live room; then giftCount is recomputed and updateNewFlags runs. Changes
 * go out on the default event bus: BackpackUpdateEvent says which bag changed, BackpackCountEvent
 * carries the new total and BackpackGiftEvent carries a single gift. A valid SimpleFinalBaseEventB
 * triggers a full refetch on a background thread.
 */
package net.fenberen.android.dokidoki.giftbackpack;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.BackpackAllListWrapper;
import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.bean.BackpackItemList;
import net.fenberen.android.dokidoki.bean.BackpackItemListWrapper;
import net.fenberen.android.dokidoki.bean.BackpackItemWrapper;
import net.fenberen.android.dokidoki.bean.LiveJoin;
import net.fenberen.android.dokidoki.live.event.SimpleFinalBaseEventB;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.ConfigFileUtil;
import net.fenberen.android.lib_core.util.JacksonUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 背包管理器
 */
public class BackpackManager {

    private static volatile BackpackManager instance = new BackpackManager();

    /**
     * Returns the instance built when the class loads; its constructor registers it on the bus, so
     * this one instance receives backpack refresh events.
     */
    public static BackpackManager getInstance() {
        if (instance == null) {
            synchronized (BackpackManager.class) {
                if (instance == null) {
                    instance = new BackpackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each value is a list of groups, each group holding BackpackGiftData items. The three keys
     * are seeded in the constructor and in clear; fetchAllBags may add further keys named by the
     * server's bagType.
     */
    public HashMap<String, List<BackpackItemList>> itemsByBagType = new HashMap<>();

    /**
     * Recomputed by calculateGiftCount after gift list changes and lowered directly by
     * consumeGift.
     */
    private int giftCount; // number of gifts that can be sent
    private boolean hasNewGift = false; // a new gift is in the gift bag
    private boolean hasNewItem = false; // a new item is in any bag

    /**
     * Seeding the three bags means getGiftItems and updateNewFlags see empty lists, not missing
     * keys, before any data arrives.
     */
    private BackpackManager() {
        EventManager.registerDefaultEvent(this);
        itemsByBagType.put("gift", new ArrayList<>());
        itemsByBagType.put("decoration", new ArrayList<>());
        itemsByBagType.put("consumables", new ArrayList<>());
    }

    /**
     * Loads gifts from the cache file. If the legacy preference still holds data, that data is
     * moved into the file and the preference is cleared, so later loads read the file. If neither
     * holds data, the state is left untouched. No events are posted and the new-item flags are not
     * updated.
     */
    private void loadGiftFromCache() {
        String giftLegacy = Preference.getString("backpack_items_gift", null);
        String giftCache;
        if (TextUtils.isEmpty(giftLegacy)) {
            // 读取新的缓存文件
            giftCache = ConfigFileUtil.getFromFile("backpack_items_gift");
            if (TextUtils.isEmpty(giftCache)) {
                return;
            }
        } else {
            // 把旧的SharedPreference转存到文件中
            ConfigFileUtil.saveToFile("backpack_items_gift", giftLegacy);
            // 删除旧的Shared Preference内容
            Preference.putString("backpack_items_gift", null);
            giftCache = giftLegacy;
        }

        // If parsing yields null, setGiftItems returns early and giftCount is recomputed from the
        // list already held.
        List<BackpackItemList> list = JacksonUtils.readValue(giftCache, new TypeReference<List<BackpackItemList>>() {
        });
        setGiftItems(list);
        giftCount = calculateGiftCount();
    }

    /**
     * Writes only the gift bag. The method is synchronized, so two saves on this instance never
     * run at the same time.
     */
    private synchronized void saveGiftToFile() {
        ConfigFileUtil.saveToFile("backpack_items_gift", JacksonUtils.writeValueAsString(itemsByBagType.get("gift")));
    }

    /**
     * Empties both cache locations and all three bags and zeroes the count. It resets hasNewGift
     * but not hasNewItem, and posts no events.
     */
    public void clear() {
        Preference.putString("backpack_items_gift", null);
        ConfigFileUtil.clearFile("backpack_items_gift");

        giftCount = 0;
        itemsByBagType.put("gift", new ArrayList<>());
        itemsByBagType.put("decoration", new ArrayList<>());
        itemsByBagType.put("consumables", new ArrayList<>());
        hasNewGift = false;
    }

    /**
     * @return the number of gifts that can be sent
     */
    public int getGiftCount() {
        return giftCount;
    }

    /**
     * Flattens the gift groups into one new list, skipping groups with null or empty items. The
     * elements are the stored objects themselves, so changing one (as consumeGift does) changes
     * the bag.
     */
    public List<BackpackGiftData> getGiftItems() {
        List<BackpackItemList> list = itemsByBagType.get("gift");

        List<BackpackGiftData> giftItems = new ArrayList<>();
        if (list != null) {
            for (BackpackItemList bagItem : list) {
                if (bagItem.items != null && bagItem.items.size() > 0) {
                    giftItems.addAll(bagItem.items);
                }
            }
        }
        return giftItems;
    }

    public boolean hasNewItem() {
        return hasNewItem;
    }

    public boolean hasNewGift() {
        return hasNewGift;
    }

    /**
     * On a worker thread, cached gifts are loaded first so they are available right away; the
     * server answer from fetchAllBags then replaces them.
     */
    public void refreshAsync() {
        ThreadPlus.submitRunnable(() -> {
            loadGiftFromCache();
            fetchAllBags();
        });
    }

    /**
     * A null or empty response returns with no events. Each gift entry is filtered, recounted and
     * followed by a count event. Other bags are stored under their bagType. Then the flags are
     * refreshed and one TYPE_ALL event is posted. The gift bag is not saved to the file here.
     */
    public void fetchAllBags() {
        DokiApi.getAllBagItems(new ApiCallback<BackpackAllListWrapper>() {
            @Override
            public void onSuccess(BackpackAllListWrapper wrapper) {
                if (wrapper == null || wrapper.items == null || wrapper.items.size() == 0) {
                    return;
                }
                for (BackpackItemListWrapper entry : wrapper.items) {
                    if (entry == null || entry.items == null) {
                        continue;
                    }
                    if ("gift".equals(entry.bagType)) {
                        setGiftItems(entry.items);

                        giftCount = calculateGiftCount();
                        EventManager.postDefaultEvent(new BackpackCountEvent(BackpackCountEvent.TYPE_COUNT_CHANGED, giftCount));
                        continue;
                    }
                    itemsByBagType.put(entry.bagType, entry.items);
                }
                updateNewFlags();
                EventManager.postDefaultEvent(new BackpackUpdateEvent(BackpackUpdateEvent.TYPE_ALL));
            }
        });
    }

    /**
     * The flags are updated before the events, so listeners reading hasNewGift see the new value.
     * The file is written after the events are posted.
     */
    public void fetchGiftBag() {
        // 请求背包的Gift
        DokiApi.getBagItemsInfo("gift", new ApiCallback<BackpackItemWrapper>() {
            @Override
            public void onSuccess(BackpackItemWrapper wrapper) {
                if (wrapper != null && wrapper.items != null) {
                    setGiftItems(wrapper.items);
                    giftCount = calculateGiftCount();
                    updateNewFlags();
                    EventManager.postDefaultEvent(new BackpackUpdateEvent(BackpackUpdateEvent.TYPE_GIFT));
                    EventManager.postDefaultEvent(new BackpackCountEvent(BackpackCountEvent.TYPE_COUNT_CHANGED, giftCount));
                    saveGiftToFile();
                }
            }
        });
    }

    /**
     * Same steps as fetchGiftBag, through DokiApi.postBagItemsInfo instead of getBagItemsInfo.
     */
    public void fetchGiftBagAgain() {
        // 请求背包的Gift
        DokiApi.postBagItemsInfo("gift", new ApiCallback<BackpackItemWrapper>() {
            @Override
            public void onSuccess(BackpackItemWrapper wrapper) {
                if (wrapper != null && wrapper.items != null) {
                    setGiftItems(wrapper.items);
                    giftCount = calculateGiftCount();
                    updateNewFlags();
                    EventManager.postDefaultEvent(new BackpackUpdateEvent(BackpackUpdateEvent.TYPE_GIFT));
                    EventManager.postDefaultEvent(new BackpackCountEvent(BackpackCountEvent.TYPE_COUNT_CHANGED, giftCount));
                    saveGiftToFile();
                }
            }
        });
    }

    /**
     * Runs off the main thread; events whose isValid is false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUpdateBackpackEvent(SimpleFinalBaseEventB event) {
        if (event != null && event.isValid()) {
            fetchAllBags();
        }
    }

    /**
     * A null list is ignored and the old gifts are kept. With no live room joined, or an empty
     * exclusion list, the list is stored as given. Otherwise the passed list is changed in place:
     * groups that are null or have null items are removed, then gifts whose gift.id is excluded
     * are removed. For example, with exclusions ["g1"], a group holding g1 and g2 keeps only g2.
     * Items with a null gift are kept.
     */
    private void setGiftItems(List<BackpackItemList> list) {
        if (list == null) {
            return;
        }

        // 礼物的直播间筛选
        LiveJoin liveJoin = LiveManager.getInstance().liveJoin;
        if (liveJoin != null) {
            List<String> excludeGiftIds = liveJoin.exclude_gift_ids;
            if (CollectionUtils.isEmpty(excludeGiftIds)) {
                itemsByBagType.put("gift", list);
                return;
            }

            Iterator<BackpackItemList> iterator = list.iterator();
            while (iterator.hasNext()) {
                BackpackItemList bagItem = iterator.next();
                if (bagItem == null || bagItem.items == null) {
                    iterator.remove();
                    continue;
                }
                Iterator<BackpackGiftData> iteratorItem = bagItem.items.iterator();
                while (iteratorItem.hasNext()) {
                    BackpackGiftData giftData = iteratorItem.next();
                    if (giftData.gift != null && excludeGiftIds.contains(giftData.gift.id)) {
                        iteratorItem.remove();
                    }
                }
            }
        }
        itemsByBagType.put("gift", list);
    }

    /**
     * 请求某一类的背包数据
     */
    public void fetchBag(final String bagType) {
        DokiApi.postBagItemsInfo(bagType, new ApiCallback<BackpackItemWrapper>() {
            @Override
            public void onSuccess(BackpackItemWrapper t) {
                if (t != null && t.items != null) {
                    if ("gift".equals(bagType)) {
                        setGiftItems(t.items);
                        giftCount = calculateGiftCount();
                    } else {
                        itemsByBagType.put(bagType, t.items);
                    }
                    updateNewFlags();
                }
                switch (bagType) {
                    case "gift":
                        EventManager.postDefaultEvent(new BackpackUpdateEvent(BackpackUpdateEvent.TYPE_GIFT));
                        break;
                    case "decoration":
                        EventManager.postDefaultEvent(new BackpackUpdateEvent(BackpackUpdateEvent.TYPE_DECO));
                        break;
                    case "consumables":
                        EventManager.postDefaultEvent(new BackpackUpdateEvent(BackpackUpdateEvent.TYPE_ITEM));
                        break;
                }
            }
        });
    }

    /**
     * False for null, type -1, or too few items: count 3 with number 5 gives false, while count 5
     * with number 5 gives true.
     */
    public boolean hasEnough(int number, BackpackGiftData backpackItemData) {
        if (backpackItemData == null || backpackItemData.type == -1
                || backpackItemData.count < number) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Takes the first stored gift with the same mid and a type other than -1. It lowers that
     * gift's count and giftCount, and copies the remaining count back into the caller's giftData.
     * With count 5 and number 2, 3 remain and a BackpackGiftEvent is posted; with number 5, 0
     * remain and a TYPE_GIFT update is posted instead. A count event follows in both cases.
     */
    public boolean consumeGift(BackpackGiftData giftData, int number) {
        List<BackpackGiftData> backpackGiftData = getGiftItems();
        if (backpackGiftData == null || backpackGiftData.size() == 0) {
            return false;
        }
        for (BackpackGiftData data : backpackGiftData) {
            if (data.type != -1 && TextUtils.equals(data.mid, giftData.mid)) {
                data.count = data.count - number;
                giftCount -= number;
                giftData.count = data.count;

                if (data.count > 0) {
                    EventManager.postDefaultEvent(new BackpackGiftEvent(data));
                } else {
                    EventManager.postDefaultEvent(new BackpackUpdateEvent(BackpackUpdateEvent.TYPE_GIFT));
                }
                EventManager.postDefaultEvent(new BackpackCountEvent(BackpackCountEvent.TYPE_COUNT_CHANGED, giftCount));
                return true;
            }
        }

        return false;
    }

    /**
     * Clears both flags, then sets hasNewItem when a bag holds an item with isNew equal to 1; the
     * scan ends at the first such item.
     */
    public void updateNewFlags() {
        hasNewItem = false;
        hasNewGift = false;

        // 更新是否有新的背包物品了。
        for (Map.Entry<String, List<BackpackItemList>> entry : itemsByBagType.entrySet()) {
            List<BackpackItemList> itemListList = entry.getValue();
            if (itemListList == null) continue;
            for (BackpackItemList itemList : itemListList) {
                if (itemList.items == null) continue;
                for (BackpackGiftData itemData : itemList.items) {
                    if (itemData.isNew == 1) {
                        if (entry.getKey().equals("gift")) {
                            hasNewGift = true;
                        }
                        hasNewItem = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Adds up the counts of gifts that pass isValid, have received equal to 1, pass
     * shouldShowInSendGift and have a type other than -1. For example, received gifts with counts
     * 3 and 4 plus one with received 0 and count 10 give 7.
     */
    public int calculateGiftCount() {
        int count = 0;
        List<BackpackGiftData> giftList = getGiftItems();
        if (giftList == null || giftList.isEmpty()) {
            return 0;
        }

        for (BackpackGiftData backpackGiftData : giftList) {
            // 选出合法的礼物
            if (BackpackGiftData.isValid(backpackGiftData)) {
                // 选出赠送给用户的礼物
                if (backpackGiftData.received != 1) {
                    continue;
                }
                // 选出能显示在赠送界面的礼物
                if (!BackpackGiftData.shouldShowInSendGift(backpackGiftData)) {
                    continue;
                }
                // 排除无效类型
                if (backpackGiftData.type == -1) {
                    continue;
                }
                count += backpackGiftData.count;
            }
        }
        return count;
    }

    /**
     * Unlike the fetch paths, the count event is posted only when the total changes: going from 7
     * to 7 posts just the TYPE_GIFT update. The list is not saved to the file.
     */
    public void updateGiftList(List<BackpackItemList> data) {
        setGiftItems(data);

        int newCount = calculateGiftCount();
        updateNewFlags();
        EventManager.postDefaultEvent(new BackpackUpdateEvent(BackpackUpdateEvent.TYPE_GIFT));

        if (newCount != this.giftCount) {
            this.giftCount = newCount;
            EventManager.postDefaultEvent(new BackpackCountEvent(BackpackCountEvent.TYPE_COUNT_CHANGED, this.giftCount));
        }
    }
}
