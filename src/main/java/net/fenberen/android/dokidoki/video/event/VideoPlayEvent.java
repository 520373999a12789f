/*
 * Event with no payload. Its isValid always returns true.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoPlayEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
