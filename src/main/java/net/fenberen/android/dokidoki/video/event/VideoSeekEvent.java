/*
 * Carries an int index and a long time, both read through getters. isValid always returns true for
 * any pair.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoSeekEvent extends BaseEvent {

    int index;
    long time;

    public VideoSeekEvent(int index, long time) {
        this.index = index;
        this.time = time;
    }

    public int getIndex() {
        return index;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
