/*
 * Data-free event posted by the popup's select-video button; always valid.
 */
package net.fenberen.android.dokidoki.video.entrance;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoSelectEvent extends BaseEvent {
    @Override
    public boolean isValid() {
        return true;
    }
}
