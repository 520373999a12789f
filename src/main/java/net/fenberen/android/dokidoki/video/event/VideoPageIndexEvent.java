/*
 * Carries one int index. isValid always returns true, so negative values also pass.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoPageIndexEvent extends BaseEvent {

    public int index = 0;

    public VideoPageIndexEvent(int index) {
        this.index = index;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
