package net.fenberen.android.dokidoki.item;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.bean.BuyKaraokeBean;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.LotteryHistoryByDay;
import net.fenberen.android.dokidoki.gift.TurnTableHistoryItem;
import net.fenberen.android.dokidoki.page.child.setting.buykaraoke.BuyKaraokeItem;
import net.fenberen.android.lib_core.base.BaseItem;

/**
 * Item lists for the gift panels, the karaoke shop and the turntable history; the full factory is
 * reachable as ItemFactory.ItemListFactory.
 */
public class ItemFactory {

    /**
     * An empty subclass that exposes choice.ItemListFactory under this shorter name.
     */
    public static class ItemListFactory extends net.fenberen.android.dokidoki.item.choice.ItemListFactory {
    }

    /**
     * These statics only delegate to ItemListFactory. How a null or empty list is handled is
     * decided there.
     */
    public static ArrayList<TurnTableHistoryItem> toTurnTableHistoryItems(List<LotteryHistoryByDay> list) {
        return ItemListFactory.toTurnTableHistoryItems(list);
    }

    public static ArrayList<BuyKaraokeItem> toBuyKaraokeItems(List<BuyKaraokeBean> list) {
        return ItemListFactory.toBuyKaraokeItems(list);
    }

    public static ArrayList<GiftBackpackItem> toGiftBackpackItems(List<BackpackGiftData> list) {
        return ItemListFactory.toGiftBackpackItems(list);
    }

    public static ArrayList<BaseItem> toGiftItems(List<Gift> list) {
        return ItemListFactory.toGiftItems(list);
    }
}
