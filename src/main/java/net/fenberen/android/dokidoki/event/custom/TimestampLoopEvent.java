package net.fenberen.android.dokidoki.event.custom;

import net.fenberen.android.lib_core.event.event.LoopEvent;

/**
 * Loop event carrying a caller-supplied timestamp; isValid is always true.
 */
public class TimestampLoopEvent extends LoopEvent {

    public long timestamp;

    public TimestampLoopEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
