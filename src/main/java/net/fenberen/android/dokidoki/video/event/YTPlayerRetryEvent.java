package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * The YouTube page failed to load and is retried from position.
 */
public class YTPlayerRetryEvent extends BaseEvent {

    /**
     * Package-private; other packages read it through getPosition().
     */
    long position;

    public YTPlayerRetryEvent(long position) {
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    @Override
    public boolean isValid() {
        // Always valid, even for a negative position.
        return true;
    }
}
