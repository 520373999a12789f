/*
 * Carries one long id, read through getId. isValid always returns true, so any id passes, zero
 * included.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoReportEvent extends BaseEvent {

    long id;

    public VideoReportEvent(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
