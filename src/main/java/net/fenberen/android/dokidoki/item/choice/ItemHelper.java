package net.fenberen.android.dokidoki.item.choice;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.item.HistoryItem;
import net.fenberen.android.dokidoki.page.dialog.clockin.RewardItemCell;
import net.fenberen.android.dokidoki.page.dialog.clockin.RewardsItem;

/**
 * Rows of the watch history and of the check-in calendar.
 */
public class ItemHelper {

    /**
     * Order and null handling of the rows are those of ItemListFactory.toHistoryItems.
     */
    public static ArrayList<HistoryItem> createHistoryItemList(List<Show> shows) {
        return ItemListFactory.toHistoryItems(shows);
    }

    /** One cell per valid reward day; todayIndex is kept on every cell. */
    public static ArrayList<RewardItemCell> createClockInRewardItems(List<RewardsItem> rewards, int todayIndex) {
        return ItemListFactory.toClockInRewardItems(rewards, todayIndex);
    }
}
