/*
 * Base event that carries PK live info in a public field and is always valid, even when the info
 * is null.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.live.pk.PKLiveInfo;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class PKLiveInfoEvent extends BaseEvent {

    public PKLiveInfo pkLiveInfo;

    public PKLiveInfoEvent(PKLiveInfo pkLiveInfo) {
        this.pkLiveInfo = pkLiveInfo;
    }

    @Override
    public boolean isValid() {
        return true;
    }

}
