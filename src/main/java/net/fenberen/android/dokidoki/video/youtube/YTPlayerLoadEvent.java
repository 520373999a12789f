/*
 * Event with a loading flag and a position: YTPlayerView posts true when an iframe load starts or
 * reaches state 1, and false after readiness, state changes or final failure.
 */
package net.fenberen.android.dokidoki.video.youtube;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class YTPlayerLoadEvent extends BaseEvent {

    private boolean reload = false;
    private long position;

    public YTPlayerLoadEvent(boolean isReload, long position) {
        this.reload = isReload;
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    public boolean isReload() {
        return reload;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
