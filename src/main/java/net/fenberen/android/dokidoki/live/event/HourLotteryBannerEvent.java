/*
 * Socket event wrapping banner data that is set at construction and exposed by a getter; it counts
 * as valid only when that data is non-null.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.SocketEvent;

public final class HourLotteryBannerEvent extends SocketEvent {

    private HourLotteryBannerData bannerData;

    public HourLotteryBannerEvent(HourLotteryBannerData bannerData) {
        this.bannerData = bannerData;
    }

    @Override
    public boolean isValid() {
        return this.bannerData != null;
    }

    public final HourLotteryBannerData getBannerData() {
        return this.bannerData;
    }
}
