package net.fenberen.android.dokidoki.event.custom;

import net.fenberen.android.lib_core.event.event.LoopEvent;

/**
 * Loop event carrying a caller-supplied timestamp; isValid is always true.
 */
public class TimestampLoopEvent extends LoopEvent {

    public long timestamp;

    /** The same value read as a count (the unread message total posted by the message polling). */
    public long count;

    public TimestampLoopEvent(long timestamp) {
        this.timestamp = timestamp;
        this.count = timestamp;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
