/*
 * Live event that carries hourly-rank lucky info in a private field, set once by the constructor
 * and read through getLuckyInfo.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.bean.HourRankLuckyInfo;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public final class HourRankLuckyEvent extends LiveEvent {
    private HourRankLuckyInfo luckyInfo;

    @Override
    public boolean isValid() {
        // A null info object makes the event invalid.
        return this.luckyInfo != null;
    }

    public HourRankLuckyEvent(HourRankLuckyInfo hourRankLuckyInfo) {
        this.luckyInfo = hourRankLuckyInfo;
    }

    public final HourRankLuckyInfo getLuckyInfo() {
        return this.luckyInfo;
    }
}
