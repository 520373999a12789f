/*
 * Loop event carrying an activity entrance entry and an int position; it reports itself valid
 * whatever the fields hold, a null entry included.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.lib_core.event.event.LoopEvent;

public class ActivityEntranceLoopEvent extends LoopEvent {

    public ActivityEntranceInfo entranceInfo;
    public int position;

    public ActivityEntranceLoopEvent(ActivityEntranceInfo entranceInfo, int position) {
        this.entranceInfo = entranceInfo;
        this.position = position;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
