/*
 * Loop event that carries hourly lottery data.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.bean.HourLotteryData;
import net.fenberen.android.lib_core.event.event.LoopEvent;

/**
 * 抽奖
 */
public final class LotteryEvent extends LoopEvent {

    public HourLotteryData lotteryData;

    @Override
    public boolean isValid() {
        // Both the data object and its nested hourLottery must be non-null; null data
        // short-circuits before the nested field is read.
        return lotteryData != null && lotteryData.hourLottery != null;
    }

    public LotteryEvent(HourLotteryData hourLotteryData) {
        this.lotteryData = hourLotteryData;
    }
}
