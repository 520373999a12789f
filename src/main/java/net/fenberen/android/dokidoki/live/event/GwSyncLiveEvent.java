/*
 * Live event wrapping a GwSyncInfo that is set once at construction and read via getSyncInfo;
 * validity does not depend on it, so a null info still passes.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.bean.GwSyncInfo;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public final class GwSyncLiveEvent extends LiveEvent {

    private GwSyncInfo gwSyncInfo;

    public GwSyncLiveEvent(GwSyncInfo gwSyncInfo) {
        super();

        this.gwSyncInfo = gwSyncInfo;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public final GwSyncInfo getSyncInfo() {
        return gwSyncInfo;
    }
}
