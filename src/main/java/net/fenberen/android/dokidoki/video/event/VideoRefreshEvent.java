/*
 * Event with no payload and an empty constructor. Its isValid always returns true.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoRefreshEvent extends BaseEvent {

    public VideoRefreshEvent() {

    }

    @Override
    public boolean isValid() {
        return true;
    }
}
