package net.fenberen.android.dokidoki.page.live.offical;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * The latest guest info of the official live, posted sticky so a room opened later gets it too.
 */
public class LiveInfoEvent extends BaseEvent {

    public final OfficalLiveInfoData data;

    public LiveInfoEvent(OfficalLiveInfoData data) {
        this.data = data;
    }

    /**
     * An event without data is invalid, so receivers that check isValid skip it.
     */
    @Override
    public boolean isValid() {
        return data != null;
    }
}
