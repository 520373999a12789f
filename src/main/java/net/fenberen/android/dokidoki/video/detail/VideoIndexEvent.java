/*
 * Event carrying a single index, set from the constructor's first argument; isValid always returns
 * true.
 */
package net.fenberen.android.dokidoki.video.detail;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoIndexEvent extends BaseEvent {

    public int index;

    public VideoIndexEvent(int prev, int current) {
        index = prev;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
