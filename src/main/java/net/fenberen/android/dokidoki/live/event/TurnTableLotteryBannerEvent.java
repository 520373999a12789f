/*
 * Socket event wrapping banner data exposed by a getter; it is valid only when the data is
 * non-null and carries prize info.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.SocketEvent;

public final class TurnTableLotteryBannerEvent extends SocketEvent {
    private TurnTableLotteryBannerData bannerData;

    public TurnTableLotteryBannerEvent(TurnTableLotteryBannerData bannerData) {
        this.bannerData = bannerData;
    }

    public final TurnTableLotteryBannerData getBannerData() {
        return this.bannerData;
    }

    public boolean isValid() {
        // The local copy lets both null tests read one reference.
        TurnTableLotteryBannerData bannerData = this.bannerData;
        return bannerData != null && bannerData.prizeInfo != null;
    }
}
