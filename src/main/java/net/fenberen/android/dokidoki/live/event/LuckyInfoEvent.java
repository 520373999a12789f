package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.bean.CurrentLuckyInfoData;
import net.fenberen.android.lib_core.event.event.LoopEvent;

/**
 * Loop event wrapping CurrentLuckyInfoData. It is valid only when the wrapped data has a non-null
 * luckyInfo.
 */
public final class LuckyInfoEvent extends LoopEvent {
    public CurrentLuckyInfoData data;

    public boolean isValid() {
        return this.data.luckyInfo != null;
    }

    public LuckyInfoEvent(CurrentLuckyInfoData currentLuckyInfoData) {
        this.data = currentLuckyInfoData;
    }
}
